package com.prisario.music.model.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Frame whose first child can be dragged to the right to dismiss it. On release it slides out
 * when dragged past half the width or flung, else it snaps back; the listener hears once the
 * slide-out has settled.
 */
public class DragDismissLayout extends FrameLayout {

    /** Told when the content has been slid out of the layout. */
    public interface OnSlideCompleteListener {
        void onSlideCompleted(View view);
    }

    private final ViewDragHelper dragHelper;
    private OnSlideCompleteListener listener;
    private boolean disallowIntercept;
    private boolean slidingOut;

    public DragDismissLayout(Context context) {
        this(context, null);
    }

    public DragDismissLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragDismissLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return getChildCount() > 0 && child == getChildAt(0);
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                slidingOut = false;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.min(Math.max(left, 0), getWidth());
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                slidingOut = releasedChild.getLeft() > getWidth() / 2 || xvel > dragHelper.getMinVelocity() * 10;
                dragHelper.settleCapturedViewAt(slidingOut ? getWidth() : 0, releasedChild.getTop());
                ViewCompat.postInvalidateOnAnimation(DragDismissLayout.this);
            }
        });
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * While set, drags are left to the children (for example a seek bar being moved) and the
     * layout does not take them over.
     */
    public void setDisallowInterceptTouchEvent(boolean disallow) {
        disallowIntercept = disallow;
        if (disallow) {
            dragHelper.cancel();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (disallowIntercept) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disallowIntercept) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (slidingOut) {
            slidingOut = false;
            if (listener != null && getChildCount() > 0) {
                listener.onSlideCompleted(getChildAt(0));
            }
        }
    }
}
