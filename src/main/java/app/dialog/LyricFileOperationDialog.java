/*
 * Offers a bottom sheet with rename and delete actions for one lyric file taken from the fragment
 * arguments. Tapping an action closes the sheet and opens a second dialog built from a
 * DialogConfig. Delete asks for confirmation, removes the file through LyricFileManager, then
 * updates lyric bindings and refreshes open lyric list or browser screens. Rename shows a text
 * field whose OK button is handled by LyricRenameListener, which chains RenameCallback and then
 * RenameSuccessTask.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.entity.LyricFile;

import base.ActivityRef;
import base.BaseBottomDialog;

import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.DialogBuilders;

import fileops.LyricFileManager;

import commondialog.DialogFactory;
import commondialog.DialogFactory.DialogConfig;

import theme.Theme;
import theme.ThemeManager;

import app.theme.TagThemeApplier;

import lyric.LyricBinder;

import task.MediaActionTask;
import task.TaskItem;

import task.ResultItem;

import player.PlayerManager;

import util.DebugLog;
import util.DrawableUtils;
import util.EditTextUtil;
import util.FileUtils;
import util.KeyboardUtil;
import util.ToastUtils;
import util.ViewUtils;

public class LyricFileOperationDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * Package-private because the rename chain reads it; it stays null if the dialog was created
     * without arguments.
     */
    LyricFile lyricFile;

    /**
     * Only a successCount above zero leads to the binding update, toast and refresh; when nothing
     * is deleted, no message is shown.
     */
    private void showDeleteConfirm(final LyricFile lyricFile) {
        DialogConfig config = DialogBuilders.createConfig(activity);
        config.title = activity.getString(R.string.delete);
        config.message = activity.getString(R.string.delete_file_tip, lyricFile.getName());
        config.positiveText = activity.getString(R.string.ok);
        config.negativeText = activity.getString(R.string.cancel);
        config.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LyricFileManager.delete(lyricFile, new MediaActionTask.TaskCompleteListener() {
                    @Override
                    public void onFinished(List<TaskItem<? extends ResultItem>> succeeded, int successCount) {
                        // The log line is written only while DebugLog.enabled is set.
                        if (DebugLog.enabled) {
                            Log.e("devlog", "onResult :" + successCount + " succeed:" + succeeded.size());
                        }
                        if (successCount > 0) {
                            // The toast and screen refresh run inside the Runnable given to
                            // LyricBinder.onLyricChanged, which gets null where a rename passes
                            // the new path.
                            LyricBinder.onLyricChanged(lyricFile.getPath(), null, new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(activity, R.string.delete_success);
                                    // Null entries are skipped. ActivityLyricList receives the
                                    // deleted path and null, while ActivityLrcBrowser reloads as a
                                    // whole.
                                    for (ActivityRef act : PlayerManager.getInstance().getActivities()) {
                                        if (act != null) {
                                            if (act instanceof ActivityLyricList) {
                                                ((ActivityLyricList) act).refresh(LyricFileOperationDialog.this.lyricFile.getPath(), null);
                                            } else if (act instanceof ActivityLrcBrowser) {
                                                ((ActivityLrcBrowser) act).refresh();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        };
        DialogFactory.show(activity, config);
    }

    /**
     * The field is pre-filled with the current file name and fully selected, so typing replaces
     * it. The keyboard is shown at once, and the dismiss listener hides it however the dialog
     * closes.
     */
    private void showRenameDialog(final LyricFile file) {
        final EditText editText = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
        ThemeManager.getInstance().applyTag(editText, TagThemeApplier.instance, "TAG_DIALOG_EDIT_TEXT");
        // Limits the typed name to 120 characters.
        EditTextUtil.setMaxLength(editText, 120);

        editText.setText(FileUtils.getFileName(file.getPath()));
        Selection.selectAll(editText.getText());
        KeyboardUtil.showKeyboard(editText, activity);

        DialogConfig config = DialogBuilders.createConfig(activity);
        config.title = activity.getString(R.string.rename);
        config.contentView = editText;
        config.softInputMode = 37;
        // The emptiness check, the existence check and the rename itself all live in
        // LyricRenameListener.
        LyricRenameListener positiveClick = new LyricRenameListener(this, editText, file);
        DialogInterface.OnClickListener negativeClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        config.positiveText = activity.getString(R.string.ok).toUpperCase();
        config.positiveListener = positiveClick;
        config.negativeText = activity.getString(R.string.cancel).toUpperCase();
        config.negativeListener = negativeClick;
        config.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtil.hideKeyboard(editText, activity);
            }
        };
        DialogFactory.show(activity, config);
    }

    /**
     * The LyricFile is parcelled under "LyricFile" and read back in createContentView.
     */
    public static LyricFileOperationDialog newInstance(LyricFile lyric) {
        LyricFileOperationDialog dialog = new LyricFileOperationDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("LyricFile", lyric);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parcelled LyricFile is kept in the field, which onClick passes to both actions.
        if (getArguments() != null) {
            LyricFile fileArgument = (LyricFile) getArguments().getParcelable("LyricFile");
            this.lyricFile = fileArgument;
        }
        View view = inflater.inflate(R.layout.dialog_lrc_file_operation, null);
        view.findViewById(R.id.lyric_rename).setOnClickListener(this);
        view.findViewById(R.id.lyric_delete).setOnClickListener(this);
        return view;
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object obj, View view) {
        // Tagged text buttons get the theme color and a selector with a transparent normal state
        // and the theme's pressed color.
        if ("dialogTextButton".equals(obj)) {
            TextView textView = (TextView) view;
            textView.setTextColor(theme.getThemeColor());
            ViewUtils.setBackground(view, DrawableUtils.createSelectorDrawable(0, theme.getPressedColor()));
            return true;
        }
        return super.applyThemeTag(theme, obj, view);
    }

    @Override
    public void onClick(View v) {
        // The sheet is closed on every click, before the follow-up dialog is shown.
        dismiss();
        switch (v.getId()) {
            case R.id.lyric_delete:
                showDeleteConfirm(lyricFile);
                break;
            case R.id.lyric_rename:
                showRenameDialog(lyricFile);
                break;
            default:
                break;
        }
    }

}
