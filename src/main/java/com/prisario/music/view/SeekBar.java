package com.prisario.music.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.DensityUtils;

/**
 * Horizontal seek bar drawn in code: a track made from a progress drawable (a LayerDrawable whose
 * layers carry the ids android.R.id.background and android.R.id.progress, or any single drawable
 * used as the track), and a round thumb. Progress runs from 0 to getMax(); the listener hears
 * every change with a flag telling whether the user's finger made it.
 */
public class SeekBar extends View {

    /**
     * Callbacks for progress changes and for the start and end of a drag.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect trackBounds = new Rect();
    private final int defaultTrackHeight;
    private final int thumbRadius;
    private final int overlayWidth;

    private Drawable progressDrawable;
    private Drawable backgroundLayer;
    private Drawable progressLayer;
    private int max = 100;
    private int progress;
    /**
     * Value that the filled part starts from, as a progress step. 0 fills from the left edge;
     * setRange moves it to the position of the value 0 so the fill grows from the centre.
     */
    private int origin;
    private int thumbColor = Color.WHITE;
    private ColorStateList thumbOverlayColor;
    private int currentOverlayColor = Color.TRANSPARENT;
    private OnSeekBarChangeListener listener;
    private ValueAnimator progressAnimator;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultTrackHeight = DensityUtils.dp2px(context, 4f);
        thumbRadius = DensityUtils.dp2px(context, 7f);
        overlayWidth = DensityUtils.dp2px(context, 2f);
        setProgressDrawable(new ColorDrawable(0x33808080));
        setClickable(true);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    /**
     * Values below 1 become 1. The progress is clamped into the new range.
     */
    public void setMax(int max) {
        this.max = Math.max(1, max);
        origin = Math.min(origin, this.max);
        if (progress > this.max) {
            setProgressInternal(this.max, false);
        }
        invalidate();
    }

    /**
     * Maps the value range min..max onto the steps 0..(max - min). The filled part then starts at
     * the step of the value 0, as on an equalizer band where the middle means "no change".
     */
    public void setRange(int min, int max) {
        setMax(max - min);
        origin = Math.max(0, Math.min(-min, this.max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * Sets the progress and tells the listener, passing fromUser on, when the value changed.
     */
    public void setProgress(int progress, boolean fromUser) {
        cancelProgressAnimation();
        setProgressInternal(progress, fromUser);
    }

    /**
     * Sets the first progress of a bar. With animate the thumb travels there from its current
     * place over 300 ms; the listener hears only the final value.
     */
    public void initProgress(int progress, boolean animate) {
        cancelProgressAnimation();
        final int target = clamp(progress);
        if (!animate || target == this.progress) {
            setProgressInternal(target, false);
            return;
        }
        progressAnimator = ValueAnimator.ofInt(this.progress, target);
        progressAnimator.setDuration(300);
        progressAnimator.addUpdateListener(animation -> {
            int value = (Integer) animation.getAnimatedValue();
            if (value == target) {
                setProgressInternal(value, false);
            } else {
                this.progress = value;
                invalidate();
            }
        });
        progressAnimator.start();
    }

    private void cancelProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(max, value));
    }

    private void setProgressInternal(int value, boolean fromUser) {
        value = clamp(value);
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    /**
     * The drawable is drawn as the track. When it is a LayerDrawable, its background layer fills
     * the whole track and its progress layer only the filled part.
     */
    public void setProgressDrawable(Drawable drawable) {
        progressDrawable = drawable;
        backgroundLayer = drawable;
        progressLayer = null;
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            Drawable background = layers.findDrawableByLayerId(android.R.id.background);
            Drawable progressPart = layers.findDrawableByLayerId(android.R.id.progress);
            if (progressPart != null) {
                backgroundLayer = background;
                progressLayer = progressPart;
            }
        }
        if (drawable != null) {
            drawable.setState(getDrawableState());
        }
        invalidate();
    }

    public void setThumbColor(int color) {
        thumbColor = color;
        invalidate();
    }

    /**
     * Colours of the ring drawn around the thumb, picked by the bar's state (enabled, pressed...).
     */
    public void setThumbOverlayColor(ColorStateList colors) {
        thumbOverlayColor = colors;
        updateThumb();
    }

    /**
     * Picks the thumb ring colour again for the current state and redraws.
     */
    public void updateThumb() {
        currentOverlayColor = thumbOverlayColor == null ? Color.TRANSPARENT
                : thumbOverlayColor.getColorForState(getDrawableState(), thumbOverlayColor.getDefaultColor());
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (progressDrawable != null && progressDrawable.isStateful()) {
            progressDrawable.setState(getDrawableState());
        }
        updateThumb();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = Math.max(thumbRadius * 2 + overlayWidth * 2, trackHeight())
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    private int trackHeight() {
        int intrinsic = progressDrawable == null ? -1 : progressDrawable.getIntrinsicHeight();
        return intrinsic > 0 ? intrinsic : defaultTrackHeight;
    }

    private int trackLeft() {
        return getPaddingLeft() + thumbRadius + overlayWidth;
    }

    private int trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius - overlayWidth;
    }

    private float positionOf(int step) {
        return trackLeft() + (trackRight() - trackLeft()) * (step / (float) max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = trackLeft();
        int right = trackRight();
        if (right <= left) {
            return;
        }
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int half = trackHeight() / 2;
        trackBounds.set(left, centerY - half, right, centerY + half);
        if (backgroundLayer != null) {
            backgroundLayer.setBounds(trackBounds);
            backgroundLayer.draw(canvas);
        }
        float thumbX = positionOf(progress);
        if (progressLayer != null) {
            float originX = positionOf(origin);
            int save = canvas.save();
            canvas.clipRect(Math.min(originX, thumbX), trackBounds.top, Math.max(originX, thumbX), trackBounds.bottom);
            progressLayer.setBounds(trackBounds);
            progressLayer.setLevel(10000);
            progressLayer.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (Color.alpha(currentOverlayColor) != 0) {
            thumbPaint.setColor(currentOverlayColor);
            canvas.drawCircle(thumbX, centerY, thumbRadius + overlayWidth, thumbPaint);
        }
        thumbPaint.setColor(thumbColor);
        if (!isEnabled()) {
            thumbPaint.setAlpha(Color.alpha(thumbColor) / 2);
        }
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelProgressAnimation();
                setPressed(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    trackTouch(event.getX());
                    performClick();
                }
                setPressed(false);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void trackTouch(float x) {
        int left = trackLeft();
        int width = trackRight() - left;
        if (width <= 0) {
            return;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - left) / width));
        setProgressInternal(Math.round(fraction * max), true);
    }
}
