/*
 * Handles the rename dialog's OK button: it checks the typed name, builds the target .lrc path
 * next to the current file and starts the rename. It passes itself to RenameCallback so the later
 * steps can reach the dialog, the field and the file.
 */
package app.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import fileops.LyricFileManager;

import com.prisario.music.entity.LyricFile;

import java.io.File;

import media.bassbooster.audioplayer.musicplayer.R;

import util.EditTextUtil;
import util.ToastUtils;

class LyricRenameListener implements DialogInterface.OnClickListener {
    final LyricFileOperationDialog dialog;

    final EditText editText;

    final LyricFile lyricFile;

    LyricRenameListener(LyricFileOperationDialog dialog, EditText editText, LyricFile lyricFile) {
        this.dialog = dialog;
        this.editText = editText;
        this.lyricFile = lyricFile;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String name = EditTextUtil.getText(this.editText, false);
        // An empty name shows an error and returns before dismissing, so the user can correct it.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this.dialog.activity, R.string.equalizer_edit_input_error);
            return;
        }
        dialogInterface.dismiss();
        // The extension is always appended, e.g. typing "notes" targets notes.lrc in the file's
        // directory; if that file already exists, a toast is shown and no rename happens.
        File file = new File(this.lyricFile.getDirectory(), name + ".lrc");
        if (file.exists()) {
            ToastUtils.show(this.dialog.activity, R.string.name_exist);
        } else {
            LyricFileManager.rename(this.lyricFile, file.getAbsolutePath(), new RenameCallback(this, file));
        }
    }
}
