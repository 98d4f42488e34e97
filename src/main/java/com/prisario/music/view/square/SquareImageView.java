/*
 * Sizes an image view by a swappable rule: each measure pass hands both offered specs to the
 * current SizeMeasurer and lays out with the two specs it returns.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose size follows a SizeMeasurer rule (a ratio or a square); square by default.
 */
public class SquareImageView extends AppCompatImageView {

    /**
     * The default SquareRatio(1f) gives an exact square whose side is the smaller offered size,
     * e.g. offered 300 by 500 measures 300 by 300.
     */
    private SquareHelper.SizeMeasurer measurer = new SquareRatio(1f);

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSquare(SquareHelper.SizeMeasurer measurer) {
        this.measurer = measurer;
        // Without requestLayout the new rule would only apply at the next measure something else
        // triggers.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] specs = measurer.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(specs[0], specs[1]);
    }
}
