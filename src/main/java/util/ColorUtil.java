package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/** State sets, colour state lists and state drawables for themed views. */
public final class ColorUtil {

    public static final int[] STATE_DEFAULT = new int[0];
    public static final int[] STATE_ENABLED = new int[]{android.R.attr.state_enabled};
    public static final int[] STATE_DISABLED = new int[]{-android.R.attr.state_enabled};
    public static final int[] STATE_SELECTED = new int[]{android.R.attr.state_selected};
    private static final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};

    private ColorUtil() {
    }

    /** The selected colour while the view is selected, the normal colour otherwise. */
    public static ColorStateList createSelectedColorList(int normal, int selected) {
        return new ColorStateList(new int[][]{STATE_SELECTED, STATE_DEFAULT}, new int[]{selected, normal});
    }

    /** The disabled colour while the view is disabled, the enabled colour otherwise. */
    public static ColorStateList createEnabledColorList(int enabled, int disabled) {
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_DEFAULT}, new int[]{disabled, enabled});
    }

    public static ColorStateList createPressedStateList(int normal, int pressed) {
        return new ColorStateList(new int[][]{STATE_PRESSED, STATE_DEFAULT}, new int[]{pressed, normal});
    }

    /** Three states: disabled wins over selected, which wins over normal. */
    public static ColorStateList createColorList(int normal, int selected, int disabled) {
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_SELECTED, STATE_DEFAULT},
                new int[]{disabled, selected, normal});
    }

    /**
     * Selected-state list where the normal colour gets the given alpha (0-255) and the selected
     * state shows the accent colour.
     */
    public static ColorStateList mixColorWithAlpha(int normal, int selected, int alpha) {
        int faded = (normal & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
        return createSelectedColorList(faded, selected);
    }

    /** Two drawables from resources: index 0 for the normal state, index 1 while selected. */
    public static Drawable createSelectedDrawable(Context context, int[] resIds) {
        return createSelectedDrawable(ContextCompat.getDrawable(context, resIds[0]),
                ContextCompat.getDrawable(context, resIds[1]), null);
    }

    /** Normal, selected and (when not null) disabled drawables combined into one. */
    public static Drawable createSelectedDrawable(Drawable normal, Drawable selected, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        if (disabled != null) {
            drawable.addState(STATE_DISABLED, disabled);
        }
        drawable.addState(STATE_SELECTED, selected);
        drawable.addState(STATE_DEFAULT, normal);
        return drawable;
    }

    /** Shows the pressed drawable while the view is pressed, the normal one otherwise. */
    public static Drawable createStateDrawable(Drawable pressed, Drawable normal) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATE_PRESSED, pressed);
        drawable.addState(STATE_DEFAULT, normal);
        return drawable;
    }

    /** Flat background in the normal colour that turns to the pressed colour on touch. */
    public static Drawable createPressedDrawable(int normal, int pressed) {
        return DrawableUtils.createSelectorDrawable(normal, pressed);
    }
}
