package skin;

import android.app.Activity;

import theme.Theme;
import theme.ThemeAttrHandler;
import theme.ThemeManager;

/**
 * Keeps an activity's window in step with the current theme.
 */
public final class SkinHelper {

    private SkinHelper() {
    }

    /**
     * While the activity lives (for example after a configuration change, which may swap in views
     * made for the new configuration), its window takes the theme background and its content is
     * styled again, the activity's own tag handling first. Once the activity is destroyed, the
     * theme background is taken off its window so the dead window does not keep the wallpaper.
     */
    public static void updateSkin(Activity activity) {
        if (activity.isDestroyed()) {
            activity.getWindow().setBackgroundDrawable(null);
            return;
        }
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        activity.getWindow().setBackgroundDrawable(theme.getActivityBackground());
        ThemeAttrHandler handler = activity instanceof ThemeAttrHandler ? (ThemeAttrHandler) activity : null;
        ThemeManager.getInstance().applyTheme(activity.findViewById(android.R.id.content), theme, handler);
    }
}
