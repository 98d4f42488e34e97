package app.music.helper;

import androidx.appcompat.widget.Toolbar;

import theme.Theme;
import theme.ThemeManager;

/**
 * Gives toolbars the title bar look of the theme: title, subtitle and icon colours. A styled
 * toolbar carries the "toolbar" theme tag, so later theme passes over its screen restyle it.
 */
public final class ToolbarStyler {
    private static final String TAG_TOOLBAR = "toolbar";

    private ToolbarStyler() {
    }

    /**
     * Styles toolbar with the current theme.
     */
    public static void applyStyle(Toolbar toolbar) {
        ThemeManager.getInstance().applyTag(toolbar, null, TAG_TOOLBAR);
    }

    /**
     * Styles toolbar with theme.
     */
    public static void applyTheme(Toolbar toolbar, Theme theme) {
        toolbar.setTag(TAG_TOOLBAR);
        ThemeManager.getInstance().applyTheme(toolbar, theme, null);
    }
}
