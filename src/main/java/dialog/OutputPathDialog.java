/*
 * Builds an alert with a name field and the cut folder below it, and passes the chosen full path
 * to a PathListener. The media item arrives through the fragment arguments and only supplies the
 * starting name: its title plus _cut. A title of Holiday starts as Holiday_cut, which would become
 * cutDir/Holiday_cut.mp4. The OK handler checks the name, makes sure the folder exists, dismisses
 * the dialog and then reports the path.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

import app.video.VideoPaths;
import format.MediaNameFormatter;
import media.bassbooster.audioplayer.musicplayer.R;
import util.DensityUtils;
import util.ToastUtils;

/**
 * Asks for the file name of a cut. The cut goes to the cut folder (VideoPaths.cutDir) as an .mp4
 * file; the name starts as the video's title with "_cut" and must be new in that folder.
 */
public class OutputPathDialog extends AppCompatDialogFragment {
    private static final String KEY_ITEM = "item";

    /** Gets the chosen output path. */
    public interface PathListener {
        void onPathSelected(String path);
    }

    /**
     * This is a plain field, so after the fragment is recreated it stays null until setListener is
     * called again, and OK then closes the dialog without reporting anything.
     */
    private PathListener listener;

    public static OutputPathDialog newInstance(MediaItem item) {
        OutputPathDialog dialog = new OutputPathDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ITEM, item);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setListener(PathListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MediaItem item = requireArguments().getParcelable(KEY_ITEM);
        LinearLayout container = new LinearLayout(requireContext());
        container.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dp2px(requireContext(), 20);
        // The padding is 20 dp at the sides, 10 dp on top and none at the bottom.
        container.setPadding(padding, padding / 2, padding, 0);
        final EditText nameEdit = new EditText(requireContext());
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        nameEdit.setSingleLine(true);
        nameEdit.setText(MediaNameFormatter.getTitle(item) + "_cut");
        container.addView(nameEdit);
        TextView folderText = new TextView(requireContext());
        folderText.setText(VideoPaths.cutDir);
        container.addView(folderText);
        final AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.video_cut_save_as)
                .setView(container)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, null)
                .create();
        // The OK button is wired after show, so a refused name leaves the dialog open.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are removed before the check, and an empty name or one
                // containing a slash, which would point into a subfolder, is refused with the
                // dialog left open.
                String name = nameEdit.getText().toString().trim();
                if (name.isEmpty() || name.contains("/")) {
                    ToastUtils.show(requireActivity(), R.string.video_input_error);
                    return;
                }
                // The .mp4 extension is always added, so typing clip.mp4 gives clip.mp4.mp4.
                File target = new File(VideoPaths.cutDir, name + ".mp4");
                // An existing file is never overwritten: the user has to choose another name while
                // the dialog stays open.
                if (target.exists()) {
                    ToastUtils.show(requireActivity(), R.string.video_name_exists);
                    return;
                }
                // Creates the whole folder chain when the cut folder does not exist yet.
                File folder = target.getParentFile();
                if (folder != null && !folder.exists()) {
                    folder.mkdirs();
                }
                dialog.dismiss();
                if (listener != null) {
                    listener.onPathSelected(target.getPath());
                }
            }
        }));
        return dialog;
    }
}
