package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.DensityUtils;

/**
 * The range picker of the cut screen: a strip of frames of the video with a handle at each end of
 * the chosen range and a line at the playing position. Ranges and positions are fractions of the
 * video's length (0 to 1). Dragging a handle changes the range, never below the smallest range.
 */
public class VideoCutRangeView extends View {
    /** Number of frames the strip shows. */
    public static final int FRAME_COUNT = 10;

    /** Hears range changes. */
    public interface OnViewRangeChangedListener {
        void onViewRangeChanged(VideoCutRangeView view, boolean fromUser, float leftRange, float rightRange);

        /** A handle is being dragged; time is its place as a fraction of the length. */
        void onRangeDragged(VideoCutRangeView view, boolean left, float time);
    }

    private final Bitmap[] frames = new Bitmap[FRAME_COUNT];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frameRect = new Rect();
    private final RectF rect = new RectF();
    private final int handleWidth;
    private OnViewRangeChangedListener listener;
    private float leftRange = 0f;
    private float rightRange = 1f;
    private float minRange = 0f;
    private float progress = -1f;
    private int tintColor = Color.WHITE;
    private int frameCount;
    /** The handle being dragged: -1 left, 1 right, 0 none. */
    private int dragging;

    public VideoCutRangeView(Context context) {
        this(context, null);
    }

    public VideoCutRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = DensityUtils.dp2px(context, 12);
    }

    public void setOnViewRangeChangedListener(OnViewRangeChangedListener listener) {
        this.listener = listener;
    }

    public float getLeftRange() {
        return leftRange;
    }

    public float getRightRange() {
        return rightRange;
    }

    /**
     * The smallest range that can be chosen, as a fraction of the length.
     */
    public void setMinRange(float minRange) {
        this.minRange = Math.max(0f, Math.min(1f, minRange));
    }

    /**
     * Moves the position line to progress (a fraction of the length).
     */
    public void setProgress(float progress, boolean fromUser) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Adds the next frame of the strip; frames beyond FRAME_COUNT are ignored.
     */
    public void setScrollPaintBitmap(Bitmap bitmap) {
        if (frameCount < FRAME_COUNT) {
            frames[frameCount++] = bitmap;
            invalidate();
        }
    }

    /**
     * The colour of the handles and the range frame.
     */
    public void setTintColor(int color) {
        tintColor = color;
        invalidate();
    }

    private float stripWidth() {
        return Math.max(1, getWidth() - 2 * handleWidth);
    }

    private float xOf(float fraction) {
        return handleWidth + fraction * stripWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = stripWidth() / FRAME_COUNT;
        for (int i = 0; i < frameCount; i++) {
            Bitmap frame = frames[i];
            frameRect.set(0, 0, frame.getWidth(), frame.getHeight());
            rect.set(handleWidth + i * slot, 0, handleWidth + (i + 1) * slot, getHeight());
            canvas.drawBitmap(frame, frameRect, rect, null);
        }
        // Dims the parts outside the range.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(handleWidth, 0, xOf(leftRange), getHeight(), paint);
        canvas.drawRect(xOf(rightRange), 0, getWidth() - handleWidth, getHeight(), paint);
        // The range frame and its handles.
        paint.setColor(tintColor);
        canvas.drawRect(xOf(leftRange) - handleWidth, 0, xOf(leftRange), getHeight(), paint);
        canvas.drawRect(xOf(rightRange), 0, xOf(rightRange) + handleWidth, getHeight(), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2));
        canvas.drawRect(xOf(leftRange), 0, xOf(rightRange), getHeight(), paint);
        if (progress >= 0) {
            paint.setColor(Color.WHITE);
            float x = xOf(Math.max(leftRange, Math.min(rightRange, progress)));
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float fraction = Math.max(0f, Math.min(1f, (event.getX() - handleWidth) / stripWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer handle is taken.
                dragging = Math.abs(fraction - leftRange) <= Math.abs(fraction - rightRange) ? -1 : 1;
                getParent().requestDisallowInterceptTouchEvent(true);
                moveHandle(fraction);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveHandle(fraction);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveHandle(float fraction) {
        if (dragging < 0) {
            leftRange = Math.min(fraction, rightRange - minRange);
            leftRange = Math.max(0f, leftRange);
        } else if (dragging > 0) {
            rightRange = Math.max(fraction, leftRange + minRange);
            rightRange = Math.min(1f, rightRange);
        } else {
            return;
        }
        invalidate();
        if (listener != null) {
            listener.onRangeDragged(this, dragging < 0, dragging < 0 ? leftRange : rightRange);
            listener.onViewRangeChanged(this, true, leftRange, rightRange);
        }
    }
}
