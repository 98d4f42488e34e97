package videoplayer;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.Map;
import java.util.WeakHashMap;

import player.PlayerManager;

/**
 * Window and picture helpers of the play screen: full screen, cut-out use, the navigation bar
 * colour, and the size of the video picture for the display modes and zoom.
 */
public final class PlayerUiHelper {
    /** Fit inside the screen, keeping the video's shape. */
    public static final int MODE_FIT = 0;
    /** Stretch to fill the screen. */
    public static final int MODE_FILL = 1;
    /** Fill the screen keeping the shape, cutting off what sticks out. */
    public static final int MODE_CROP = 2;
    /** The video's own pixel size, made smaller only when it does not fit. */
    public static final int MODE_ORIGINAL = 3;
    /** Number of display modes. */
    public static final int MODE_COUNT = 4;

    /** Picture sizes reported for the texture views, when known better than the media library's. */
    private static final Map<TextureView, int[]> VIDEO_SIZES = new WeakHashMap<>();

    private PlayerUiHelper() {
    }

    /**
     * Hides (true) or shows the status and navigation bars; a swipe from the edge brings them back
     * for a moment.
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        View decor = activity.getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Lets the video use the area around a display cut-out.
     */
    public static void applyWindowInsets(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
    }

    /**
     * Remembers the picture size of the video shown in textureView and lays it out again.
     */
    public static void setVideoSize(Activity activity, TextureView textureView, int width, int height) {
        if (textureView == null || width <= 0 || height <= 0) {
            return;
        }
        VIDEO_SIZES.put(textureView, new int[]{width, height});
    }

    /**
     * Sizes textureView (and the night cover, which covers the picture only) for the display
     * mode, then zooms it by scale unless the picture is locked.
     */
    public static void applyDisplayMode(Activity activity, TextureView textureView, View cover, int mode, float scale,
                                        boolean aspectLocked) {
        if (textureView == null) {
            return;
        }
        View parent = (View) textureView.getParent();
        int parentWidth = parent != null && parent.getWidth() > 0 ? parent.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int parentHeight = parent != null && parent.getHeight() > 0 ? parent.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
        int[] size = getVideoSize(textureView);
        int width = parentWidth;
        int height = parentHeight;
        if (size != null && mode != MODE_FILL) {
            float videoRatio = size[0] / (float) size[1];
            float parentRatio = parentWidth / (float) parentHeight;
            if (mode == MODE_ORIGINAL && size[0] <= parentWidth && size[1] <= parentHeight) {
                width = size[0];
                height = size[1];
            } else if ((mode == MODE_CROP) == (videoRatio < parentRatio)) {
                // Crop fills the width of a narrower video; fit and original fit the width of a
                // wider one.
                width = parentWidth;
                height = Math.round(parentWidth / videoRatio);
            } else {
                height = parentHeight;
                width = Math.round(parentHeight * videoRatio);
            }
        }
        setSize(textureView, width, height);
        if (cover != null) {
            setSize(cover, width, height);
        }
        float zoom = aspectLocked ? textureView.getScaleX() : scale;
        textureView.setScaleX(zoom);
        textureView.setScaleY(zoom);
    }

    /**
     * Undoes zoom and panning of the picture.
     */
    public static void resetTransform(Activity activity, TextureView textureView) {
        if (textureView != null) {
            textureView.setScaleX(1f);
            textureView.setScaleY(1f);
            textureView.setTranslationX(0f);
            textureView.setTranslationY(0f);
        }
    }

    private static int[] getVideoSize(TextureView textureView) {
        int[] size = VIDEO_SIZES.get(textureView);
        if (size != null) {
            return size;
        }
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        if (item != null && item.getWidth() > 0 && item.getHeight() > 0) {
            return new int[]{item.getWidth(), item.getHeight()};
        }
        return null;
    }

    private static void setSize(View view, int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        view.setLayoutParams(params);
    }
}
