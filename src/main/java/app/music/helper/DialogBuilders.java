package app.music.helper;

import android.content.Context;

import commondialog.DialogFactory;
import commondialog.ListDialogFactory;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Starting points for the app's message and list dialogs, filled with the app's defaults.
 */
public final class DialogBuilders {

    private DialogBuilders() {
    }

    /**
     * A message dialog config with OK and Cancel buttons. Without listeners both buttons just
     * close the dialog.
     */
    public static DialogFactory.DialogConfig createConfig(Context context) {
        DialogFactory.DialogConfig config = new DialogFactory.DialogConfig();
        config.positiveText = context.getString(R.string.ok);
        config.negativeText = context.getString(R.string.cancel);
        return config;
    }

    /**
     * A list dialog config with no row checked.
     */
    public static ListDialogFactory.ListDialogConfig createListDialogConfig(Context context) {
        ListDialogFactory.ListDialogConfig config = new ListDialogFactory.ListDialogConfig();
        config.checkedIndex = -1;
        return config;
    }
}
