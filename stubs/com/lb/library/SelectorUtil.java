// Stand-in for the maker's utility library (not served by any registry): selected-state colours and drawables.
package com.lb.library;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/** Builds selectors that switch on the selected state. */
public final class SelectorUtil {

    private static final int[] SELECTED = new int[]{android.R.attr.state_selected};

    private SelectorUtil() {
    }

    public static ColorStateList createColorStateList(int normalColor, int selectedColor) {
        return new ColorStateList(new int[][]{SELECTED, new int[0]}, new int[]{selectedColor, normalColor});
    }

    /** Index 0 of {@code drawableIds} is the normal drawable, index 1 the selected one. */
    public static Drawable createSelector(Resources resources, int[] drawableIds) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(SELECTED, resources.getDrawable(drawableIds[1], null));
        drawable.addState(new int[0], resources.getDrawable(drawableIds[0], null));
        return drawable;
    }
}
