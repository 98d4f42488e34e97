/*
 * A seek bar that picks the HSV value of one hue at full saturation, over a gradient from black to
 * that hue. ColorSelectorView calls setHue whenever the hue bar moves.
 */
package com.prisario.music.model.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.prisario.music.view.SeekBar;

public class SVSeekBar extends SeekBar {

    private float hue;

    public SVSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHue(0f);
    }

    public int getColor() {
        // The progress share is clamped to 0-1 and used as the value, so progress 0 is black.
        float value = Math.max(0f, Math.min(1f, (float) getProgress() / getMax()));
        return Color.HSVToColor(new float[]{hue, 1f, value});
    }

    public void setColor(int color) {
        float hsv[] = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the value of the argument is used; its hue and saturation are ignored.
        setProgress((int) (hsv[2] * getMax()));
    }

    public void setHue(float hue) {
        this.hue = hue;
        float[] hsv1 = new float[]{hue, 1f, 0f};
        float[] hsv2 = new float[]{hue, 1f, 1f};
        int colors[] = new int[]{Color.HSVToColor(hsv1), Color.HSVToColor(hsv2)};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(8f);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, new ColorDrawable(Color.TRANSPARENT)});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        // The current progress is applied again after the drawable is swapped.
        setProgressDrawable(layerDrawable);
        setProgress(getProgress());
    }

}
