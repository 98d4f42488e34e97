package com.prisario.mediaplayer.subtitle.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Holds the subtitle view and lets the user drag it up or down the video while enabled and
 * dragging is allowed. Touches that do not start on the subtitle pass through to the layers
 * below. Another video puts the subtitle back in its place.
 */
public class SubtitleDragLayout extends FrameLayout {
    private boolean canDrag = true;
    private boolean dragging;
    private float lastY;
    private String itemPath;
    private final Rect hitRect = new Rect();

    public SubtitleDragLayout(Context context) {
        super(context);
    }

    public SubtitleDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    /**
     * The video whose subtitle is shown; a different one resets the subtitle's position.
     */
    public void setMediaItem(MediaItem item) {
        String path = item == null ? null : item.getPath();
        if (path == null || !path.equals(itemPath)) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setTranslationY(0);
            }
        }
        itemPath = path;
    }

    private View getSubtitleChild() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View child = getSubtitleChild();
        if (child == null || !isEnabled() || !canDrag) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit rectangle follows the child's translation. An empty subtitle line
                // takes no touches.
                child.getHitRect(hitRect);
                boolean hasText = !(child instanceof TextView) || ((TextView) child).length() > 0;
                dragging = hasText && hitRect.contains((int) event.getX(), (int) event.getY());
                lastY = event.getY();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float dy = event.getY() - lastY;
                    lastY = event.getY();
                    // Keeps the subtitle inside the layout.
                    float min = -child.getTop();
                    float max = getHeight() - child.getBottom();
                    child.setTranslationY(Math.max(min, Math.min(max, child.getTranslationY() + dy)));
                }
                return dragging;
            default:
                boolean wasDragging = dragging;
                dragging = false;
                return wasDragging;
        }
    }
}
