package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import media.bassbooster.audioplayer.musicplayer.R;
import settings.PlayerSettings;

/**
 * Picks how videos are laid out on the screen during playback (fit, fill, crop, original size);
 * the choice is what the play screen starts with when it remembers the aspect ratio.
 */
public class DisplayModeDialog extends AppCompatDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.video_display_in_playback)
                .setSingleChoiceItems(R.array.video_display_modes, PlayerSettings.getInstance().getDisplayMode(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PlayerSettings.getInstance().setDisplayMode(which);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
