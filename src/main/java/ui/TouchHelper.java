package ui;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.music.view.SelectBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user switch a feature on by touching one of its controls while it is off. The
 * activity offers every touch event first; while the given switch is off, a tap that starts and
 * ends on one of the watched views (found by id, or given directly) is used up and turns the
 * switch on instead of reaching the disabled control.
 */
public class TouchHelper {

    private final Activity activity;
    private final List<Integer> clickViewIds = new ArrayList<>();
    private final List<View> touchViews = new ArrayList<>();
    private final int[] location = new int[2];
    private SelectBox selectBox;
    private View downTarget;

    public TouchHelper(Activity activity) {
        this.activity = activity;
    }

    public void setSelectBox(SelectBox selectBox) {
        this.selectBox = selectBox;
    }

    public void addClickViewIds(int... ids) {
        for (int id : ids) {
            clickViewIds.add(id);
        }
    }

    public void addTouchViews(View... views) {
        for (View view : views) {
            if (view != null) {
                touchViews.add(view);
            }
        }
    }

    /**
     * Returns true when the event was used up here and must not be dispatched further.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (selectBox == null || selectBox.isSelected()) {
            downTarget = null;
            return false;
        }
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTarget = findTarget(x, y);
                return downTarget != null;
            case MotionEvent.ACTION_UP:
                if (downTarget == null) {
                    return false;
                }
                if (contains(downTarget, x, y)) {
                    selectBox.performClick();
                }
                downTarget = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                boolean used = downTarget != null;
                downTarget = null;
                return used;
            default:
                return downTarget != null;
        }
    }

    private View findTarget(int x, int y) {
        for (int id : clickViewIds) {
            View view = activity.findViewById(id);
            if (view != null && contains(view, x, y)) {
                return view;
            }
        }
        for (View view : touchViews) {
            if (contains(view, x, y)) {
                return view;
            }
        }
        return null;
    }

    private boolean contains(View view, int x, int y) {
        if (!view.isShown()) {
            return false;
        }
        view.getLocationOnScreen(location);
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
