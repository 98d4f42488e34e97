package util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar handling. Screens draw under a transparent (or translucent) status bar and keep a
 * spacer view in their layout that {@link #applyStatusBarHeight(View)} sizes to the bar's height.
 */
public final class StatusBarUtil {

    /** Scrim laid over the status bar when a theme asks for a dark bar. */
    private static final int DARK_SCRIM = 0x33000000;

    private StatusBarUtil() {
    }

    /** Gives the spacer view the height of the status bar. Does nothing for a missing view. */
    public static void applyStatusBarHeight(View spacer) {
        if (spacer == null) {
            return;
        }
        int height = ScreenUtil.getStatusBarHeight(spacer.getContext());
        ViewGroup.LayoutParams params = spacer.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        spacer.setLayoutParams(params);
    }

    /** Switches the status bar icons to dark (for light backgrounds) or back to light. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Older style: a system-scrimmed translucent status bar with the content drawn beneath it. */
    public static void applyStatusBar(Activity activity, boolean light) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setLightStatusBar(activity, light);
    }

    /**
     * Newer style: a fully transparent status bar. With {@code layoutBehind} the content is laid
     * out beneath the bar, so the screens' spacer views take its place.
     */
    public static void applyStatusBarFull(Activity activity, boolean light, boolean layoutBehind) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (layoutBehind) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decor.setSystemUiVisibility(flags);
        setLightStatusBar(activity, light);
    }

    /**
     * Applies a theme to the status bar: its colour (a dark scrim instead when {@code dark}), the
     * icon tone, and a top padding of {@code height} on the content view when a screen reserves
     * room for the bar itself.
     */
    public static void applyStatusBarTheme(Activity activity, boolean light, int color, boolean dark, int height) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(dark ? DARK_SCRIM : color);
        setLightStatusBar(activity, light && !dark);
        if (height > 0) {
            View content = activity.findViewById(android.R.id.content);
            if (content != null) {
                content.setPadding(content.getPaddingLeft(), height, content.getPaddingRight(), content.getPaddingBottom());
            }
        }
    }

    /** Older style after a theme change: only the icon tone follows the theme. */
    public static void applyStatusBarTint(Activity activity, boolean light) {
        setLightStatusBar(activity, light);
    }
}
