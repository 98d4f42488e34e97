/*
 * Draws a read-only preview of a five-band equalizer effect: a baseline at mid height and a smooth
 * curve through one point per band. onSizeChanged sets seven x positions and the height, then
 * reruns setEffect. setEffect turns each band into a y through valueToY and caches the cubic path,
 * and onDraw only strokes the baseline and that path.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.music.entity.Effect;
import com.lb.library.DisplayUtil;

public class EqualizerCurveView extends View {

    /**
     * Seven points, the two edges and five bands, are joined by six segments, hence the PATH_COUNT
     * + 1 array sizes.
     */
    private final int PATH_COUNT = 6;
    private int viewHeight;
    private float[] xPositions = new float[PATH_COUNT + 1];
    private float[] yValues = new float[PATH_COUNT + 1];
    private int baselineColor = 0xFF3B4252;
    private int curveColor = 0xFF279CFB;
    private Effect effect;
    private int maxValue;
    private Paint paint;
    private int baselineWidth;
    private int curveWidth;
    private Path curvePath = new Path();
    private RectF bounds = new RectF();

    public EqualizerCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EqualizerCurveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Maps a value in [-maxValue, maxValue] into the padded height, positive upward: maxValue
     * reaches the top padding, 0 the middle, -maxValue the bottom. A zero maxValue returns half
     * the height instead of dividing.
     */
    private float valueToY(float value, float maxValue) {
        if (maxValue == 0)
            return viewHeight / 2;
        int usedHeight = viewHeight - getPaddingTop() - getPaddingBottom();
        float percent = value / maxValue;
        // For example, height 200 with no padding and maxValue 1500: value 750 gives percent 0.5
        // and y = 200 - 1.5 * 100 = 50.
        return getPaddingTop() + usedHeight - (1 + percent) * usedHeight / 2;
    }

    private void initView() {
        baselineWidth = DisplayUtil.dp2px(getContext(), 2);
        curveWidth = DisplayUtil.dp2px(getContext(), 2);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * An effect equal to the current one is ignored, and a null effect draws a flat line at half
     * height. Before the first onSizeChanged, all x positions and the height are 0, so the path
     * collapses until onSizeChanged draws the effect again.
     */
    public void setEffect(Effect effect, int maxValue) {
        // Effect.equals decides, so an equal but distinct effect keeps the old path and the old
        // maxValue.
        if (this.effect != null && this.effect.equals(effect)) {
            return;
        }
        this.effect = effect;
        this.maxValue = maxValue;
        curvePath.reset();
        if (effect == null) {
            curvePath.moveTo(xPositions[0], viewHeight / 2);
            curvePath.lineTo(xPositions[1], viewHeight / 2);
            curvePath.lineTo(xPositions[2], viewHeight / 2);
            curvePath.lineTo(xPositions[3], viewHeight / 2);
            curvePath.lineTo(xPositions[4], viewHeight / 2);
            curvePath.lineTo(xPositions[5], viewHeight / 2);
            curvePath.lineTo(xPositions[6], viewHeight / 2);
            this.invalidate();
        } else {
            // The edge points stay on the baseline, so the curve starts and ends at zero.
            yValues[0] = viewHeight / 2;
            yValues[1] = valueToY(effect.band1, maxValue);
            yValues[2] = valueToY(effect.band2, maxValue);
            yValues[3] = valueToY(effect.band3, maxValue);
            yValues[4] = valueToY(effect.band4, maxValue);
            yValues[5] = valueToY(effect.band5, maxValue);
            yValues[6] = viewHeight / 2;
            curvePath.moveTo(xPositions[0], yValues[0]);
            for (int i = 1; i < yValues.length; i++) {
                // Each control point sits a quarter gap in from its end point at that point's y,
                // so the curve is flat at every point and eases between them.
                curvePath.cubicTo(xPositions[i - 1] + (xPositions[i] - xPositions[i - 1]) / 4,
                        yValues[i - 1],
                        (xPositions[i - 1]) + (xPositions[i] - xPositions[i - 1]) * 3 / 4,
                        yValues[i],
                        xPositions[i],
                        yValues[i]);
            }
            this.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = viewHeight;
        paint.setStrokeWidth(baselineWidth);
        paint.setColor(baselineColor);
        canvas.drawLine(0, height / 2, width, height / 2, paint);

        paint.setStrokeWidth(curveWidth);
        paint.setColor(curveColor);
        canvas.drawPath(curvePath, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Five equal columns: edges at 0 and w, band points at column centres. With w = 500,
        // offsetWidth is 100 and x = 0, 50, 150, 250, 350, 450, 500.
        float offsetWidth = (float) w / (xPositions.length - 2);

        float currentX = 0;
        for (int i = 0; i < xPositions.length; i++) {
            xPositions[i] = currentX;
            if (i == 0 || i == xPositions.length - 2) {
                currentX += offsetWidth / 2;
            } else {
                currentX += offsetWidth;
            }
        }
        viewHeight = h;
        // The kept effect is drawn again for the new size; clearing it first passes the equality
        // check in setEffect.
        Effect current = effect;
        effect = null;
        setEffect(current, maxValue);
    }

}
