/*
 * Touch events fill a shared list of point indices, and on release that list is either turned into
 * a code for the LockCallback or reported as too short. The same list is read by onDraw, together
 * with the error flag, the drawing flag and the last touch position. Calling showErrorState after
 * a completion turns the drawn pattern red. The red stays until clearPattern runs or a new stroke
 * starts, because ACTION_DOWN clears it.
 */
package com.prisario.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import lock.LockCallback;
import theme.ThemeManager;
import util.DensityUtils;

/**
 * A 3 x 3 grid of points to draw an unlock pattern on. A finished pattern of at least four points
 * is reported as the digits of its points (0 top left to 8 bottom right) in drawing order; a
 * shorter one is reported as too short. After an error the pattern shows in red until cleared.
 */
public class PatternLockView extends View {
    /**
     * A finished pattern with fewer points than this goes to onPatternTooShort with its count
     * instead of being reported as a code.
     */
    private static final int MIN_POINTS = 4;
    private static final int ERROR_COLOR = 0xFFFF4444;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds distinct point indices in touch order; addPointAt skips points already in the list, so
     * it holds at most nine.
     */
    private final List<Integer> pattern = new ArrayList<>();
    private LockCallback listener;
    private boolean inputEnabled = true;
    private boolean errorState;
    /**
     * True only while a finger is down; onDraw uses it with touchX and touchY to draw the line
     * that trails to the finger.
     */
    private boolean drawing;
    private float touchX;
    private float touchY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dp2px(context, 4));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnCompleteListener(LockCallback listener) {
        this.listener = listener;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /**
     * Shows the drawn pattern as wrong.
     */
    public void showErrorState() {
        errorState = true;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        errorState = false;
        drawing = false;
        invalidate();
    }

    private float cellSize() {
        // The grid is a square sized to the shorter side; for a 300 x 450 view each cell is 100
        // and the grid is centred with 75 spare pixels above and below.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int point) {
        // For point 5 in that 300 x 450 view, column 5 % 3 = 2 gives x = 0 + 100 * 2.5 = 250, and
        // row 5 / 3 = 1 gives y = 75 + 100 * 1.5 = 225.
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (point % 3 + 0.5f);
    }

    private float centerY(int point) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (point / 3 + 0.5f);
    }

    private int pointAt(float x, float y) {
        // The hit radius is 35% of a cell, so touches between points hit nothing, and no two hit
        // circles overlap.
        float radius = cellSize() * 0.35f;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means the view does not take the gesture while input is off.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starting a stroke wipes the previous pattern and any error colour before the
                // first point is added.
                clearPattern();
                drawing = true;
                if (listener != null) {
                    listener.onPatternReset();
                }
                addPointAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addPointAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A stroke that touched no point reports nothing at all.
                if (listener != null && !pattern.isEmpty()) {
                    if (pattern.size() < MIN_POINTS) {
                        listener.onPatternTooShort(pattern.size());
                    } else {
                        // The points are joined in drawing order; for example, 0, 4, 8, 5 gives
                        // "0485".
                        StringBuilder code = new StringBuilder();
                        for (int point : pattern) {
                            code.append(point);
                        }
                        listener.onPasswordComplete(code.toString());
                    }
                }
                break;
            default:
                break;
        }
        // Each handled event redraws, so the trailing line follows the finger.
        invalidate();
        return true;
    }

    private void addPointAt(float x, float y) {
        int point = pointAt(x, y);
        if (point >= 0 && !pattern.contains(point)) {
            pattern.add(point);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int accent = errorState ? ERROR_COLOR : ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        linePaint.setColor(accent);
        for (int i = 1; i < pattern.size(); i++) {
            canvas.drawLine(centerX(pattern.get(i - 1)), centerY(pattern.get(i - 1)),
                    centerX(pattern.get(i)), centerY(pattern.get(i)), linePaint);
        }
        if (drawing && !pattern.isEmpty()) {
            int last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
        float radius = cellSize() * 0.12f;
        for (int i = 0; i < 9; i++) {
            // Selected dots take the accent colour and are drawn 1.4 times larger.
            dotPaint.setColor(pattern.contains(i) ? accent : 0xFF9E9E9E);
            canvas.drawCircle(centerX(i), centerY(i), pattern.contains(i) ? radius * 1.4f : radius, dotPaint);
        }
    }
}
