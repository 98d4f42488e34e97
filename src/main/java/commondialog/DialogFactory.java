package commondialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds and shows the app's message and input dialogs from a {@link DialogConfig}. The buttons do
 * not close the dialog by themselves: a listener dismisses it when its work is done, so input can
 * be checked and the dialog left open for correction. A button without a listener just closes the
 * dialog.
 */
public final class DialogFactory {

    /** What a dialog shows and how it reacts. Unset fields are left out of the dialog. */
    public static class DialogConfig {
        public String title;
        public String message;
        /** A custom body, for example an input field, shown below the message. */
        public View contentView;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnDismissListener dismissListener;
        /** Window soft input mode (WindowManager.LayoutParams.SOFT_INPUT_*), 0 for the default. */
        public int softInputMode;
    }

    private DialogFactory() {
    }

    public static void show(Activity activity, final DialogConfig config) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (config.title != null) {
            builder.setTitle(config.title);
        }
        if (config.message != null) {
            builder.setMessage(config.message);
        }
        if (config.contentView != null) {
            builder.setView(config.contentView);
        }
        // Real listeners are attached after show() so that a click does not close the dialog.
        if (config.positiveText != null) {
            builder.setPositiveButton(config.positiveText, null);
        }
        if (config.negativeText != null) {
            builder.setNegativeButton(config.negativeText, null);
        }
        final AlertDialog dialog = builder.create();
        if (config.softInputMode != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(config.softInputMode);
        }
        DialogHelper.track(activity, config, dialog, config.dismissListener);
        dialog.show();
        bindButton(dialog, DialogInterface.BUTTON_POSITIVE, config.positiveListener);
        bindButton(dialog, DialogInterface.BUTTON_NEGATIVE, config.negativeListener);
    }

    private static void bindButton(final AlertDialog dialog, final int which, final DialogInterface.OnClickListener listener) {
        Button button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }
}
