package com.prisario.music.view.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * Music visualizer drawn as a ring around the round cover of the player screen. The ring reacts
 * to the spectrum (or waveform) it is fed; when playback stops it sinks back to rest. The
 * effect number picks the style: radial bars, a closed wave line, dots or petals, with more and
 * finer elements for higher numbers; -1 draws nothing. With clipping on, nothing is drawn over
 * the cover itself.
 */
public class EffectView extends View {

    /** Share of the view's half size the cover takes; the ring starts at its edge. */
    private static final float INNER_RATIO = 0.76f;
    private static final int DEFAULT_COLOR = 0xCCFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float[] targets = new float[0];
    private float[] levels = new float[0];
    private int mode = -1;
    private boolean clipEnabled;
    private boolean defaultColorEnabled = true;
    private int color = DEFAULT_COLOR;
    private boolean playing;

    public EffectView(Context context) {
        this(context, null);
    }

    public EffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Picks the effect style; -1 hides the effect.
     */
    public void setEffectDrawable(int mode) {
        this.mode = mode;
        int count = mode < 0 ? 0 : 48 + (mode / 4) * 16;
        if (count != levels.length) {
            levels = new float[count];
            targets = new float[count];
        }
        invalidate();
    }

    public void setEnableClip(boolean enabled) {
        clipEnabled = enabled;
        invalidate();
    }

    /**
     * With the default colour on, the set colour is ignored and a soft white is used.
     */
    public void setEnabledDefaultColor(boolean enabled) {
        defaultColorEnabled = enabled;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * While not playing, the ring sinks back to rest.
     */
    public void setPlayState(boolean playing) {
        this.playing = playing;
        if (!playing) {
            Arrays.fill(targets, 0f);
        }
        invalidate();
    }

    /**
     * Spectrum magnitudes from 0 to 1, lowest frequency first.
     */
    public void updateData(float[] spectrum) {
        if (spectrum == null || targets.length == 0) {
            return;
        }
        resample(spectrum.length, index -> Math.abs(spectrum[index]));
        invalidate();
    }

    /**
     * Raw 8-bit waveform samples as captured by the audio visualizer (128 is silence).
     */
    public void setWaveform(byte[] waveform) {
        if (waveform == null || targets.length == 0) {
            return;
        }
        resample(waveform.length, index -> Math.abs((waveform[index] & 0xFF) - 128) / 128f);
        invalidate();
    }

    private interface Sample {
        float at(int index);
    }

    /**
     * Averages the source into one value per ring element.
     */
    private void resample(int length, Sample sample) {
        if (!playing || length == 0) {
            return;
        }
        int count = targets.length;
        for (int i = 0; i < count; i++) {
            int from = i * length / count;
            int to = Math.max(from + 1, (i + 1) * length / count);
            float sum = 0f;
            for (int j = from; j < to && j < length; j++) {
                sum += sample.at(j);
            }
            targets[i] = Math.min(1f, sum / (to - from));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = levels.length;
        if (mode < 0 || count == 0) {
            return;
        }
        boolean moving = false;
        for (int i = 0; i < count; i++) {
            float next = levels[i] + (targets[i] - levels[i]) * 0.35f;
            if (Math.abs(next - levels[i]) > 0.002f) {
                moving = true;
            }
            levels[i] = next;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float half = Math.min(getWidth(), getHeight()) / 2f;
        float inner = half * INNER_RATIO;
        float depth = half - inner;
        int save = canvas.save();
        if (clipEnabled) {
            path.reset();
            path.addCircle(cx, cy, inner, Path.Direction.CW);
            canvas.clipPath(path, Region.Op.DIFFERENCE);
        }
        paint.setColor(defaultColorEnabled ? DEFAULT_COLOR : color);
        int style = mode % 4;
        float step = (float) (2 * Math.PI / count);
        path.reset();
        for (int i = 0; i < count; i++) {
            double angle = i * step - Math.PI / 2;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float reach = inner + depth * (0.08f + 0.92f * levels[i]);
            if (style == 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Math.max(2f, inner * step * 0.5f));
                canvas.drawLine(cx + cos * inner, cy + sin * inner, cx + cos * reach, cy + sin * reach, paint);
            } else if (style == 1) {
                if (i == 0) {
                    path.moveTo(cx + cos * reach, cy + sin * reach);
                } else {
                    path.lineTo(cx + cos * reach, cy + sin * reach);
                }
            } else if (style == 2) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx + cos * reach, cy + sin * reach, Math.max(2f, inner * step * 0.35f), paint);
            } else {
                double left = angle - step * 0.4;
                double right = angle + step * 0.4;
                path.moveTo(cx + (float) Math.cos(left) * inner, cy + (float) Math.sin(left) * inner);
                path.lineTo(cx + cos * reach, cy + sin * reach);
                path.lineTo(cx + (float) Math.cos(right) * inner, cy + (float) Math.sin(right) * inner);
                path.close();
            }
        }
        if (style == 1) {
            path.close();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(2f, depth * 0.05f));
            canvas.drawPath(path, paint);
        } else if (style == 3) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
        }
        canvas.restoreToCount(save);
        if (moving && isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
