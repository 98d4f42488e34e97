package theme;

import android.graphics.drawable.Drawable;

/**
 * The look of the app: whether it is light or dark, its accent colour, the colours derived from
 * them and the drawables for backgrounds. ThemeManager hands out the current one.
 */
public interface Theme {

    /**
     * 0 for a light theme, 2 for a picture theme and 99 for a night theme.
     */
    int getType();

    /**
     * True when content is drawn dark on a light background.
     */
    boolean isLightTheme();

    /**
     * True when the theme is built on a picture, even if the picture is hidden.
     */
    boolean isPictureTheme();

    /**
     * True when the background is a plain colour, with no picture showing.
     */
    boolean isPureColor();

    /**
     * True when the status bar wants dark icons.
     */
    boolean isLightStatusBar();

    /**
     * True when the status bar needs a dark backing to keep its light icons readable.
     */
    boolean isStatusBarDark();

    /**
     * True when the navigation bar wants dark buttons.
     */
    boolean isLightNavigationBar();

    /**
     * The accent colour chosen by the user.
     */
    int getThemeColor();

    /**
     * The colour of title bars.
     */
    int getTitleBackgroundColor();

    /**
     * The plain colour of the page background, or transparent when the background is a picture.
     */
    int getBackgroundColor();

    int getTextColor();

    int getSecondaryTextColor();

    int getDisabledTextColor();

    /**
     * The text colour inside dialogs, which may be darker or lighter than the theme itself.
     */
    int getDialogTextColor();

    int getIconColor();

    int getDividerColor();

    /**
     * The colour laid over a view while it is pressed.
     */
    int getPressedColor();

    /**
     * The colour of the empty part of seek bars and progress bars.
     */
    int getTrackColor();

    Drawable getActivityBackground();

    Drawable getTitleBackground();

    Drawable getDialogBackground();

    Drawable getPopupBackground();

    Drawable getPopupMenuBackground();
}
