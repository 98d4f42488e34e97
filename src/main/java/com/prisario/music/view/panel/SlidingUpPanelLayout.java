/*
 * Puts the content at the top and moves the panel, with a ViewDragHelper, between a collapsed top,
 * where only its first child shows, and an open top, where its full measured height shows.
 * slideOffset is the shared state. Drags and settles set it in onViewPositionChanged, onLayout
 * rebuilds the panel's top from it, and each change reaches every listener's onPanelSlide. When
 * the helper goes idle, onPanelStateChanged is sent only if the open or closed state differs from
 * the last one reported.
 */
package com.prisario.music.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout with a panel that slides up from the bottom. The first child is the main content; the
 * second child is the panel. Collapsed, the panel shows only the height of its own first child
 * (a small bar) below the content; dragged up it opens to its full height over the content.
 * Listeners hear the slide offset, 0 collapsed to 1 expanded.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * Hears the panel moving and settling.
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, boolean expanded);
    }

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private float slideOffset;
    /**
     * Last state reported through onPanelStateChanged; starts false, matching a collapsed panel.
     */
    private boolean expanded;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
        View panel = getPanel();
        if (panel != null) {
            // A new listener hears the current offset at once, so it can match a panel that is
            // already open.
            listener.onPanelSlide(panel, slideOffset);
        }
    }

    /**
     * Closes an open panel. Returns true when it did, so the back press is used up; false when
     * the panel was already closed.
     */
    public boolean handleBackPressed() {
        // Any partly opened panel counts as open and is animated back to the collapsed top.
        if (slideOffset > 0f) {
            smoothSlideTo(0f);
            return true;
        }
        return false;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /**
     * Height the panel shows while collapsed: the height of its first child.
     */
    private int getCollapsedHeight() {
        View panel = getPanel();
        if (panel instanceof ViewGroup && ((ViewGroup) panel).getChildCount() > 0) {
            return ((ViewGroup) panel).getChildAt(0).getMeasuredHeight();
        }
        // Without a first child the whole panel counts as the bar, so the slide range is 0 and the
        // panel cannot be dragged.
        return panel == null ? 0 : panel.getMeasuredHeight();
    }

    private int getSlideRange() {
        View panel = getPanel();
        return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - getCollapsedHeight());
    }

    private int topForOffset(float offset) {
        View panel = getPanel();
        int panelHeight = panel == null ? 0 : panel.getMeasuredHeight();
        // With height 1000, no padding, a panel of 800 and a bar of 100, the range is 700: offset
        // 0 gives top 1000 - 800 + 700 = 900, leaving the bar showing, and offset 1 gives 200.
        return getHeight() - getPaddingBottom() - panelHeight + (int) ((1f - offset) * getSlideRange());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        View panel = getPanel();
        // The panel is measured first because the content's height depends on the panel's first
        // child; it gets at most the inner height, so it can be shorter than the layout.
        if (panel != null) {
            panel.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST));
        }
        View content = getContent();
        if (content != null) {
            // The content fills the inner height less the bar, so it ends where the collapsed bar
            // begins.
            content.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight - getCollapsedHeight()), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContent();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + content.getMeasuredWidth(),
                    getPaddingTop() + content.getMeasuredHeight());
        }
        View panel = getPanel();
        if (panel != null) {
            if (getSlideRange() == 0) {
                slideOffset = 0f;
            }
            // Rebuilding the top from slideOffset keeps the panel where a drag or settle left it
            // across layout passes.
            int top = topForOffset(slideOffset);
            panel.layout(getPaddingLeft(), top, getPaddingLeft() + panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return getPanel() != null && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getPanel() == null) {
            return false;
        }
        dragHelper.processTouchEvent(ev);
        // Claiming a down that lands on the panel and that no child took makes the rest of the
        // gesture come here, so a drag can start on it.
        return dragHelper.getCapturedView() != null || ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && dragHelper.isViewUnder(getPanel(), (int) ev.getX(), (int) ev.getY());
    }

    @Override
    public void computeScroll() {
        // Each settle step moves the panel, which runs onViewPositionChanged, and asks for another
        // frame until the panel arrives.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void smoothSlideTo(float offset) {
        View panel = getPanel();
        if (panel != null && dragHelper.smoothSlideViewTo(panel, panel.getLeft(), topForOffset(offset))) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void dispatchSlide(View panel) {
        // Looping over a copy lets a listener add listeners from inside its callback without
        // breaking the loop.
        for (PanelSlideListener listener : new ArrayList<>(listeners)) {
            listener.onPanelSlide(panel, slideOffset);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the panel can be grabbed, and only when it is taller than its bar.
            return child == getPanel() && getSlideRange() > 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The open top is the smaller y, so this holds the panel between fully open and
            // collapsed.
            return Math.max(topForOffset(1f), Math.min(topForOffset(0f), top));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getSlideRange();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int range = getSlideRange();
            // With the numbers above, top 550 gives (900 - 550) / 700 = 0.5.
            slideOffset = range == 0 ? 0f : (topForOffset(0f) - top) / (float) range;
            dispatchSlide(changedView);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any upward fling opens and any downward fling closes; with no velocity the panel
            // opens only past halfway, so 0.6 opens and 0.5 closes.
            boolean open = yvel < 0 || yvel == 0 && slideOffset > 0.5f;
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), topForOffset(open ? 1f : 0f));
            ViewCompat.postInvalidateOnAnimation(SlidingUpPanelLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE) {
                return;
            }
            // Only an offset of 1 counts as expanded, and listeners hear only a change from the
            // last state reported.
            boolean nowExpanded = slideOffset >= 1f;
            if (nowExpanded != expanded) {
                expanded = nowExpanded;
                View panel = getPanel();
                for (PanelSlideListener listener : new ArrayList<>(listeners)) {
                    listener.onPanelStateChanged(panel, expanded);
                }
            }
        }
    }
}
