/*
 * Draws the picture as usual, then fills the whole canvas with maskColor on top of it.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that lays a translucent colour over its picture, so text drawn on top stays
 * readable.
 */
public class MaskImageView extends AppCompatImageView {

    /**
     * Fully transparent by default, which onDraw treats as no mask.
     */
    private int maskColor = Color.TRANSPARENT;

    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped when there is no drawable, so an empty view stays untinted, and at zero alpha,
        // where the fill would change nothing.
        if (getDrawable() != null && Color.alpha(maskColor) != 0) {
            canvas.drawColor(maskColor);
        }
    }
}
