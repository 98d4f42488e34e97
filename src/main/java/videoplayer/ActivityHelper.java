package videoplayer;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps one play screen at a time: registering a new one closes the one registered before it, so
 * opening a video from a list while a play screen is in the back stack leaves a single screen.
 */
public final class ActivityHelper {
    private static WeakReference<Activity> current = new WeakReference<>(null);

    private ActivityHelper() {
    }

    public static void register(Activity activity) {
        Activity previous = current.get();
        if (previous != null && previous != activity && !previous.isFinishing()) {
            previous.finish();
        }
        current = new WeakReference<>(activity);
    }
}
