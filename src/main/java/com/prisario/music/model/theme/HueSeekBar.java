/*
 * A seek bar whose progress picks a hue at full saturation and brightness, drawn over a rainbow
 * gradient. With a maximum of 72 each step is 5 degrees; getHue, getColor and setColor convert
 * between progress and hue in both directions.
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

public class HueSeekBar extends SeekBar {

    public HueSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(72);
        setProgressDrawable(createHueDrawable());
    }

    public static Drawable createHueDrawable() {
        int count = 24;
        int colors[] = new int[count];
        // 24 stops spread evenly from 0° to 360°. The first stop is 0° and the last wraps to 0°, so
        // both ends are red.
        float hue = ((float) 360) / (colors.length - 1);
        float hsv[] = new float[]{0f, 1f, 1f};
        for (int i = 0; i < colors.length; i++) {
            hsv[0] = (hue * i) % 360;
            colors[i] = Color.HSVToColor(hsv);
        }
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(8f);

        // The progress layer is transparent so the filled part does not hide the gradient.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, new ColorDrawable(Color.TRANSPARENT)});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;

    }

    public int getColor() {
        return Color.HSVToColor(new float[]{getHue(), 1f, 1f});
    }

    public float getHue() {
        // For example, progress 36 of 72 gives 180 degrees.
        return (float) getProgress() * 360f / getMax();
    }

    public void setColor(int color) {
        float hsv[] = new float[3];
        Color.colorToHSV(color, hsv);
        // The hue is truncated to a 5-degree step: 203 degrees gives 40.6, stored as 40, which
        // reads back as 200.
        setProgress((int) (hsv[0] * getMax() / 360f));
    }

}
