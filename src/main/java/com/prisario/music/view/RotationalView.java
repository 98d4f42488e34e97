package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Round cover of the player screen that turns slowly, one turn in 20 seconds, while rotation is
 * on; it stops where it is when rotation is turned off. With an effect shown around it, the
 * cover is drawn smaller to leave room for the effect ring.
 */
public class RotationalView extends AppCompatImageView {

    private static final float DEGREES_PER_MILLI = 360f / 20000f;
    private static final float EFFECT_SCALE = 0.76f;

    private final Path circle = new Path();
    private boolean rotateEnabled;
    private boolean effectMode;
    private float angle;
    private long lastFrameTime;

    public RotationalView(Context context) {
        super(context);
    }

    public RotationalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotationalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRotateEnabled(boolean enabled) {
        if (rotateEnabled == enabled) {
            return;
        }
        rotateEnabled = enabled;
        lastFrameTime = SystemClock.uptimeMillis();
        invalidate();
    }

    /**
     * True while an effect is drawn around the cover.
     */
    public void setEffectMode(boolean effectMode) {
        this.effectMode = effectMode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (rotateEnabled) {
            angle = (angle + (now - lastFrameTime) * DEGREES_PER_MILLI) % 360f;
        }
        lastFrameTime = now;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float scale = effectMode ? EFFECT_SCALE : 1f;
        int save = canvas.save();
        canvas.scale(scale, scale, cx, cy);
        circle.reset();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(circle);
        canvas.rotate(angle, cx, cy);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (rotateEnabled && isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
