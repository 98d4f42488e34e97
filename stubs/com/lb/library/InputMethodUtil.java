// Stand-in for the maker's utility library (not served by any registry): soft keyboard control.
package com.lb.library;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Opens, closes and re-opens the soft keyboard for a view. */
public final class InputMethodUtil {

    private InputMethodUtil() {
    }

    public static void showSoftInput(View view, Context context) {
        view.requestFocus();
        manager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(View view, Context context) {
        manager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Restarts input on the view, so the keyboard picks up a changed input type or text. */
    public static void refreshSoftInput(View view, Context context) {
        manager(context).restartInput(view);
    }

    private static InputMethodManager manager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
