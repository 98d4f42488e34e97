/*
 * Draws a bar graph from byte arrays passed in through the equalizer listener callback, with a
 * peak marker above each bar that falls back down with growing speed. onSizeChanged fixes how many
 * bars fit and allocates the peak arrays. setData converts incoming bytes under a lock, and each
 * onDraw pass scales the latest data and moves the peaks. A refresh task is posted when the view
 * attaches and removed when it detaches, and data is taken only when the callback reports control.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DisplayUtil;

import java.util.Arrays;

public class VisualizerView extends View implements VisualizerController.EqualizerListener {

    /**
     * Guards dataBuffer, which setData may replace from a thread other than the one drawing.
     */
    private final Object lock = new Object();
    private int[] dataBuffer;
    private int[] peaks;
    private int[] fallTicks;
    private int barCount;
    private boolean valid;
    /**
     * Each bar takes one spacing and is followed by one spacing of gap, and the same distance
     * separates a bar top from its resting peak; the constructor converts it to 5dp.
     */
    private int barSpacing = 5;
    /**
     * Acceleration applied to the falling peaks.
     */
    private int gravity = 1;
    private Paint paint;
    private boolean attached = false;
    private Runnable refreshTask = new VisualizerRefreshTask(this);

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x80ffffff);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(barSpacing);
        barSpacing = DisplayUtil.dp2px(context, 5.0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Removing before posting keeps a repeated attach from queueing the refresh task twice.
        removeCallbacks(refreshTask);
        postDelayed(refreshTask, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
        removeCallbacks(refreshTask);
    }

    @Override
    public void onDataUpdate(boolean hasControl, byte[] data) {
        if (hasControl) {
            setData(data);
        }
    }

    @Override
    public boolean isReady() {
        // True only while the view is attached and setValid(true) has been called.
        return attached && valid;
    }

    private int[] getData() {
        synchronized (lock) {
            return dataBuffer;
        }
    }

    public void setData(byte[] data) {
        synchronized (lock) {
            if (data == null) {
                dataBuffer = null;
            } else {
                // The buffer always has barCount entries: bytes beyond barCount are ignored, and
                // bars beyond the data length stay 0. Math.abs maps each signed byte to 0..128, so
                // -128 becomes 128.
                dataBuffer = new int[barCount];
                int size = data.length;
                for (int i = 0; i < barCount; i++) {
                    if (i < size) {
                        dataBuffer[i] = Math.abs(data[i]);
                    }
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] heights = computeBarHeights();
        if (heights != null && heights.length >= barCount) {
            // Rotating 180 degrees about the center makes y=0 the bottom edge, so each line from
            // heights[i] to 0 grows upward from the bottom, and bar 0 ends up on the right.
            canvas.rotate(180, getWidth() / 2f, getHeight() / 2f);
            // Centers the run of bars, since n bars plus n-1 gaps span (2n-1) spacings. For
            // example, width 1000, spacing 10 and 50 bars leave (1000-990)/2 = 5px on each side.
            float startX = (getWidth() - (barCount * 2 - 1) * barSpacing) / 2.0f;
            for (int i = 0; i < barCount; i++) {
                canvas.drawPoint(startX, peaks[i], paint);
                canvas.drawLine(startX, heights[i], startX, 0, paint);
                startX += (float) (barSpacing * 2);
            }

            canvas.rotate(-180, getWidth() / 2f, getHeight() / 2f);
        }
    }

    private int[] computeBarHeights() {
        int[] resultBarHeights = null;
        if (getData() != null) {
            if (barCount > 0) {
                resultBarHeights = Arrays.copyOf(getData(), barCount);
            }
        }
        if (resultBarHeights == null || peaks == null) {
            return null;
        }
        // Integer factor stretching the 0..128 range to the height minus two spacings. Height 300
        // with spacing 10 gives 280/128 = 2, and a view shorter than that still gets 1.
        int scaleFactor = (getHeight() - barSpacing * 2) / 128;
        if (scaleFactor <= 0) {
            scaleFactor = 1;
        }
        int count = resultBarHeights.length;
        for (int i = 0; i < count; i++) {
            resultBarHeights[i] *= scaleFactor;
        }

        for (int i = 0; i < count; i++) {
            // Each frame a peak drops by tick*tick*gravity/2 in integer math, so with gravity 1 it
            // falls 0, 0, 2, 4, 8 pixels on ticks 0 through 4. Once it reaches one spacing above
            // its bar it is pinned there and its tick restarts.
            int fallTick = fallTicks[i];
            peaks[i] -= fallTick * gravity * fallTick / 2;
            fallTicks[i] = fallTick + 1;
            if (peaks[i] <= resultBarHeights[i] + barSpacing) {
                peaks[i] = resultBarHeights[i] + barSpacing;
                fallTicks[i] = 0;
            }
        }

        return resultBarHeights;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 1000px wide view with spacing 10 holds 50 bars; reallocating resets every peak to 0
        // after a resize.
        barCount = w / (barSpacing * 2);
        peaks = new int[barCount];
        fallTicks = new int[barCount];
    }

    public void setColorWithAlpha(int alpha, int color) {
        // Keeps the RGB of color but replaces its alpha; postInvalidate lets this be called off
        // the UI thread.
        int newColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        paint.setColor(newColor);
        postInvalidate();
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
