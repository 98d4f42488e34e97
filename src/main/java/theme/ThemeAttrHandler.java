package theme;

import android.view.View;

/**
 * Styles one tagged view for a theme. ThemeManager calls it for each view that carries a theme
 * tag; returning false leaves the view to the built-in styling.
 */
public interface ThemeAttrHandler {

    boolean applyThemeTag(Theme theme, Object tag, View view);
}
