/*
 * Lets the child with id container be dragged rightward with a ViewDragHelper and, on release,
 * eases it back to the left edge or slides it out to the full width. Both touch entry points feed
 * the helper, and onTouchEvent stamps the press time that the release handler uses as a speed
 * measure. A finished slide-out sets slideDone, which computeScroll reports to the listener once
 * settling stops.
 */
package com.prisario.music.model.lock;

import android.content.Context;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import media.bassbooster.audioplayer.musicplayer.R;

public class LockRightLayout extends FrameLayout {
    private ViewDragHelper dragHelper;
    private OnSlideCompleteListener slideListener;
    private boolean slideDone;
    private View containerView;
    private long touchDownTime;

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public void onViewReleased(View view, float xvel, float yvel) {
            // Average speed over the whole press, in pixels of left offset per millisecond: 600 px
            // after 100 ms gives 6, which slides out even short of half the width; a zero duration
            // counts as speed 0 instead of dividing by it.
            float length = System.currentTimeMillis() - touchDownTime;
            float v = length > 0 ? view.getLeft() / length : 0;
            // Snap back unless dragged past half the width or moved fast enough
            if (view.getLeft() < getWidth() / 2 && v < 4) {
                dragHelper.settleCapturedViewAt(0, 0);
            } else {
                dragHelper.settleCapturedViewAt(getWidth(), 0);
                // Marks the slide as finished so computeScroll calls the listener after the settle
                // animation ends.
                slideDone = true;
            }
            LockRightLayout.this.postInvalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the child between its resting position and fully off the right edge, so
            // leftward drags stop at 0.
            return Math.min(Math.max(left, 0), getWidth());
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the container child can be dragged; before the first layout containerView is
            // null and nothing is captured.
            return child == containerView;
        }

        @Override
        public void onViewCaptured(View view, int i) {
            // A new grab clears any unreported completion from an earlier release.
            slideDone = false;
        }
    };

    public LockRightLayout(Context context) {
        this(context, null);
    }

    public LockRightLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockRightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    @Override
    public void computeScroll() {
        // True while the settle animation still has frames left, so another frame is scheduled.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            if (slideDone && slideListener != null) {
                // Cleared before the call so each slide-out is reported once, even though
                // computeScroll keeps running on later draws.
                slideDone = false;
                slideListener.onSlideCompleted(containerView);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_CANCEL:
                // Drops any drag state left over from a previous gesture before the helper decides
                // on interception.
                dragHelper.cancel();
                break;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        containerView = findViewById(R.id.container);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener slideListener) {
        this.slideListener = slideListener;
    }

    public interface OnSlideCompleteListener {

        void onSlideCompleted(View v);
    }

}
