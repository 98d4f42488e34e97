package util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/** Small view helpers that tolerate a missing (null) view. */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }

    /** Hides the view (GONE) or shows it again. */
    public static void setHidden(View view, boolean hidden) {
        if (view != null) {
            view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public static void setSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    /** Enables or disables the view and, for a group, every view inside it. */
    public static void setEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    /** Background for list items of the older screens: the colour shows only while pressed. */
    public static void setItemBackground(View view, int pressedColor) {
        setBackground(view, DrawableUtils.createSelectorDrawable(0, pressedColor));
    }
}
