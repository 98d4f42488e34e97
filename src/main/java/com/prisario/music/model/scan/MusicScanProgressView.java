/*
 * Draws a turning progress ring inside the view's padding, with the ring and arc colours taken
 * from one theme colour. startScanAnimation creates an endless linear animator that moves the
 * arc's angle from 0 to 360 every 1.2 seconds and redraws on each frame. stopScanAnimation cancels
 * the animator and clears it, so a later start builds a new one. Leaving the window also stops it.
 */
package com.prisario.music.model.scan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.graphics.ColorUtils;

/**
 * The busy ring of a library scan: a faint full circle with a bright arc that turns while the
 * scan runs. The colour is the theme colour the screen sets.
 */
public class MusicScanProgressView extends View {
    private static final float SWEEP = 90f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float angle;

    public MusicScanProgressView(Context context) {
        this(context, null);
    }

    public MusicScanProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicScanProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 4dp stroke, converted to pixels with the screen density.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        setColor(0xFF3F51B5);
    }

    public void setColor(int color) {
        arcPaint.setColor(color);
        // The track uses the same colour at alpha 0x33, so it shows as a faint version of the arc.
        trackPaint.setColor(ColorUtils.setAlphaComponent(color, 0x33));
        invalidate();
    }

    /** Starts turning the arc; calling it while it turns changes nothing. */
    public void startScanAnimation() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopScanAnimation() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field lets the guard in startScanAnimation allow a new start.
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator when the view leaves the window.
        stopScanAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole stroke inside the padding.
        float inset = trackPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(bounds, trackPaint);
        // Subtracting 90 starts the arc at the top: at angle 0 it runs from 12 to 3 o'clock.
        canvas.drawArc(bounds, angle - 90f, SWEEP, false, arcPaint);
    }
}
