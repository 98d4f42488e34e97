package shortcut;

import android.content.Context;

import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * Tells whether the launcher accepts pinned shortcuts, so menus offer "add to home screen" only
 * where it can work.
 */
public final class HomeScreenSupport {

    private HomeScreenSupport() {
    }

    public static boolean isSupported(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }
}
