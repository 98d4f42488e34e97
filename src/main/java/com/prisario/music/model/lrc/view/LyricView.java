package com.prisario.music.model.lrc.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import lyric.Lyric;
import lyric.LyricStatus;

/**
 * Draws a song's lyric with the current line in the middle, highlighted, and the other lines
 * above and below it. The current line follows setCurrentTime; moving to another line scrolls
 * smoothly while animation is enabled. Plain lyrics without times have no current line, unless
 * auto scroll spreads them over the song's duration.
 */
public class LyricView extends View {
    private static final long SCROLL_DURATION = 300;

    private final TextPaint normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint currentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Lyric lyric;
    private int statusType = LyricStatus.TYPE_NONE;
    private CharSequence emptyText;
    private int currentTime;
    private int timeOffset;
    private int duration;
    private boolean autoScroll;
    private int textAlign = 1;
    private float currentTextScale = 1f;
    private boolean animationEnabled = true;
    private int currentIndex = -1;
    /** The line index drawn at the middle; fractional while scrolling. */
    private float scrollPosition;
    private ValueAnimator scrollAnimator;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalPaint.setColor(0x99FFFFFF);
        currentPaint.setColor(0xFFFFFFFF);
        setTextSize(16);
    }

    /**
     * Shows lyric, or emptyText when lyric is null or has no lines. statusType is one of the
     * LyricStatus types and describes what is shown.
     */
    public void setLyric(Lyric lyric, int statusType, CharSequence emptyText) {
        this.lyric = lyric;
        this.statusType = statusType;
        this.emptyText = emptyText;
        currentIndex = -1;
        scrollPosition = 0;
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        updateCurrentLine(false);
        invalidate();
    }

    public LyricStatus getStatus() {
        return new LyricStatus(statusType);
    }

    /**
     * The playback position in milliseconds.
     */
    public void setCurrentTime(int time) {
        currentTime = time;
        updateCurrentLine(animationEnabled && isShown());
    }

    /**
     * The song's lyric offset in milliseconds; a positive offset shows lines earlier.
     */
    public void setTimeOffset(int offset) {
        timeOffset = offset;
        updateCurrentLine(false);
    }

    /**
     * The song's length, used to spread plain lyrics over it when auto scroll is on.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        updateCurrentLine(false);
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        updateCurrentLine(false);
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setCurrentTextColor(int color) {
        currentPaint.setColor(color);
        invalidate();
    }

    public void setNormalTextColor(int color) {
        normalPaint.setColor(color);
        invalidate();
    }

    /**
     * The text size in sp.
     */
    public void setTextSize(int sizeSp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics());
        normalPaint.setTextSize(px);
        currentPaint.setTextSize(px * currentTextScale);
        invalidate();
    }

    /**
     * How much larger than the other lines the current line is drawn.
     */
    public void setCurrentTextScale(float scale) {
        currentTextScale = scale;
        currentPaint.setTextSize(normalPaint.getTextSize() * scale);
        invalidate();
    }

    /**
     * 0 left, 1 centre, 2 right.
     */
    public void setTextAlign(int align) {
        textAlign = align;
        invalidate();
    }

    /**
     * 0 regular, 1 bold, 2 italic.
     */
    public void setTextTypeface(int style) {
        int typefaceStyle = style == 1 ? Typeface.BOLD : style == 2 ? Typeface.ITALIC : Typeface.NORMAL;
        Typeface typeface = Typeface.create(Typeface.DEFAULT, typefaceStyle);
        normalPaint.setTypeface(typeface);
        currentPaint.setTypeface(typeface);
        invalidate();
    }

    private void updateCurrentLine(boolean animate) {
        int index = -1;
        if (lyric != null && !lyric.isEmpty()) {
            if (lyric.isTimed()) {
                index = lyric.indexAt((long) currentTime + timeOffset);
            } else if (autoScroll && duration > 0) {
                index = (int) Math.min(lyric.size() - 1, (long) currentTime * lyric.size() / duration);
            }
        }
        if (index == currentIndex) {
            return;
        }
        currentIndex = index;
        float target = Math.max(index, 0);
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        if (animate) {
            scrollAnimator = ValueAnimator.ofFloat(scrollPosition, target);
            scrollAnimator.setDuration(SCROLL_DURATION);
            scrollAnimator.addUpdateListener(animation -> {
                scrollPosition = (float) animation.getAnimatedValue();
                invalidate();
            });
            scrollAnimator.start();
        } else {
            scrollPosition = target;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        if (width <= 0) {
            return;
        }
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        if (lyric == null || lyric.isEmpty()) {
            if (!TextUtils.isEmpty(emptyText)) {
                drawLine(canvas, emptyText, normalPaint, left, width, centerY);
            }
            return;
        }
        float lineHeight = normalPaint.getTextSize() * 1.9f;
        int first = Math.max(0, (int) Math.floor(scrollPosition - centerY / lineHeight) - 1);
        int last = Math.min(lyric.size() - 1, (int) Math.ceil(scrollPosition + (getHeight() - centerY) / lineHeight) + 1);
        for (int i = first; i <= last; i++) {
            float y = centerY + (i - scrollPosition) * lineHeight;
            drawLine(canvas, lyric.getLine(i), i == currentIndex ? currentPaint : normalPaint, left, width, y);
        }
    }

    private void drawLine(Canvas canvas, CharSequence line, TextPaint paint, int left, int width, float centerY) {
        CharSequence text = TextUtils.ellipsize(line, paint, width, TextUtils.TruncateAt.END);
        float textWidth = paint.measureText(text, 0, text.length());
        float x = textAlign == 0 ? left : textAlign == 2 ? left + width - textWidth : left + (width - textWidth) / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = centerY - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, 0, text.length(), x, baseline, paint);
    }
}
