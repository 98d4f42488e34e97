package com.prisario.music.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;

/**
 * Scrolling-content behaviour below an AppBarLayout whose link to the app bar can be switched
 * off: with dragging disabled the content's nested scrolling is turned off, so scrolling the list
 * no longer collapses or expands the bar.
 */
public class DragViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    private boolean dragEnabled = true;
    private WeakReference<View> childRef;

    public DragViewBehavior() {
    }

    public DragViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnable(boolean enable) {
        dragEnabled = enable;
        View child = childRef == null ? null : childRef.get();
        if (child != null) {
            ViewCompat.setNestedScrollingEnabled(child, enable);
        }
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        childRef = new WeakReference<>(child);
        ViewCompat.setNestedScrollingEnabled(child, dragEnabled);
        return super.onLayoutChild(parent, child, layoutDirection);
    }
}
