/*
 * Shows an alert saying where a finished cut was saved, with one button to close and one to share
 * and play. The path travels in the fragment arguments, so it survives the fragment being
 * recreated. The listener is a plain field that the caller sets through setListener.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Tells where a finished cut was saved and offers to share and play it, or to close.
 */
public class CutResultDialog extends AppCompatDialogFragment {
    private static final String KEY_PATH = "path";

    /** What the user chose. */
    public interface ResultListener {
        void onConfirm(String path);

        void onCancel();
    }

    /**
     * This field is not restored with the fragment, and while it is null both buttons only close
     * the dialog.
     */
    private ResultListener listener;

    public static CutResultDialog newInstance(String path) {
        CutResultDialog dialog = new CutResultDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PATH, path);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do nothing, so the user can leave only through one of
        // the two buttons.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String path = requireArguments().getString(KEY_PATH);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.video_cut_success)
                .setMessage(getString(R.string.video_cut_saved_to, path))
                .setNegativeButton(R.string.video_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setPositiveButton(R.string.video_share_and_play, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Hands back the same path that was shown in the message.
                            listener.onConfirm(path);
                        }
                    }
                })
                .create();
    }
}
