/*
 * Shows an editor dialog for one track's lyric text and saves what the user writes. newInstance
 * puts the Music in the fragment arguments and the LyricInfo in ArgumentCache, and onCreateView
 * reads both back. onCreateView then picks a highlight color from the current theme and either
 * loads the lyric text on a background runner or shows an empty editor. Loaded text reaches the
 * EditText through showLyricText on the main thread. On OK the text is written off the main thread
 * and, if the write succeeds, bound to the track through LyricBinder.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.entity.Music;

import media.bassbooster.audioplayer.musicplayer.R;

import theme.ThemeManager;
import theme.Theme;

import base.BaseDetailDialog;

import lyric.LyricBinder;
import lyric.LyricEditor;
import lyric.LyricLoader;

import executor.ThreadPool;

import lyricmodel.LyricInfo;

import data.BackgroundRunner;

import util.ArgumentCache;
import util.DensityUtils;
import util.DrawableUtils;
import util.EditTextUtil;
import util.MainThreadHandler;
import util.ScreenUtil;
import util.ToastUtils;
import util.ViewUtils;

public class LrcEditDialog extends BaseDetailDialog implements View.OnClickListener {

    /**
     * Lyric read from ArgumentCache; null means the dialog adds a new lyric instead of editing
     * one, and it also selects the title string.
     */
    private LyricInfo lyric;
    private EditText editText;
    /**
     * Text color for views tagged dialogButton, also handed to LyricLoader; the initial value only
     * lasts until onCreateView assigns the theme-based color.
     */
    private int highlightColor = 0xff0000ff;
    private Music music;

    /**
     * Fills the editor only while it is still empty, so text typed before a background load
     * finishes is never overwritten; in that case the hint is left unchanged too. With null it
     * just sets the hint and leaves the field empty.
     */
    private void showLyricText(CharSequence lyricText) {
        if (TextUtils.isEmpty(this.editText.getText())) {
            this.editText.setText(lyricText);
            this.editText.setHint(
                    this.activity.getString(R.string.add_lyric_hint) + "\n\nExample:\n\n[04:18.14]Michael Jackson - Beat It \n" + "[00:38.36]They told him\n" + "[00:39.38]Don't you ever come around here\n" + "[00:41.38]Don't wanna see your face\n" + "[00:42.87]You better disappear\n" + "[00:44.88]The fire's in their eyes\n" + "[00:46.37]And their words are really clear\n" + "[00:48.12]So beat it, just beat it");

            // The cursor move is posted so it runs after the new text is in place, leaving the
            // editor at the first line of a non-empty lyric.
            if (lyricText != null && lyricText.length() > 0) {
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        editText.setSelection(0);
                    }
                });
            }
        }
    }

    public static LrcEditDialog newInstance(Music music, LyricInfo lyricInfo) {
        LrcEditDialog dialog = new LrcEditDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        // The LyricInfo goes through ArgumentCache, not the Bundle; onCreateView reads it back
        // under this same key, so the two strings must match.
        ArgumentCache.put("DialogLrcEdit_lyricText", lyricInfo);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The color arrives as a parameter, so a later change to the field does not affect a load
     * already running. The text is built off the main thread and handed back through
     * MainThreadHandler, because views may only be changed on the main thread.
     */
    private void loadLyricText(final LyricInfo lyricInfo, final int highlightColor) {
        BackgroundRunner.execute(new Runnable() {
            @Override
            public void run() {
                CharSequence lyricText = LyricLoader.loadText(lyricInfo, highlightColor);
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        showLyricText(lyricText);
                    }
                });
            }
        });
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        // Each of the three tags handled here returns true; any other tag is passed on to the base
        // class.
        if ("dialogEditText".equals(tag)) {
            EditText editText = (EditText) view;
            editText.setTextColor(theme.getTextColor());
            editText.setHintTextColor(theme.getDisabledTextColor());
            editText.setHintTextColor(theme.isLightTheme() ? 0x4D000000 : 0x4DFFFFFF);
            ViewUtils.setBackground(view, new ColorDrawable(Color.TRANSPARENT));
            return true;
        } else if ("dialogEditTextBackground".equals(tag)) {
            GradientDrawable drawable = new GradientDrawable();
            // Gives a 1dp outline with 2dp corners, whose alpha depends on whether the theme is
            // light.
            drawable.setStroke(DensityUtils.dp2px(view.getContext(), 1), theme.isLightTheme() ? 0x26000000 : 0x4DFFFFFF);
            drawable.setCornerRadius(DensityUtils.dp2px(view.getContext(), 2));
            ViewUtils.setBackground(view, drawable);
            return true;
        }
        else if ("dialogButton".equals(tag)) {
            // A view that is not a TextView is still reported as handled, so the base class never
            // styles it.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(highlightColor);
                ViewUtils.setBackground(view, DrawableUtils.createSelectorDrawable(Color.TRANSPARENT, theme.getThemeColor()));
            }
            return true;
        }
        return super.applyThemeTag(theme, tag, view);
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER_VERTICAL;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                break;

            // Clearing keeps the dialog open; pressing OK with the field empty is then rejected.
            case R.id.dialog_button_clear:
                editText.setText("");
                break;

            case R.id.dialog_button_ok:
                final String text = EditTextUtil.getText(editText, true);
                // Empty input shows an error and keeps the dialog open for another try.
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.show(activity, R.string.equalizer_edit_input_error, 0);
                } else {
                    // The dialog is closed before the save starts, so the outcome is reported only
                    // by toast.
                    dismiss();
                    ThreadPool.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The target path comes from the track and its title. bindLyric runs
                            // only when saveLyric reports success, so a failed write leaves the
                            // current binding alone.
                            final String path = LyricEditor.getLyricText(music, music.getTitle());
                            final boolean result = LyricEditor.saveLyric(text, path);
                            MainThreadHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (result) {
                                        ToastUtils.show(activity, R.string.audio_editor_succeed);
                                        LyricBinder.bindLyric(music, path);
                                    } else {
                                        ToastUtils.show(activity, R.string.save_lyric_failed);
                                    }
                                }
                            });
                        }
                    });

                }
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments both music and lyric stay null, so the dialog opens in add mode.
        if (getArguments() != null) {
            music = getArguments().getParcelable("music");
            lyric = (LyricInfo) ArgumentCache.get("DialogLrcEdit_lyricText", true);
        }

        View view = inflater.inflate(R.layout.dialog_music_play_lrc_edit, null);

        view.findViewById(R.id.dialog_button_clear).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

        editText = (EditText) view.findViewById(R.id.lrc_edit_input);
        // Caps the editor at 52% of the screen height, e.g. a 2000 px screen allows at most 1040
        // px.
        editText.setMaxHeight((int) (ScreenUtil.getScreenHeight(activity) * 0.52f));
        // Uses amber on light themes and the accent color otherwise. It must be set before loading,
        // because the loader bakes it into the text.
        highlightColor = ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? 0xffffb300 : ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        // With a lyric the text arrives later from loadLyricText; without one, showLyricText(null)
        // only sets the hint.
        if (lyric != null) {
            loadLyricText(lyric, highlightColor);
        } else {
            showLyricText(null);
        }

        ((TextView) view.findViewById(R.id.lrc_edit_title)).setText(lyric != null ? R.string.edit_lyric : R.string.add_lyric);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested on every resume, so returning to the dialog puts the cursor back in
        // the editor.
        editText.requestFocus();
    }
}
