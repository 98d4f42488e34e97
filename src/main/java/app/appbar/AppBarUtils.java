/*
 * Finds the AppBarLayout that shares a nearby CoordinatorLayout with a view, and switches dragging
 * on or off for the behaviors of a CoordinatorLayout's children. setDragEnabled only posts the
 * work to the layout's queue. When dragging is disabled, every AppBarLayout child is also expanded
 * without animation.
 */
package app.appbar;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.music.view.behavior.DragViewBehavior;
import com.prisario.music.view.behavior.FixScrollingFooterBehavior;

public class AppBarUtils {

    /**
     * Returns the first AppBarLayout that is a direct child of the nearest CoordinatorLayout
     * ancestor. An app bar nested deeper, or a missing coordinator, gives null.
     */
    public static AppBarLayout findAppBar(View view) {
        ViewParent viewParent = view.getParent();
        ViewGroup coordinatorLayout = null;
        int depth = 0;
        // Only the first five ancestors are searched for a CoordinatorLayout.
        while (true) {
            // A coordinator that is the sixth ancestor is never reached, so the result is null.
            if (depth >= 5 || viewParent == null) {
                break;
            }
            if (viewParent instanceof CoordinatorLayout) {
                coordinatorLayout = (CoordinatorLayout) viewParent;
                break;
            }
            viewParent = viewParent.getParent();
            depth++;
        }
        if (coordinatorLayout != null) {
            for (int i = 0; i < coordinatorLayout.getChildCount(); i++) {
                View childAt = coordinatorLayout.getChildAt(i);
                if (childAt instanceof AppBarLayout) {
                    return (AppBarLayout) childAt;
                }
            }
        }
        return null;
    }

    /**
     * Each child's params are cast to CoordinatorLayout.LayoutParams, so every child must carry
     * them or the cast throws.
     */
    private static void setDragEnabledForChildren(CoordinatorLayout layout, boolean enable) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            CoordinatorLayout.Behavior behavior = params.getBehavior();
            // Enabling clears the drag callback; disabling installs NoDragCallback, whose canDrag
            // returns false.
            if (behavior instanceof AppBarLayout.Behavior) {
                ((AppBarLayout.Behavior) behavior).setDragCallback(enable ? null : new NoDragCallback());
            } else if (behavior instanceof DragViewBehavior) {
                ((DragViewBehavior) behavior).setDragEnable(enable);
            } else if (behavior instanceof FixScrollingFooterBehavior) {
                ((FixScrollingFooterBehavior) behavior).setDragEnable(enable);
            } else if (behavior instanceof AppBarLayout.ScrollingViewBehavior) {
                // A plain ScrollingViewBehavior is replaced, not changed, so later calls take the
                // DragViewBehavior branch.
                DragViewBehavior behavior2 = new DragViewBehavior();
                behavior2.setDragEnable(enable);
                params.setBehavior(behavior2);
            }
            // The bar is fully expanded so it stays shown while dragging is blocked.
            if (!enable && (child instanceof AppBarLayout)) {
                ((AppBarLayout) child).setExpanded(true, false);
            }
        }
    }

    public static void setDragEnabled(CoordinatorLayout layout, boolean enable) {
        if (layout == null) {
            return;
        }
        // A null layout is ignored, and the changes are not applied until the posted task runs.
        layout.post(() -> setDragEnabledForChildren(layout, enable));
    }

    static class NoDragCallback extends AppBarLayout.Behavior.DragCallback {
        @Override
        public boolean canDrag(AppBarLayout appBarLayout) {
            return false;
        }
    }
}
