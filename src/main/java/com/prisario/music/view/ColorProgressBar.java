package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.DensityUtils;

/**
 * Vertical bar with a round thumb, as one band of an equalizer panel. Progress runs from 0 (thumb
 * at the bottom) to 1 (thumb at the top). The thumb's diameter is the width inside the padding,
 * so its centre travels from one radius below the top to one radius above the bottom. The track
 * is coloured from the middle (progress 0.5) to the thumb.
 */
public class ColorProgressBar extends View {

    /** Hears every progress change, with a flag telling whether the user's finger made it. */
    public interface OnProgressChangedListener {
        void onProgressChanged(ColorProgressBar progressBar, boolean changedByUser, float progress);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = 0.5f;
    private OnProgressChangedListener listener;

    public ColorProgressBar(Context context) {
        this(context, null);
    }

    public ColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float trackWidth = DensityUtils.dp2px(context, 3f);
        trackPaint.setColor(0x335B5A5E);
        trackPaint.setStrokeWidth(trackWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(0xFF279CFB);
        fillPaint.setStrokeWidth(trackWidth);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(0xFFFFFFFF);
        thumbStrokePaint.setColor(0xFF279CFB);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(DensityUtils.dp2px(context, 2f));
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return progress;
    }

    /** Sets the progress, kept between 0 and 1; the listener hears it as not made by the user. */
    public void setProgress(float progress) {
        changeProgress(progress, false);
    }

    /** The thumb centre's y in the parent's coordinates. */
    public float getThumbCenterY() {
        return getTop() + thumbY();
    }

    private float thumbRadius() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    /** The thumb centre's y in this view. */
    private float thumbY() {
        float radius = thumbRadius();
        return radius + (1f - progress) * Math.max(0f, getHeight() - 2 * radius);
    }

    private void changeProgress(float value, boolean byUser) {
        float clamped = Float.isNaN(value) ? 0f : Math.max(0f, Math.min(1f, value));
        if (clamped == progress) {
            return;
        }
        progress = clamped;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, byUser, progress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = thumbRadius();
        float x = getPaddingLeft() + radius;
        float top = radius;
        float bottom = getHeight() - radius;
        float middle = (top + bottom) / 2f;
        float thumbY = thumbY();
        canvas.drawLine(x, top, x, bottom, trackPaint);
        canvas.drawLine(x, middle, x, thumbY, fillPaint);
        float thumbRadius = Math.max(0f, radius - thumbStrokePaint.getStrokeWidth() / 2f);
        canvas.drawCircle(x, thumbY, thumbRadius, thumbPaint);
        canvas.drawCircle(x, thumbY, thumbRadius, thumbStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                trackTouch(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                setPressed(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void trackTouch(float y) {
        float radius = thumbRadius();
        float range = getHeight() - 2 * radius;
        if (range > 0) {
            changeProgress(1f - (y - radius) / range, true);
        }
    }
}
