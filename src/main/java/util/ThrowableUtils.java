package util;

import android.util.Log;

/** Text for logging failures. */
public final class ThrowableUtils {

    private ThrowableUtils() {
    }

    /** The stack trace of the throwable, or "null" when there is none. */
    public static String describe(Throwable throwable) {
        return throwable == null ? "null" : Log.getStackTraceString(throwable);
    }
}
