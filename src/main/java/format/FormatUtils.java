package format;

import java.util.Locale;

import player.DurationFormatter;

/**
 * Text forms of the numbers the video screens show: play times and file sizes.
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    /**
     * A play time in milliseconds as "m:ss", or "h:mm:ss" from one hour on (the player's format).
     */
    public static String formatDuration(long millis) {
        return DurationFormatter.formatDuration(millis);
    }

    /**
     * A size in bytes with one decimal in the largest fitting unit, for example "1.5 MB"; sizes
     * below 1 KB are shown in bytes.
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return Math.max(0, bytes) + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
