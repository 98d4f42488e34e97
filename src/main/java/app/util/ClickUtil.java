package app.util;

import android.os.SystemClock;

/** Guards against double taps that would open the same screen or toggle a state twice. */
public final class ClickUtil {

    private static final long MIN_INTERVAL_MS = 500L;

    private static long lastClickTime = -MIN_INTERVAL_MS;

    private ClickUtil() {
    }

    /** True when at least half a second passed since the last accepted click. */
    public static boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
