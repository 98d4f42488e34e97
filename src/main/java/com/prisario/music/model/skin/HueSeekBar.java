/*
 * Seek bar whose track is a rainbow and whose progress, 0 to 72, maps linearly to a hue in
 * degrees, five degrees per step; the color it yields always has full saturation and value.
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

public class HueSeekBar extends SeekBar {

    public HueSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(72);
        setProgressDrawable(createHueDrawable());
    }

    public static Drawable createHueDrawable() {
        int[] hue = new int[24];
        // 23 intervals of about 15.65 degrees span the 24 stops.
        float interval = 360 / (float) (hue.length - 1);
        float[] hsv = new float[]{0, 1, 1};
        for (int i = 0; i < hue.length; i++) {
            // Stops run evenly from 0 to 360 degrees, and the last wraps to 0, so both ends are red.
            hsv[0] = i * interval % 360;
            hue[i] = Color.HSVToColor(hsv);
        }
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, hue);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(8);
        // The progress layer is transparent, so the rainbow stays visible across the whole track.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, new ColorDrawable(0)});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    public int getColor() {
        return Color.HSVToColor(new float[]{getHue(), 1, 1});
    }

    public float getHue() {
        // Progress 18 gives 18 × 360 / 72 = 90 degrees.
        return getProgress() * 360f / (float) getMax();
    }

    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the hue is kept and it is truncated: 97 degrees gives 19.4, stored as 19, read back
        // as 95.
        setProgress((int) (hsv[0] * getMax() / 360));
    }

}
