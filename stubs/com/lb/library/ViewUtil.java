// Stand-in for the maker's utility library (not served by any registry): view backgrounds.
package com.lb.library;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;

/** Background helpers. */
public final class ViewUtil {

    private ViewUtil() {
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /** Tints the view's current background with one colour. */
    public static void tintBackground(View view, int color) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }
}
