package util;

import android.app.Activity;
import android.view.WindowManager;

/** Window set-up for screens used while driving. */
public final class WindowUtils {

    private WindowUtils() {
    }

    /** Keeps the screen on and shows the window over the lock screen. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }
}
