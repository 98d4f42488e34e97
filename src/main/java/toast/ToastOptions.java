/*
 * Gathers a custom toast's settings through chained setters; CustomToast reads them back through
 * the package-private getters when it builds the toast.
 */
package toast;

import android.content.Context;

/**
 * What a custom toast shows and how: its text, background box and position.
 */
public class ToastOptions {
    private final Context context;
    private CharSequence text;
    /**
     * Without setters, the toast gets a dark box placed bottom-centre; CustomToast reads both
     * objects, so neither may be null.
     */
    private ToastBackground background = new ToastBackground();
    private ToastPosition position = new ToastPosition();

    public ToastOptions(Context context) {
        // Only the application context is kept, so options waiting in a posted toast do not hold
        // on to an activity.
        this.context = context.getApplicationContext();
    }

    public ToastOptions setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public ToastOptions setBackground(ToastBackground background) {
        this.background = background;
        return this;
    }

    public ToastOptions setPosition(ToastPosition position) {
        this.position = position;
        return this;
    }

    Context getContext() {
        return context;
    }

    CharSequence getText() {
        return text;
    }

    ToastBackground getBackground() {
        return background;
    }

    ToastPosition getPosition() {
        return position;
    }
}
