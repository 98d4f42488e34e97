package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date and time text. */
public final class DateUtils {

    private DateUtils() {
    }

    /** Formats a point in time (milliseconds since 1970) with a {@link SimpleDateFormat} pattern. */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** A duration in milliseconds as "m:ss.SSS", or "h:mm:ss.SSS" from one hour on. */
    public static String formatTime(long millis) {
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        long rest = millis % 1000;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d.%03d", hours, minutes, seconds, rest);
        }
        return String.format(Locale.ROOT, "%d:%02d.%03d", minutes, seconds, rest);
    }
}
