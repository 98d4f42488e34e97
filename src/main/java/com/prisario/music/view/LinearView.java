package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import util.DensityUtils;

/**
 * A straight line (its background colour, set by the theme). Left to wrap its height it is 1dp
 * thick.
 */
public class LinearView extends View {

    public LinearView(Context context) {
        super(context);
    }

    public LinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thickness = DensityUtils.dp2px(getContext(), 1f);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(thickness, heightMeasureSpec));
    }
}
