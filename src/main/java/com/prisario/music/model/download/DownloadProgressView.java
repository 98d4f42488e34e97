/*
 * Draws an item's download state as a small overlay whose look follows the state set by setState.
 * setState also makes the view clickable only in state 0 and redraws it. In state 1, onDraw
 * schedules its own next draw, so the arc keeps turning with no caller driving it. setProgress
 * clamps the fraction that the state 2 ring fills.
 */
package com.prisario.music.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import util.DensityUtils;

/**
 * Download state of an item, drawn over its picture. State 0: not downloaded, a round button
 * with a down arrow. State 1: waiting, a turning arc. State 2: downloading, a ring filling with
 * the progress. State 3: downloaded, nothing is drawn.
 */
public class DownloadProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int state;
    private float progress;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // Only the down-arrow button accepts clicks; the waiting, downloading and downloaded
        // states do not.
        setClickable(state == 0);
        invalidate();
    }

    /**
     * Fraction downloaded, 0 to 1, shown in state 2.
     */
    public void setProgress(float progress) {
        // Clamping keeps the sweep within one circle: 1.3 draws as 1 and -0.2 as 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 36dp square, which resolveSize keeps unless the parent's spec gives an exact
        // or smaller size.
        int size = DensityUtils.dp2px(getContext(), 36f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 3) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // On a 100 by 100 view this gives radius 40 and stroke 6.4, with the ring inset one stroke
        // inside the disc.
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.8f;
        float stroke = radius * 0.16f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x80000000);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFFFFFFF);
        ring.set(cx - radius + stroke, cy - radius + stroke, cx + radius - stroke, cy + radius - stroke);
        if (state == 0) {
            float arm = radius * 0.4f;
            canvas.drawLine(cx, cy - arm, cx, cy + arm, paint);
            canvas.drawLine(cx - arm * 0.7f, cy + arm * 0.3f, cx, cy + arm, paint);
            canvas.drawLine(cx + arm * 0.7f, cy + arm * 0.3f, cx, cy + arm, paint);
        } else if (state == 1) {
            // The start angle turns 360 degrees each second; at 250 ms past a whole second it is
            // 90.
            float start = (SystemClock.uptimeMillis() % 1000) * 0.36f;
            canvas.drawArc(ring, start, 90f, false, paint);
            // The next frame is requested in 40 ms, so the arc keeps turning while the state stays
            // 1.
            postInvalidateDelayed(40);
        } else {
            // Any state other than 0, 1 and 3 reaches here: a faint full ring, then a bright arc
            // from the top, 90 degrees at progress 0.25.
            paint.setAlpha(80);
            canvas.drawArc(ring, 0f, 360f, false, paint);
            paint.setAlpha(255);
            canvas.drawArc(ring, -90f, 360f * progress, false, paint);
        }
    }
}
