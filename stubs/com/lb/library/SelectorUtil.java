// Stand-in for the maker's utility library (not served by any registry): selected-state colours.
package com.lb.library;

import android.content.res.ColorStateList;

/** Builds colour lists that switch on the selected state. */
public final class SelectorUtil {

    private static final int[] SELECTED = new int[]{android.R.attr.state_selected};

    private SelectorUtil() {
    }

    public static ColorStateList createColorStateList(int normalColor, int selectedColor) {
        return new ColorStateList(new int[][]{SELECTED, new int[0]}, new int[]{selectedColor, normalColor});
    }
}
