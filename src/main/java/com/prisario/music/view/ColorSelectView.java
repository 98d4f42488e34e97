/*
 * Builds one round swatch child per entry of COLORS and stores each colour as an Integer tag on
 * its swatch. A tap and setSelectedColor both go through select, which stores the colour and
 * repaints every swatch; only taps notify the listener. updateSwatches reads the colours back from
 * the tags, so every child must carry such a tag for its cast to hold.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import util.DensityUtils;

/**
 * Row of round colour swatches for the lyric colour; tapping one selects it (it gets a ring) and
 * tells the listener.
 */
public class ColorSelectView extends LinearLayout {

    /**
     * Hears the lyric colour picked.
     */
    public interface OnColorSelectedListener {
        void onLyricColorSelected(int color);
    }

    /**
     * Swatches are created in this order, one per entry, left to right.
     */
    public static final int[] COLORS = {
            0xFFFFDB65, 0xFFFFFFFF, 0xFFFF5A5A, 0xFFFF9800, 0xFF4CAF50, 0xFF03A9F4, 0xFF3F51B5, 0xFF9C27B0
    };

    private OnColorSelectedListener listener;
    /**
     * Starts as the first entry, so that swatch has the ring before any call.
     */
    private int selectedColor = COLORS[0];

    public ColorSelectView(Context context) {
        this(context, null);
    }

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = DensityUtils.dp2px(context, 28f);
        int margin = DensityUtils.dp2px(context, 6f);
        for (int color : COLORS) {
            View swatch = new View(context);
            swatch.setTag(color);
            // The cast to Integer works because the tag set just above is the autoboxed colour.
            swatch.setOnClickListener(v -> select((Integer) v.getTag(), true));
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(swatch, params);
        }
        // Needed here because the swatches have no background until this runs.
        updateSwatches();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the colour as selected without telling the listener.
     */
    public void setSelectedColor(int color) {
        select(color, false);
    }

    /**
     * A colour that is not in COLORS is still stored; no swatch then matches it and none shows a
     * ring.
     */
    private void select(int color, boolean notify) {
        selectedColor = color;
        updateSwatches();
        if (notify && listener != null) {
            listener.onLyricColorSelected(color);
        }
    }

    private void updateSwatches() {
        int ring = DensityUtils.dp2px(getContext(), 3f);
        for (int i = 0; i < getChildCount(); i++) {
            View swatch = getChildAt(i);
            int color = (Integer) swatch.getTag();
            // A new drawable is built per swatch on each call, so the ring of an earlier selection
            // is dropped and only the swatch equal to selectedColor gets the stroke.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            if (color == selectedColor) {
                circle.setStroke(ring, 0x80808080);
            }
            swatch.setBackground(circle);
        }
    }
}
