// Stand-in for the maker's utility library (not served by any registry): short messages.
package com.lb.library;

import android.content.Context;
import android.widget.Toast;

/** Shows a short toast from a string resource or a text. */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
