package util;

import android.util.Log;

/**
 * Debug logging switch. {@link #enabled} is on when the "MusicPlayer" log tag is set to DEBUG
 * (for example with {@code adb shell setprop log.tag.MusicPlayer DEBUG}) before the app starts.
 * Errors are always logged.
 */
public final class DebugLog {

    private static final String TAG = "MusicPlayer";

    public static final boolean enabled = Log.isLoggable(TAG, Log.DEBUG);

    private DebugLog() {
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
