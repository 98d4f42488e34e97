/*
 * An editable five-band equalizer: five inflated ColorProgressBar children stand in equal columns
 * over a drawn grid, scale and labels, with a polyline joining their thumbs. onLayout places the
 * bars, fills the grid and label coordinates and builds the curve. Each progress change then
 * arrives at onProgressChanged, which rebuilds the curve and value labels before passing the event
 * to the outside listener. setEffect and getEffect convert between band values and bar progress.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prisario.music.entity.Effect;
import com.prisario.music.view.ColorProgressBar;
import com.lb.library.DisplayUtil;

import media.bassbooster.audioplayer.musicplayer.R;

public class EqualizerEffectView extends ViewGroup implements ColorProgressBar.OnProgressChangedListener {
    private final Path curvePath;
    private final int barCount = 5;
    private ColorProgressBar[] bars = new ColorProgressBar[barCount];
    private Paint labelPaint;
    private Paint curvePaint;
    private Paint gridPaint;
    private final String[] valueLabels = new String[barCount];
    private final String[] frequencyLabels = new String[]{"60Hz", "230Hz", "910Hz", "1.4KHz", "3.6KHz"};
    private int labelColor = 0xFF99989B;
    private int curveColor = 0xFF4C4B50;
    private int gridColor = 0x1C5B5A5E;
    /**
     * Three grid rows of six segments, four floats (x0, y0, x1, y1) each, laid out row by row for
     * Canvas.drawLines: index 4 * segment + 24 * row.
     */
    private float[] gridLines = new float[6 * 4 * 3];
    /**
     * Baselines: 0 to 2 for the 15, 0 and -15 scale labels beside the grid rows, 3 for value
     * labels above the bars, 4 for frequency labels below.
     */
    private float[] labelY = new float[5];
    private float[] labelX = new float[frequencyLabels.length + 1];

    private ColorProgressBar.OnProgressChangedListener progressListener;

    public EqualizerEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        curvePath = new Path();
        initPaints();
        initBars(context);
    }

    private void updateCurve(int w, int h) {
        // Before layout the size is zero and nothing is rebuilt; onLayout calls again once the
        // bars are placed.
        if (w <= 0 || h <= 0)
            return;
        curvePath.reset();
        // The line runs from the left edge at the first thumb's height, through each bar's centre
        // at its thumb height, to the right edge at the last thumb's height.
        curvePath.moveTo(0, bars[0].getThumbCenterY());
        for (int i = 0; i < barCount; i++) {
            // 求整数100
            valueLabels[i] = String.valueOf(ProgressValueConverter.getInstance().progressToValue(bars[i].getProgress()) / 100);
            curvePath.lineTo((bars[i].getLeft() + bars[i].getRight()) / 2, bars[i].getThumbCenterY());
        }
        curvePath.lineTo(w, bars[bars.length - 1].getThumbCenterY());
        postInvalidate();
    }

    private void initPaints() {
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(DisplayUtil.sp2px(getContext(), 12));

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(gridColor);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(DisplayUtil.dp2px(getContext(), 1.5f));

        curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curvePaint.setColor(curveColor);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(DisplayUtil.dp2px(getContext(), 3f));
    }

    public Effect getEffect() {
        Effect effect = new Effect();
        effect.band1 = ProgressValueConverter.getInstance().progressToValue(bars[0].getProgress());
        effect.band2 = ProgressValueConverter.getInstance().progressToValue(bars[1].getProgress());
        effect.band3 = ProgressValueConverter.getInstance().progressToValue(bars[2].getProgress());
        effect.band4 = ProgressValueConverter.getInstance().progressToValue(bars[3].getProgress());
        effect.band5 = ProgressValueConverter.getInstance().progressToValue(bars[4].getProgress());
        return effect;
    }

    protected void initBars(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < bars.length; i++) {
            bars[i] = (ColorProgressBar) inflater.inflate(R.layout.equalizer_single_bar, null);
            // The tag holds the band index, so a listener that receives only the ColorProgressBar
            // can tell which band moved.
            bars[i].setTag(Integer.valueOf(i));
            bars[i].setOnProgressChangedListener(this);
            addView(bars[i]);
        }
    }

    public void setEffect(Effect effect, float effectMaxValue) {
        // Maps [-effectMaxValue, effectMaxValue] onto progress [0, 1]: with a max of 1500, band 0
        // gives 0.5 and band 750 gives 0.75.
        bars[0].setProgress((effect.band1 + effectMaxValue) / (2 * effectMaxValue));
        bars[1].setProgress((effect.band2 + effectMaxValue) / (2 * effectMaxValue));
        bars[2].setProgress((effect.band3 + effectMaxValue) / (2 * effectMaxValue));
        bars[3].setProgress((effect.band4 + effectMaxValue) / (2 * effectMaxValue));
        bars[4].setProgress((effect.band5 + effectMaxValue) / (2 * effectMaxValue));
    }

    @Override
    public void onProgressChanged(ColorProgressBar progressBar, boolean changedByUser, float progress) {
        updateCurve(getWidth(), getHeight());
        if (progressListener != null) {
            progressListener.onProgressChanged(progressBar, changedByUser, progress);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Grid, labels and curve are drawn before super.dispatchDraw, so the bars paint over them.
        canvas.drawLines(gridLines, gridPaint);
        for (int i = 0; i < frequencyLabels.length; i++) {
            canvas.drawText(valueLabels[i], labelX[i], labelY[3], labelPaint);
            canvas.drawText(frequencyLabels[i], labelX[i], labelY[4], labelPaint);
        }
        canvas.drawText("15", labelX[labelX.length - 1], labelY[0], labelPaint);
        canvas.drawText("0", labelX[labelX.length - 1], labelY[1], labelPaint);
        canvas.drawText("-15", labelX[labelX.length - 1], labelY[2], labelPaint);
        canvas.drawPath(curvePath, curvePaint);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        int icount = barCount;
        int width = right - left;
        int height = bottom - top;
        int barWidth = DisplayUtil.dp2px(getContext(), 30);
        // Six equal gaps surround five bars. For example, width 1080 and a 90 px bar give a gap of
        // (1080 - 450) / 6 = 105, bar lefts at 105, 300, 495, 690 and 885, and the last bar ending
        // at 975.
        int minHMargin = (width + 0 - barWidth * icount) / (icount + 1);

        int labelHeight = DisplayUtil.getTextHeight(labelPaint) + DisplayUtil.dp2px(getContext(), 20);
        int barTop = 0 + labelHeight;
        int barBottom = height - labelHeight;

        for (int index = 0; index < icount; index++) {
            int i = minHMargin * (index + 1) + barWidth * index;
            bars[index].layout(i, barTop, i + barWidth, barBottom);
            labelX[index] = barWidth * (0.5f) + i;
        }

        // Half the bar's inner width; grid rows are inset this much from the bar's top and bottom.
        float vertPadding = (barWidth
                - bars[0].getPaddingLeft()
                - bars[0].getPaddingRight()) / 2;

        float startY = barTop + vertPadding;
        // Rows sit at startY, startY + spacingY and startY + 2 * spacingY, which is barBottom -
        // vertPadding, so the middle row is the bar's vertical centre.
        float spacingY = (barBottom - barTop) / 2f - vertPadding;
        float halfX = minHMargin / 4;

        for (int vert = 0; vert < 6; vert++) {
            for (int hori = 0; hori < 3; hori++) {
                gridLines[(4 * vert) + (24 * hori) + 1] = startY + hori * spacingY;
                gridLines[(4 * vert) + (24 * hori) + 3] = gridLines[(4 * vert) + (24 * hori) + 1];
                if (vert == 0) {
                    // The first segment is a stub a quarter gap long, truncated to an int, ending
                    // at the first bar: 105 / 4 = 26, so it runs 79 to 105.
                    gridLines[(4 * vert) + (24 * hori) + 0] = (minHMargin * (1) - halfX);
                    gridLines[(4 * vert) + (24 * hori) + 2] = gridLines[(4 * vert) + (24 * hori) + 0] + halfX;
                } else if (vert == 5) {
                    // The last stub starts at the last bar's right edge, width - minHMargin: 975
                    // to 1001.
                    gridLines[(4 * vert) + (24 * hori) + 2] = width - (minHMargin * (1) - halfX);
                    gridLines[(4 * vert) + (24 * hori) + 0] = gridLines[(4 * vert) + (24 * hori) + 2] - halfX;
                } else {
                    // Segments 1 to 4 fill the gap between bar vert - 1 and bar vert, since bar k
                    // ends at (barWidth + minHMargin) * (k + 1): segment 1 runs 195 to 300.
                    gridLines[(4 * vert) + (24 * hori) + 0] = (barWidth + minHMargin) * vert;
                    gridLines[(4 * vert) + (24 * hori) + 2] = gridLines[(4 * vert) + (24 * hori) + 0] + minHMargin;
                }
            }
        }

        labelY[0] = startY + DisplayUtil.getTextHeight(labelPaint);
        labelY[1] = labelY[0] + spacingY;
        labelY[2] = labelY[0] + 2 * spacingY;
        labelY[3] = DisplayUtil.getTextBaseline(labelPaint, 0 + labelHeight / 2);
        labelY[4] = DisplayUtil.getTextBaseline(labelPaint, height - labelHeight / 2);
        labelX[labelX.length - 1] = minHMargin / 2f;

        updateCurve(width, height);
    }

    public void setOnProgressChangedListener(ColorProgressBar.OnProgressChangedListener listener) {
        this.progressListener = listener;
    }

}
