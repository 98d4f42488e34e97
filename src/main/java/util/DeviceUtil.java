package util;

import android.animation.ValueAnimator;
import android.os.Build;

/** Capabilities that depend on the Android version or the system settings. */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Windows can draw under a translucent status bar from Android 4.4. */
    public static boolean isTranslucentStatusSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** False when the user turned animations off (animator duration scale 0). */
    public static boolean isAnimationSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || ValueAnimator.areAnimatorsEnabled();
    }

    /**
     * From Android 8.0 the app decides itself how to react to losing audio focus, so it can keep
     * playing alongside another player.
     */
    public static boolean isSimultaneousSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * From Android 10 apps may not open activities from the background, so the lock screen page
     * cannot reliably appear when the screen turns off; it is off by default there.
     */
    public static boolean isLockScreenLimited() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
