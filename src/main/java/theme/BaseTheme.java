package theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;

/**
 * Base of the app's themes. A subclass says whether it is light, gives its accent and its
 * backgrounds; the text, icon, divider and other colours follow from those here.
 */
public abstract class BaseTheme implements Theme {

    /**
     * True when the window should stay see-through behind the content.
     */
    public abstract boolean isTranslucent();

    /**
     * The colour of cards and panels laid on the background.
     */
    public abstract int getSurfaceColor();

    /**
     * Loads what the theme needs before it is shown, such as its picture. Runs off the UI thread;
     * returns false when the main image could not be loaded.
     */
    public abstract boolean prepareBitmap(Context context);

    /**
     * A dark theme without a picture.
     */
    public boolean isNightTheme() {
        return !isLightTheme() && !isPictureTheme();
    }

    /**
     * True for a theme that comes from outside the app's own theme list, so that no row of the
     * theme screen stands for it. The app's picture, light and night themes are its own.
     */
    public boolean isExternal() {
        return false;
    }

    /**
     * Dialogs follow the theme unless a subclass says otherwise.
     */
    public boolean isDarkDialog() {
        return !isLightTheme();
    }

    @Override
    public boolean isPureColor() {
        return Color.alpha(getBackgroundColor()) == 0xFF;
    }

    @Override
    public boolean isStatusBarDark() {
        return !isPureColor() && !isLightStatusBar();
    }

    @Override
    public int getBackgroundColor() {
        Drawable background = getActivityBackground();
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT;
    }

    /**
     * An opaque colour for bars laid over content, such as a collapsed app bar: the title bar
     * colour over the page colour, or over black when the page is a picture.
     */
    public int getBarColor() {
        int base = getBackgroundColor();
        if (Color.alpha(base) != 0xFF) {
            base = ColorUtils.compositeColors(base, Color.BLACK);
        }
        return ColorUtils.compositeColors(getTitleBackgroundColor(), base);
    }

    /**
     * True when the bar colour is so light that the white icons on bars would not show, so a gray
     * bar is used instead.
     */
    public boolean useGrayBar() {
        return ColorUtils.calculateLuminance(getBarColor()) > 0.8;
    }

    @Override
    public int getTextColor() {
        return isLightTheme() ? 0xDE000000 : Color.WHITE;
    }

    @Override
    public int getSecondaryTextColor() {
        return isLightTheme() ? 0x8A000000 : 0xB3FFFFFF;
    }

    @Override
    public int getDisabledTextColor() {
        return isLightTheme() ? 0x61000000 : 0x66FFFFFF;
    }

    @Override
    public int getDialogTextColor() {
        return isDarkDialog() ? Color.WHITE : 0xDE000000;
    }

    @Override
    public int getIconColor() {
        return isLightTheme() ? 0x8A000000 : Color.WHITE;
    }

    @Override
    public int getDividerColor() {
        return isLightTheme() ? 0x1F000000 : 0x1FFFFFFF;
    }

    @Override
    public int getPressedColor() {
        return isLightTheme() ? 0x1A000000 : 0x33FFFFFF;
    }

    @Override
    public int getTrackColor() {
        return isLightTheme() ? 0x29000000 : 0x1AFFFFFF;
    }
}
