/*
 * Draws the labels in equal slices of the padded height and maps a touch's y to the slice under
 * it. setLabels replaces the list and clears the pick. Each down and move goes to pick, which
 * updates selectedIndex, redraws and calls the listener. Lifting the finger clears the highlight
 * without a callback, and onDraw colours and emboldens whichever label selectedIndex names.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtils;

/**
 * Vertical strip of index letters beside a list. Touching or sliding over it picks a letter; the
 * letter under the finger is drawn in the selected colour and reported to the listener.
 */
public class RecyclerIndexBar extends View {

    /**
     * Hears the letter picked on the bar.
     */
    public interface OnIndexSelectedListener {
        void onIndexSelected(int index, String label);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> labels = new ArrayList<>();
    private int selectedColor = 0xFF3F51B5;
    private int normalColor = 0xFF808080;
    /**
     * -1 means no label is picked; setLabels and a lifted finger both return to it, so a stale
     * index never points into a new list.
     */
    private int selectedIndex = -1;
    private OnIndexSelectedListener listener;

    public RecyclerIndexBar(Context context) {
        this(context, null);
    }

    public RecyclerIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Centre alignment makes drawText's x the middle of each label, which onDraw puts at the
        // middle of the padded width.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.sp2px(context, 11f));
    }

    /**
     * Colour of the picked letter and of the others.
     */
    public void setColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        invalidate();
    }

    public void setLabels(List<String> labels) {
        this.labels.clear();
        this.labels.addAll(labels);
        selectedIndex = -1;
        invalidate();
    }

    public void setOnIndexSelectedListener(OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = labels.size();
        if (count == 0) {
            return;
        }
        float top = getPaddingTop();
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) count;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so this centres the ascent-to-descent box in the cell; a cell of 20
        // with ascent -11 and descent 3 puts the baseline (20 + 11 - 3) / 2 = 14 below the cell's
        // top.
        float baselineOffset = (cell - metrics.ascent - metrics.descent) / 2f;
        for (int i = 0; i < count; i++) {
            textPaint.setColor(i == selectedIndex ? selectedColor : normalColor);
            textPaint.setFakeBoldText(i == selectedIndex);
            canvas.drawText(labels.get(i), x, top + cell * i + baselineOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no labels the touch is refused, so the gesture passes on and pick never runs on an
        // empty list.
        if (labels.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the gesture while the finger slides
                    // along the bar; it is allowed again on up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                pick(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                pick(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                invalidate();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void pick(float y) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) labels.size();
        // Cells count from the top padding: with padding 10 and cells of 20, y = 95 gives 85 / 20
        // = 4.25, index 4; the clamp turns a finger above or below the strip into the first or
        // last label.
        int index = (int) ((y - getPaddingTop()) / cell);
        index = Math.max(0, Math.min(labels.size() - 1, index));
        // Only a change of cell redraws and reports, so sliding within one letter fires the
        // listener once.
        if (index != selectedIndex) {
            selectedIndex = index;
            invalidate();
            if (listener != null) {
                listener.onIndexSelected(index, labels.get(index));
            }
        }
    }
}
