package util;

import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import androidx.core.graphics.ColorUtils;

/**
 * Builds the shape drawables of themed views. Radii and stroke widths are in pixels. Pressed
 * colours are usually translucent overlays, so the pressed state shows them laid over the normal
 * colour.
 */
public final class DrawableUtils {

    private static final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};
    private static final int[] STATE_DEFAULT = new int[0];

    private DrawableUtils() {
    }

    /** Rectangle in the normal colour that shows the pressed colour while touched. */
    public static Drawable createSelectorDrawable(int normal, int pressed) {
        return createSelectorDrawable(normal, pressed, 0f);
    }

    /** Rounded rectangle in the normal colour that shows the pressed colour while touched. */
    public static Drawable createSelectorDrawable(int normal, int pressed, float radius) {
        return pressedStates(round(radius, normal), round(radius, ColorUtils.compositeColors(pressed, normal)));
    }

    /** Oval in the normal colour that shows the pressed colour while touched (icon buttons). */
    public static Drawable createCircleSelector(int normal, int pressed) {
        return pressedStates(oval(normal, 0, 0), oval(ColorUtils.compositeColors(pressed, normal), 0, 0));
    }

    /** Outlined rounded rectangle whose inside fills with the pressed colour while touched. */
    public static Drawable createStrokeRoundSelector(float radius, int strokeWidth, int strokeColor, int pressed) {
        return pressedStates(createStrokeDrawable(radius, strokeWidth, strokeColor, 0),
                createStrokeDrawable(radius, strokeWidth, strokeColor, pressed));
    }

    /** Solid rounded rectangle. */
    public static Drawable createRoundRect(float radius, int color) {
        return round(radius, color);
    }

    /** Rounded rectangle with a fill and a stroke of the given width. */
    public static Drawable createStrokeDrawable(float radius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = round(radius, fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** Rounded rectangle with a fill and a one-dp border. */
    public static Drawable createRoundDrawable(int fillColor, int strokeColor, float radius) {
        return createStrokeDrawable(radius, oneDp(), strokeColor, fillColor);
    }

    /** Rectangle with a fill and a one-dp border. */
    public static Drawable createRectDrawable(int fillColor, int strokeColor) {
        return createStrokeDrawable(0f, oneDp(), strokeColor, fillColor);
    }

    /** Oval with a fill and a one-dp border. */
    public static Drawable createRingDrawable(int fillColor, int strokeColor) {
        return oval(fillColor, oneDp(), strokeColor);
    }

    /**
     * Progress drawable for seek and progress bars: a rounded track in the background colour and
     * the filled part in the progress colour.
     */
    public static Drawable createProgressDrawable(int background, int progress, float radius) {
        Drawable track = round(radius, background);
        Drawable fill = new ClipDrawable(round(radius, progress), Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{track, fill});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }

    private static Drawable pressedStates(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATE_PRESSED, pressed);
        drawable.addState(STATE_DEFAULT, normal);
        return drawable;
    }

    private static GradientDrawable round(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    private static GradientDrawable oval(int color, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    private static int oneDp() {
        return Math.max(1, Math.round(Resources.getSystem().getDisplayMetrics().density));
    }
}
