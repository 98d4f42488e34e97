package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.progress.LoadingDialog;

import commondialog.DialogHelper;

/**
 * A modal progress dialog: a spinner beside a message. The dialog is tracked by DialogHelper, so
 * DialogHelper.dismissAll() or DialogHelper.dismiss(activity, params) closes it.
 */
public final class ProgressDialogHelper {

    /** How the dialog looks and how the user may leave it. */
    public static class Params {
        public String message;
        /** Message size in pixels; 0 keeps the default size. */
        public int messageTextSize;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        public boolean showTitle = true;
        /** Gets the keys pressed while the dialog is up, before the dialog handles them. */
        public DialogInterface.OnKeyListener onKeyListener;

        /** Not cancelable, with a title area and no message. */
        public static Params create(Context context) {
            return new Params();
        }
    }

    private ProgressDialogHelper() {
    }

    public static void show(Activity activity, Params params) {
        LinearLayout content = LoadingDialog.createContent(activity, params.message);
        if (params.message != null && params.messageTextSize > 0) {
            ((TextView) content.getChildAt(1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageTextSize);
        }
        Dialog dialog = new Dialog(activity);
        if (!params.showTitle) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(content);
        dialog.setCancelable(params.cancelable);
        dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        dialog.setOnKeyListener(params.onKeyListener);
        DialogHelper.track(activity, params, dialog, null);
        dialog.show();
    }
}
