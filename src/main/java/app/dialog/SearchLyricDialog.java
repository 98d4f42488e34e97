/*
 * Shows lyric options for one track: search online by keyword, open the lyric list, reset the
 * track's lyric binding, or edit or add a lyric. onCreateView starts a LyricSearcher lookup
 * limited to the chosen and folder sources, with this dialog as the callback. onLoadResult then
 * reveals the edit button and keeps any usable lyric, which the button passes to LrcEditDialog.
 * Every button closes the dialog before acting.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.entity.Music;

import lyric.LyricBinder;
import lyric.LyricCallback;
import lyric.LyricRequest;
import lyric.LyricStatus;

import lyricsearch.LyricSearcher;

import base.BaseDetailDialog;

import media.bassbooster.audioplayer.musicplayer.R;

import lyricmodel.LyricInfo;

import search.LyricSearchHelper;

import util.EditTextUtil;
import util.ToastUtils;

public class SearchLyricDialog extends BaseDetailDialog implements View.OnClickListener, LyricCallback {

    private LyricInfo lyric;
    private Music music;
    private EditText searchEdit;
    private TextView editButton;

    @Override
    public void onLoadStart(LyricRequest lyricRequest) {
    }

    @Override
    public boolean isLoadable(LyricRequest lyricRequest) {
        return true;
    }

    /**
     * Results are ignored until the edit button exists. TYPE_NONE and TYPE_TIMED label it edit
     * and keep the lyric for the editor. Other types label it add and leave lyric unchanged, so
     * the editor opens in add mode.
     */
    @Override
    public void onLoadResult(LyricRequest lyricRequest, LyricInfo lyricInfo) {
        if (editButton != null) {
            if (lyricInfo.getType() == LyricStatus.TYPE_NONE || lyricInfo.getType() == LyricStatus.TYPE_TIMED) {
                editButton.setText(R.string.equalizer_edit);
                this.lyric = lyricInfo;
            } else {
                editButton.setText(R.string.add);
            }
            editButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog closes for every button, even a search with an empty keyword, which then only
        // shows the error toast.
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                ActivityLyricList.start(activity, music);
                break;
            case R.id.dialog_button_search_edit:
                dismiss();
                // A null lyric here opens LrcEditDialog in add mode.
                LrcEditDialog.newInstance(music, lyric).show(activity.getSupportFragmentManager(), null);
                break;
            case R.id.dialog_button_search_online:
                String keyword = EditTextUtil.getText(searchEdit, false);
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.show(activity, R.string.equalizer_edit_input_error, 0);
                    return;
                }
                LyricSearchHelper.searchOnline(activity, music, keyword);
                break;
            case R.id.lrc_search_reset:
                // Binds the track to a null lyric path.
                LyricBinder.bindLyric(music, null);
                break;
        }
    }

    public static SearchLyricDialog newInstance(Music music) {
        SearchLyricDialog dialog = new SearchLyricDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            music = getArguments().getParcelable("music");
        }
        View view = inflater.inflate(R.layout.dialog_music_play_search_lrc, null);
        view.findViewById(R.id.dialog_button_search_online).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        View lrcResetView = view.findViewById(R.id.lrc_search_reset);
        // A track with no path, or one starting with "NONE", gets no reset option.
        if (this.music.getPath() == null || this.music.getPath().startsWith("NONE")) {
            lrcResetView.setVisibility(View.GONE);
        } else {
            lrcResetView.setOnClickListener(this);
        }
        editButton = (TextView) view.findViewById(R.id.dialog_button_search_edit);
        editButton.setVisibility(View.GONE);
        editButton.setOnClickListener(this);
        searchEdit = (EditText) view.findViewById(R.id.edittext);
        // The title pre-fills the keyword and is fully selected, so typing replaces it.
        searchEdit.setText(music.getTitle());
        Selection.selectAll(searchEdit.getText());
        // Results come back through onLoadResult on this dialog.
        LyricSearcher.getInstance().search(new LyricRequest(music), LyricSearcher.SOURCE_CHOSEN | LyricSearcher.SOURCE_FOLDER, this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        searchEdit.requestFocus();
    }

    @Override
    public boolean isSameContext(Context context) {
        // Compares by identity, so only the hosting activity instance counts as the same context.
        return activity == context;
    }
}
