package util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short messages. Safe to call from any thread: off the main thread the toast is posted to
 * it. A new message replaces the one still on screen instead of queueing behind it.
 */
public final class ToastUtils {

    private static Toast current;

    private ToastUtils() {
    }

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, final CharSequence text, final int duration) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(appContext, text, duration);
        } else {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    showNow(appContext, text, duration);
                }
            });
        }
    }

    private static void showNow(Context context, CharSequence text, int duration) {
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context, text, duration);
        current.show();
    }
}
