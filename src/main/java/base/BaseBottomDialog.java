package base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prisario.base.activity.BaseDialog;

import theme.Theme;
import theme.ThemeManager;

/**
 * A sheet along the bottom of the screen. The subclass builds the content in createContentView;
 * the base wraps it in a layout that can be dragged down to dismiss the sheet, and draws the
 * sheet background (getBackgroundDrawable with rounded top corners).
 */
public abstract class BaseBottomDialog extends BaseDialog {
    /**
     * The sheet: the draggable layout holding the content view.
     */
    protected View rootView;
    private DragLayout dragLayout;

    /**
     * Builds the sheet's content.
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dragLayout = new DragLayout(inflater.getContext());
        View content = createContentView(inflater, dragLayout, savedInstanceState);
        if (content != null) {
            if (content.getParent() == null) {
                dragLayout.addView(content);
            }
        }
        rootView = dragLayout;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = getDialogHeight(getResources().getConfiguration());
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = getDimAmount();
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = getDialogHeight(newConfig);
            window.setAttributes(params);
        }
    }

    /**
     * The sheet height in pixels, or WRAP_CONTENT to fit the content.
     */
    protected int getDialogHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * How much the screen behind the sheet is darkened, from 0 to 1.
     */
    protected float getDimAmount() {
        return 0.5f;
    }

    /**
     * Opacity of the sheet background, from 0 to 1.
     */
    protected float getBackgroundAlpha() {
        return 1f;
    }

    /**
     * The sheet background before corners and opacity are applied: the theme's dialog
     * background.
     */
    protected Drawable getBackgroundDrawable() {
        return ThemeManager.getInstance().getCurrentTheme().getDialogBackground();
    }

    /**
     * Corner radii in the order GradientDrawable.setCornerRadii takes them: the two top corners
     * are rounded by 12 dp.
     */
    protected float[] getCornerRadii() {
        float radius = 12 * getResources().getDisplayMetrics().density;
        return new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
    }

    /**
     * Builds the background for the sheet view: a plain colour background gets the corner radii;
     * every background gets the opacity of getBackgroundAlpha.
     */
    protected Drawable buildBackground(View view) {
        if (view == null) {
            return null;
        }
        Drawable drawable = getBackgroundDrawable();
        if (drawable instanceof ColorDrawable) {
            GradientDrawable rounded = new GradientDrawable();
            rounded.setColor(((ColorDrawable) drawable).getColor());
            rounded.setCornerRadii(getCornerRadii());
            drawable = rounded;
        }
        if (drawable != null) {
            drawable = drawable.mutate();
            drawable.setAlpha(Math.round(255 * getBackgroundAlpha()));
        }
        return drawable;
    }

    /**
     * Sets the sheet background.
     */
    protected void setDialogBackground(Drawable background) {
        if (rootView != null) {
            rootView.setBackground(background);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        setDialogBackground(buildBackground(rootView));
    }

    /**
     * Turns dragging the sheet down on or off, for example while a slider in it is held.
     */
    protected void setDragEnabled(boolean enabled) {
        if (dragLayout != null) {
            dragLayout.dragEnabled = enabled;
        }
    }

    /**
     * Follows a downward drag with the sheet. Let go past a third of its height, the sheet is
     * dismissed; otherwise it slides back.
     */
    private class DragLayout extends FrameLayout {
        private final int touchSlop;
        boolean dragEnabled = true;
        private float downY;
        private boolean dragging;

        DragLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (!dragEnabled) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getRawY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getRawY() - downY > touchSlop && !canChildScrollUp(this, event)) {
                        dragging = true;
                    }
                    break;
                default:
                    break;
            }
            return dragging;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getRawY();
                    return dragEnabled;
                case MotionEvent.ACTION_MOVE:
                    setTranslationY(Math.max(0, event.getRawY() - downY));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    if (getTranslationY() > getHeight() / 3f) {
                        dismissAllowingStateLoss();
                    } else {
                        animate().translationY(0).setDuration(150).start();
                    }
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Whether a scrollable view under the touch point is scrolled down, so the drag belongs
         * to it.
         */
        private boolean canChildScrollUp(View view, MotionEvent event) {
            if (view != this && view.canScrollVertically(-1)) {
                return true;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                int[] location = new int[2];
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    View child = group.getChildAt(i);
                    child.getLocationOnScreen(location);
                    if (event.getRawX() >= location[0] && event.getRawX() < location[0] + child.getWidth()
                            && event.getRawY() >= location[1] && event.getRawY() < location[1] + child.getHeight()
                            && canChildScrollUp(child, event)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
