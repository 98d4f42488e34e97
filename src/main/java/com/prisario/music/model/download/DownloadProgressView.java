package com.prisario.music.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows where the download of a theme picture stands, over the theme's preview: a download arrow
 * (state 0, not downloaded), a turning arc (1, requested), a ring filling with the progress (2,
 * downloading) and nothing at all (3, ready).
 */
public class DownloadProgressView extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final Path arrow = new Path();
    private int state;
    private float progress;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(0x66000000);
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /**
     * The share downloaded, from 0 to 1.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 3) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - linePaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (state == 0) {
            float half = radius / 2f;
            arrow.reset();
            arrow.moveTo(cx, cy - half);
            arrow.lineTo(cx, cy + half);
            arrow.moveTo(cx - half / 1.5f, cy + half / 3f);
            arrow.lineTo(cx, cy + half);
            arrow.lineTo(cx + half / 1.5f, cy + half / 3f);
            canvas.drawPath(arrow, linePaint);
        } else if (state == 1) {
            // A quarter arc turning once a second until the download starts.
            float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
            canvas.drawArc(ring, start, 90, false, linePaint);
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(ring, -90, 360 * Math.max(0f, Math.min(1f, progress)), false, linePaint);
        }
    }
}
