package com.prisario.music.view.square;

import android.view.View;

/**
 * Makes a view square, its side the smaller of the offered width and height times a scale (1
 * fills the smaller side).
 */
public class SquareRatio implements SquareHelper.SizeMeasurer {

    private final float scale;

    public SquareRatio(float scale) {
        this.scale = scale;
    }

    @Override
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int smaller = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED ? width
                : View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED ? height
                : Math.min(width, height);
        int side = View.MeasureSpec.makeMeasureSpec((int) (smaller * scale), View.MeasureSpec.EXACTLY);
        return new int[]{side, side};
    }
}
