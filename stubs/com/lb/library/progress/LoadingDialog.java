// Stand-in for the maker's utility library (not served by any registry): a modal "please wait" dialog.
package com.lb.library.progress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One loading dialog at a time: a spinner with a message. Showing a new one closes the previous
 * one; {@link #dismiss()} closes whichever is open.
 */
public final class LoadingDialog {

    /** How the dialog looks and whether the user may cancel it. */
    public static class Builder {
        public String message;
        public boolean cancelable;
        public DialogInterface.OnCancelListener cancelListener;

        /** Not cancelable, no message. */
        public static Builder createDefault(Context context) {
            return new Builder();
        }
    }

    private static Dialog current;

    private LoadingDialog() {
    }

    public static void show(Activity activity, String message) {
        Builder builder = Builder.createDefault(activity);
        builder.message = message;
        show(activity, builder);
    }

    public static void show(Activity activity, Builder builder) {
        dismiss();
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(createContent(activity, builder.message));
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(builder.cancelListener);
        current = dialog;
        dialog.show();
    }

    /**
     * The dialog's content: a spinner, and the message beside it when there is one.
     */
    public static LinearLayout createContent(Context context, String message) {
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        if (message != null) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setPadding(padding, 0, 0, 0);
            content.addView(text);
        }
        return content;
    }

    public static void dismiss() {
        if (current != null) {
            if (current.isShowing()) {
                current.dismiss();
            }
            current = null;
        }
    }
}
