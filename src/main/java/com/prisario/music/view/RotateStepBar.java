package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.DensityUtils;

/**
 * Rotary knob of the equalizer screens (bass, virtualizer, balance). It turns through 270
 * degrees, from bottom-left (0) to bottom-right (max), in whole steps. Around the knob a ring of
 * graduation marks lights up to the current step and an arc in the progress colour shows the
 * value; a dot on the knob points at it. Turning it by touch reports the progress and the start
 * and end of the touch.
 */
public class RotateStepBar extends View {

    /**
     * Hears the knob being turned.
     */
    public interface OnRotateChangedListener {
        void onRotateProgressChanged(RotateStepBar rotateStepBar, int progress);

        void onRotateTouchChanged(RotateStepBar rotateStepBar, boolean touching);
    }

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final int GRADUATIONS = 21;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int max = 100;
    private int progress;
    private int circleProgressColor = 0xFF3F51B5;
    private int circleBackgroundColor = 0x80121212;
    private ColorStateList indicatorTint = ColorStateList.valueOf(0xFFFFFFFF);
    private ColorStateList graduationTint = ColorStateList.valueOf(0x61686868);
    private OnRotateChangedListener listener;

    public RotateStepBar(Context context) {
        this(context, null);
    }

    public RotateStepBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateStepBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnRotateChangedListener(OnRotateChangedListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Sets the value without telling the listener.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setCircleProgressColor(int color) {
        circleProgressColor = color;
        invalidate();
    }

    public void setCircleBackgroundColor(int color) {
        circleBackgroundColor = color;
        invalidate();
    }

    /**
     * Colours of the pointer dot, picked by the knob's state (enabled or not).
     */
    public void setIndicatorOverlayTintList(ColorStateList tint) {
        indicatorTint = tint;
        invalidate();
    }

    /**
     * Colours of the graduation marks: the selected state for marks up to the value, the plain
     * state for the rest, and the disabled state when the knob is off.
     */
    public void setMainGraduationTintList(ColorStateList tint) {
        graduationTint = tint;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DensityUtils.dp2px(getContext(), 96f);
        int width = resolveSize(size, widthMeasureSpec);
        int height = resolveSize(size, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float angleOf(int value) {
        return START_ANGLE + SWEEP_ANGLE * value / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (outer <= 0) {
            return;
        }
        float markLength = outer * 0.12f;
        float arcRadius = outer - markLength * 1.8f;
        float knobRadius = arcRadius * 0.78f;
        int[] state = getDrawableState();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2f, outer * 0.03f));
        for (int i = 0; i < GRADUATIONS; i++) {
            int stepValue = Math.round(max * i / (float) (GRADUATIONS - 1));
            boolean lit = stepValue <= progress;
            int[] markState = lit && isEnabled() ? mergeSelected(state) : state;
            paint.setColor(graduationTint.getColorForState(markState, graduationTint.getDefaultColor()));
            double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * i / (GRADUATIONS - 1));
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(cx + cos * (outer - markLength), cy + sin * (outer - markLength),
                    cx + cos * outer, cy + sin * outer, paint);
        }

        paint.setStrokeWidth(outer * 0.07f);
        arcRect.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        paint.setColor(circleBackgroundColor);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, paint);
        paint.setColor(isEnabled() ? circleProgressColor : 0xFF808080);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * progress / max, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleBackgroundColor);
        canvas.drawCircle(cx, cy, knobRadius, paint);
        double pointer = Math.toRadians(angleOf(progress));
        paint.setColor(indicatorTint.getColorForState(state, indicatorTint.getDefaultColor()));
        float dotDistance = knobRadius * 0.7f;
        canvas.drawCircle(cx + (float) Math.cos(pointer) * dotDistance, cy + (float) Math.sin(pointer) * dotDistance,
                knobRadius * 0.1f, paint);
    }

    private static int[] mergeSelected(int[] state) {
        int[] merged = new int[state.length + 1];
        System.arraycopy(state, 0, merged, 0, state.length);
        merged[state.length] = android.R.attr.state_selected;
        return merged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (listener != null) {
                    listener.onRotateTouchChanged(this, true);
                }
                trackTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) {
                    listener.onRotateTouchChanged(this, false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Turns the touch point into a step; points in the gap at the bottom snap to the nearer end.
     */
    private void trackTouch(float x, float y) {
        float angle = (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        float fromStart = angle - START_ANGLE;
        while (fromStart < 0) {
            fromStart += 360f;
        }
        if (fromStart > SWEEP_ANGLE) {
            fromStart = fromStart - SWEEP_ANGLE < (360f - SWEEP_ANGLE) / 2f ? SWEEP_ANGLE : 0f;
        }
        int value = Math.round(max * fromStart / SWEEP_ANGLE);
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onRotateProgressChanged(this, progress);
            }
        }
    }
}
