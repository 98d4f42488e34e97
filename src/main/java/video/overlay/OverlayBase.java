package video.overlay;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.video.activity.VideoPlayActivity;

import theme.Theme;
import theme.ThemeAttrHandler;
import theme.ThemeManager;

/**
 * A layer shown over the video in the play screen's overlay layout. The view is built once by
 * createView, on the first show, with createBackground as its background; show adds it to the
 * overlay layout and hide removes it. A touchable layer takes every touch that lands on it. Tagged
 * views are themed through onViewEvent.
 */
public abstract class OverlayBase implements ThemeAttrHandler {
    protected final VideoPlayActivity activity;
    /** The layer's view; null until the first show. */
    protected View contentView;

    public OverlayBase(VideoPlayActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds the layer's view.
     */
    protected abstract View createView();

    /**
     * The background of the whole layer; none by default.
     */
    protected Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * Whether the layer takes the touches that land on it, so they do not reach the video below;
     * false by default.
     */
    protected boolean isTouchable() {
        return false;
    }

    /**
     * Themes one tagged view of the layer. Returns true when the tag was handled.
     */
    public abstract boolean onViewEvent(Theme theme, Object name, View view);

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        return onViewEvent(theme, tag, view);
    }

    /**
     * Width of the layer in the overlay layout (a size or a LayoutParams constant).
     */
    protected int getPopupWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Height of the layer in the overlay layout (a size or a LayoutParams constant).
     */
    protected int getPopupHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Adds the built view to the overlay layout, on top of what is there.
     */
    protected void attach() {
        FrameLayout layout = activity.getOverlayLayout();
        layout.addView(contentView, new FrameLayout.LayoutParams(getPopupWidth(), getPopupHeight()));
    }

    /**
     * Shows the layer, building it on the first call. Showing a shown layer does nothing.
     */
    public void show() {
        if (contentView == null) {
            contentView = createView();
            contentView.setBackground(createBackground());
            if (isTouchable()) {
                contentView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
            ThemeManager.getInstance().applyTheme(contentView, this);
        }
        if (contentView.getParent() == null) {
            attach();
            onStart();
        }
    }

    /**
     * Takes the layer off the screen; it keeps its view for the next show.
     */
    public void hide() {
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
            onStop();
        }
    }

    public boolean isShowing() {
        return contentView != null && contentView.getParent() != null;
    }

    /**
     * The screen's configuration changed while the layer exists.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * The layer just came on screen.
     */
    public void onStart() {
    }

    /**
     * The layer just left the screen.
     */
    public void onStop() {
    }
}
