package app.background;

import android.widget.ImageView;

import theme.ThemeManager;

/**
 * Fills a full-screen background view with the current theme's screen background (its picture
 * or its colour), so a screen of its own, such as the lock-screen queue, looks like the app.
 */
public final class BackgroundLoader {

    private BackgroundLoader() {
    }

    public static void load(ImageView view) {
        view.setImageDrawable(ThemeManager.getInstance().getCurrentTheme().getActivityBackground());
    }
}
