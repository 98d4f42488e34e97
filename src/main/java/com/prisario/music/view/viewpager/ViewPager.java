package com.prisario.music.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager whose listeners also learn whether a page was selected by the user's swipe or from
 * code. While disabled it cannot be swiped.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    /**
     * Page callbacks; fromUser tells a swipe from a change made in code.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position, boolean fromUser);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> pageListeners = new ArrayList<>();
    private boolean dragged;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int shown = toShownPosition(position);
                for (OnPageChangeListener listener : new ArrayList<>(pageListeners)) {
                    listener.onPageScrolled(shown, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (!shouldReportSelection()) {
                    return;
                }
                int shown = toShownPosition(position);
                for (OnPageChangeListener listener : new ArrayList<>(pageListeners)) {
                    listener.onPageSelected(shown, dragged);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING) {
                    dragged = true;
                } else if (state == SCROLL_STATE_IDLE) {
                    onScrollIdle();
                    dragged = false;
                }
                for (OnPageChangeListener listener : new ArrayList<>(pageListeners)) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        pageListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        pageListeners.remove(listener);
    }

    /**
     * Position reported to listeners for an internal page; subclasses that add pages map it.
     */
    protected int toShownPosition(int position) {
        return position;
    }

    /**
     * Whether a selection is passed on to listeners; subclasses can hide their own page jumps.
     */
    protected boolean shouldReportSelection() {
        return true;
    }

    /**
     * Called when a scroll has come to rest, before the listeners hear it.
     */
    protected void onScrollIdle() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onTouchEvent(ev);
    }
}
