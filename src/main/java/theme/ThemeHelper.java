package theme;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Theme helpers for whole screens and common controls.
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    /**
     * The window style for an activity shown in the theme: a light or a dark Material style
     * without action bar, so popups, menus and inputs match the theme's brightness.
     */
    public static int resolveTheme(Activity activity, Theme theme) {
        return theme.isLightTheme()
                ? com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar
                : com.google.android.material.R.style.Theme_MaterialComponents_NoActionBar;
    }

    /**
     * Colours a toolbar's texts and icons for the title bar of the current theme.
     */
    public static void applyToolbar(Toolbar toolbar) {
        applyToolbar(toolbar, ThemeManager.getInstance().getCurrentTheme());
    }

    static void applyToolbar(Toolbar toolbar, Theme theme) {
        int color = getTitleTextColor(theme);
        toolbar.setTitleTextColor(color);
        toolbar.setSubtitleTextColor(ColorUtils.setAlphaComponent(color, 0xB3));
        tint(toolbar.getNavigationIcon(), color);
        tint(toolbar.getOverflowIcon(), color);
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            tint(menu.getItem(i).getIcon(), color);
        }
    }

    /**
     * The colour of an unselected check box: gray on light themes, dimmed white on dark ones.
     */
    public static int getUnselectedColor(boolean lightTheme) {
        return lightTheme ? 0xFF999999 : 0xB3FFFFFF;
    }

    /**
     * Tint of a check box: the accent when selected, the unselected colour otherwise and the
     * disabled text colour when disabled.
     */
    public static ColorStateList createSelectBoxTint(Theme theme) {
        return new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_selected}, {}},
                new int[]{theme.getDisabledTextColor(), theme.getThemeColor(), getUnselectedColor(theme.isLightTheme())});
    }

    /**
     * Dark text on a title bar that is mostly opaque and light, white text otherwise.
     */
    private static int getTitleTextColor(Theme theme) {
        int background = theme.getTitleBackgroundColor();
        boolean light = Color.alpha(background) > 0x80 && ColorUtils.calculateLuminance(background) > 0.6;
        return light ? 0xDE000000 : Color.WHITE;
    }

    private static void tint(Drawable drawable, int color) {
        if (drawable != null) {
            DrawableCompat.setTint(drawable.mutate(), color);
        }
    }
}
