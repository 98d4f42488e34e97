/*
 * Seek bar that picks the HSV value for a fixed hue at full saturation, its track running from
 * black to the pure color of that hue.
 */
package com.prisario.music.model.skin;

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
        // Starts with a red track.
        setHue(0);
    }

    public int getColor() {
        // Clamped to 0..1; progress 50 of 100 gives value 0.5.
        float value = Math.max(0, Math.min(1, (float) getProgress() / (float) getMax()));
        return Color.HSVToColor(new float[]{hue, 1, value});
    }

    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the value of the given color is used; its hue must be set separately through
        // setHue.
        setProgress((int) (hsv[2] * getMax()));
    }

    /**
     * Rebuilds the track for the new hue; ColorSelectorView calls it whenever the hue bar moves.
     */
    public void setHue(float hue) {
        this.hue = hue;
        int[] saturation = new int[2];
        saturation[0] = Color.HSVToColor(new float[]{this.hue, 1, 0});
        saturation[1] = Color.HSVToColor(new float[]{this.hue, 1, 1});
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, saturation);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(8);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, new ColorDrawable(0)});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        setProgressDrawable(layerDrawable);
        // Re-applies the current progress to the freshly installed drawable.
        setProgress(getProgress());
    }

}
