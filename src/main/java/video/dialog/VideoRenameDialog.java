/*
 * The dialog puts the file name without its extension into a one-line text field. On OK it checks
 * the typed name, appends the old extension and hands the full new path to
 * HiddenMediaManager.renameMedia. Input errors show a toast and leave the file as it is.
 */
package video.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

import app.video.HiddenMediaManager;
import media.bassbooster.audioplayer.musicplayer.R;
import util.DensityUtils;
import util.FileUtils;
import util.ToastUtils;

/**
 * Asks for a new name of a video file and renames it; the extension stays. A name that is empty,
 * holds a '/' or is taken by another file in the folder is refused.
 */
public class VideoRenameDialog extends AppCompatDialogFragment {
    private static final String KEY_ITEM = "item";

    public static VideoRenameDialog newInstance(MediaItem item) {
        VideoRenameDialog dialog = new VideoRenameDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ITEM, item);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MediaItem item = requireArguments().getParcelable(KEY_ITEM);
        final String path = item.getPath();
        String name = new File(path).getName();
        // The extension keeps its case; FileUtils only tells its length.
        final String extension = name.substring(name.length() - FileUtils.getExtension(path, true).length());
        final EditText editText = new EditText(requireContext());
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);
        // Only the base name is editable. For example, if FileUtils reports 4 characters for
        // Movie.MP4, the extension is ".MP4" and the field shows Movie. With no extension, the
        // whole name is shown.
        editText.setText(extension.isEmpty() ? name : name.substring(0, name.length() - extension.length()));
        // Selecting all lets the first keystroke replace the old name.
        editText.selectAll();
        FrameLayout container = new FrameLayout(requireContext());
        int padding = DensityUtils.dp2px(requireContext(), 20);
        // The field is indented by 20dp at the sides, half that on top, and nothing at the bottom.
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(editText);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.video_rename)
                .setView(container)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming makes a name of only spaces count as empty.
                        String newName = editText.getText().toString().trim();
                        // A '/' would make the new name point into another folder.
                        if (newName.isEmpty() || newName.contains("/")) {
                            ToastUtils.show(requireActivity(), R.string.video_input_error);
                            return;
                        }
                        // The new file stays in the same folder and keeps the extension with its
                        // original case.
                        File target = new File(new File(path).getParentFile(), newName + extension);
                        // An unchanged name does nothing. This check comes before exists(), which
                        // would otherwise report the file's own name as taken.
                        if (target.getPath().equals(path)) {
                            return;
                        }
                        if (target.exists()) {
                            ToastUtils.show(requireActivity(), R.string.video_name_exists);
                            return;
                        }
                        // renameMedia gets the full new path, not just the name.
                        HiddenMediaManager.renameMedia(requireActivity(), item, target.getPath());
                    }
                })
                .create();
    }
}
