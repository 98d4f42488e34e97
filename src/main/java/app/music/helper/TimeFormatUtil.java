package app.music.helper;

import java.util.Locale;

/**
 * Formats times of the audio editor, which are edited to a tenth of a second.
 */
public final class TimeFormatUtil {

    private TimeFormatUtil() {
    }

    /**
     * Formats milliseconds as minutes, seconds and tenths: 75300 gives "01:15.3". Negative times
     * show as zero.
     */
    public static String formatTime(int millis) {
        int time = Math.max(0, millis);
        int minutes = time / 60000;
        int seconds = time / 1000 % 60;
        int tenths = time / 100 % 10;
        return String.format(Locale.US, "%02d:%02d.%d", minutes, seconds, tenths);
    }
}
