package com.prisario.music.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Scrolling-content behaviour that keeps the end of the content on screen. The plain behaviour
 * sizes the content for a collapsed app bar, so while the bar is expanded the last part of the
 * content lies below the screen; this one pads the content's bottom by the part of the bar
 * still open. Dragging can be switched off as in DragViewBehavior.
 */
public class FixScrollingFooterBehavior extends DragViewBehavior {

    public FixScrollingFooterBehavior() {
    }

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        boolean changed = super.onDependentViewChanged(parent, child, dependency);
        if (dependency instanceof AppBarLayout) {
            AppBarLayout appBar = (AppBarLayout) dependency;
            int bottomPadding = Math.max(0, appBar.getTotalScrollRange() + appBar.getTop());
            if (bottomPadding != child.getPaddingBottom()) {
                child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), bottomPadding);
                child.requestLayout();
                return true;
            }
        }
        return changed;
    }
}
