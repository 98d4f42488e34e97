package theme;

import android.graphics.Color;

/**
 * Colours for choices that are not selected, such as the options of the lyric settings: black on
 * light themes and white on dark ones, each at its own alpha. The selected choice takes the
 * accent.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    public static int getSelectedColor(boolean lightTheme) {
        return lightTheme ? Color.BLACK : Color.WHITE;
    }

    public static int getSelectedAlpha(boolean lightTheme) {
        return lightTheme ? 0x8A : 0xB3;
    }
}
