/*
 * Measures through a replaceable SizeMeasurer: onMeasure hands it the incoming specs and passes
 * the two it returns, width first, to FrameLayout, which sizes the frame and its children within
 * them.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose size follows a SizeMeasurer rule (a ratio or a square); square by default.
 */
public class SquareFrameLayout extends FrameLayout {

    private SquareHelper.SizeMeasurer measurer = new SquareRatio(1f);

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSquare(SquareHelper.SizeMeasurer measurer) {
        this.measurer = measurer;
        // Asks for a new measure pass so the new rule applies at once.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] specs = measurer.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(specs[0], specs[1]);
    }
}
