package toast;

import android.graphics.drawable.GradientDrawable;

/**
 * The rounded box a custom toast's text sits in: fill colour, corner radius and inner padding,
 * sizes in pixels.
 */
public class ToastBackground {
    private int color = 0xFF262626;
    private int cornerRadius;
    private int padding;

    public ToastBackground setColor(int color) {
        this.color = color;
        return this;
    }

    public ToastBackground setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public ToastBackground setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    int getColor() {
        return color;
    }

    int getPadding() {
        return padding;
    }

    GradientDrawable createDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }
}
