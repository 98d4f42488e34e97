/*
 * Draws a track's waveform and lets the user pick a clip of it. Times in milliseconds become wave
 * points through data.getScale(), which is milliseconds per point, and are then shifted by padding
 * and scroll to give screen x. onDraw reads the visible slice of points from SoundWaveData, while
 * onTouchEvent picks a drag mode on the down event and moves a clip end or the scroll on each
 * move, reporting to the listener. clipLeft, clipRight and scroll are shared by drawing and touch.
 * layoutData must run after the track or view size changes, before points are read.
 */
package com.prisario.music.model.soundclip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import audio.AudioData;
import util.DensityUtils;

/**
 * Waveform of the audio cutter. It draws the track's loudness over time with a time scale on
 * top, shades what lies outside the clip, and shows a handle at each clip end and a line at the
 * playing position. The user drags the handles to set the clip, drags elsewhere to scroll a
 * zoomed wave, and taps to seek. Times are in milliseconds.
 */
public class SoundWaveView extends View {

    /**
     * Hears the clip ends being dragged, a handle drag starting and ending, and taps that seek.
     */
    public interface OnClipChangedListener {
        /**
         * Called on every move of the left handle, and by setClipLeft when notify is true.
         */
        void onClipLeftChanged(int time);

        /**
         * Called only while the right handle is dragged; setClipRight does not call it.
         */
        void onClipRightChanged(int time);

        /**
         * True when a handle is grabbed, false when that drag ends or is cancelled.
         */
        void onSeekStateChanged(boolean seek);

        /**
         * Called on a tap that never moved past touchSlop; the time is clamped to the track.
         */
        void onSeekTo(int time);
    }

    /** Shortest clip, in milliseconds. */
    private static final int MIN_RANGE_TIME = 1000;
    /**
     * Chosen on ACTION_DOWN and reset to DRAG_NONE on up or cancel; it decides what each move
     * does.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_RIGHT = 2;
    private static final int DRAG_SCROLL = 3;

    /**
     * Holds the track, zoom and laid-out points; drawing and touch do nothing while its getMusic()
     * is null.
     */
    private final SoundWaveData data = new SoundWaveData(null);
    private final Paint wavePaint = new Paint();
    private final Paint shadePaint = new Paint();
    /**
     * Colour 0 is fully transparent, so the clip stays unshaded until setOverlaySelectColor is
     * called.
     */
    private final Paint selectPaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Band at the top holding the time labels; wave, shades and handles start below it.
     */
    private final float timeBarHeight;
    /**
     * Margin at each side of the wave; it also sizes the handle knob and the 1.5 times padding
     * reach for grabbing a handle.
     */
    private final float padding;
    /**
     * Distance a finger must travel from downX before a gesture counts as moved rather than a tap.
     */
    private final float touchSlop;
    private OnClipChangedListener listener;
    /**
     * clipLeft and clipRight stay in 0..duration with clipLeft <= clipRight; handle drags also
     * keep them MIN_RANGE_TIME apart where the track allows.
     */
    private int clipLeft;
    private int clipRight;
    /**
     * Stored on every call but drawn only while seek is true.
     */
    private int progress;
    private boolean seek;
    /** Points scrolled off the left edge. */
    private float scroll;
    private int dragMode = DRAG_NONE;
    /**
     * downX is used for the slop check, and lastX for the scroll delta of each move.
     */
    private float downX;
    private float lastX;
    /**
     * Once set during a gesture it stays set, so a tap can no longer seek.
     */
    private boolean moved;

    public SoundWaveView(Context context) {
        this(context, null);
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are converted from dp and sp into pixels for this screen.
        timeBarHeight = DensityUtils.dp2px(context, 22f);
        padding = DensityUtils.dp2px(context, 16f);
        touchSlop = DensityUtils.dp2px(context, 6f);
        wavePaint.setColor(0xFFB0B0B0);
        shadePaint.setColor(0x99000000);
        selectPaint.setColor(0);
        handlePaint.setColor(0xFFFF5A5A);
        handlePaint.setStrokeWidth(DensityUtils.dp2px(context, 2f));
        progressPaint.setColor(0xFFFFFFFF);
        progressPaint.setStrokeWidth(DensityUtils.dp2px(context, 1f));
        textPaint.setColor(0xFF9E9E9E);
        textPaint.setTextSize(DensityUtils.sp2px(context, 10f));
    }

    /**
     * Colour of the clip handles and of the line through the middle of the wave.
     */
    public void setBaseLineColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    /**
     * Colour laid over the parts outside the clip.
     */
    public void setOverlayColor(int color) {
        shadePaint.setColor(color);
        invalidate();
    }

    /**
     * Colour laid over the clip itself.
     */
    public void setOverlaySelectColor(int color) {
        selectPaint.setColor(color);
        invalidate();
    }

    public void setOnClipChangedListener(OnClipChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a decoded track; the clip is reset to the whole track.
     */
    public void setSoundFile(AudioData audioData) {
        // The track is set first so layoutData lays out its points, and getDuration below reads
        // its length.
        data.setMusic(audioData);
        layoutData();
        clipLeft = 0;
        clipRight = getDuration();
        scroll = 0;
        invalidate();
    }

    public AudioData getSoundFile() {
        return data.getMusic();
    }

    /**
     * Length of the track in milliseconds, 0 before one is set.
     */
    public int getDuration() {
        return data.getMusic() == null ? 0 : (int) data.getDuration();
    }

    public int getMinRangeTime() {
        return MIN_RANGE_TIME;
    }

    public int getClipLeftMilliseconds() {
        return clipLeft;
    }

    public int getClipRightMilliseconds() {
        return clipRight;
    }

    public int getClipDuration() {
        // Never below MIN_RANGE_TIME; a clip from 500 to 900 reports 1000.
        return Math.max(MIN_RANGE_TIME, clipRight - clipLeft);
    }

    /**
     * Audio frame where the clip starts.
     */
    public int getStartFrame() {
        return timeToFrame(clipLeft);
    }

    /**
     * Audio frame where the clip ends.
     */
    public int getEndFrame() {
        return timeToFrame(clipRight);
    }

    private int timeToFrame(int time) {
        AudioData audio = data.getMusic();
        if (audio == null || audio.getSamplesPerFrame() == 0) {
            return 0;
        }
        // The formula is frames = ms × sampleRate / (1000 × samplesPerFrame). For example, 1500 ms
        // at 44100 Hz with 1152 samples per frame gives 66150000 / 1152000 = 57. Long math keeps
        // products such as 60000 × 44100 from overflowing int.
        return (int) ((long) time * audio.getSampleRate() / (1000L * audio.getSamplesPerFrame()));
    }

    /**
     * Moves the clip start, kept between 0 and the clip end; notify tells the listener.
     */
    public void setClipLeft(int time, boolean notify) {
        // Clamped against the current end, so a start past clipRight lands on clipRight.
        clipLeft = Math.max(0, Math.min(time, clipRight));
        invalidate();
        if (notify && listener != null) {
            listener.onClipLeftChanged(clipLeft);
        }
    }

    /**
     * Moves the clip end, kept between the clip start and the track's end.
     */
    public void setClipRight(int time) {
        // Clamped against the current start, so order matters when moving both ends. To go from
        // 0–2000 to 5000–8000, set the right end first, or the left end is held at 2000.
        clipRight = Math.max(clipLeft, Math.min(time, getDuration()));
        invalidate();
    }

    /**
     * Playing position, shown as a line while playing.
     */
    public void setProgress(int time) {
        progress = time;
        // Redraws only while the line is visible.
        if (seek) {
            invalidate();
        }
    }

    /**
     * Whether playback runs, so the position line is shown.
     */
    public void setSeek(boolean seek) {
        this.seek = seek;
        invalidate();
    }

    public boolean canZoomIn() {
        return data.getMusic() != null && data.canZoomIn();
    }

    public boolean canZoomOut() {
        return data.getMusic() != null && data.canZoomOut();
    }

    public void zoomIn() {
        changeZoom(true);
    }

    public void zoomOut() {
        changeZoom(false);
    }

    /**
     * Changes the zoom and scrolls so the time at the middle of the view stays there.
     */
    private void changeZoom(boolean in) {
        // Read before the zoom changes, because xToTime uses the old scale.
        int centerTime = xToTime(padding + getVisibleWidth() / 2f);
        if (in) {
            data.zoomIn();
        } else {
            data.zoomOut();
        }
        // Puts centerTime back at mid-view. At scale 10, width 300 and scroll 100, the centre time
        // is 2500; after zooming to scale 5 it is 500 points, so scroll becomes 500 − 150 = 350.
        scroll = timeToPoint(centerTime) - getVisibleWidth() / 2f;
        clampScroll();
        invalidate();
    }

    /**
     * Takes over the track, clip, zoom, scroll and play state of another view, as when the
     * screen is rebuilt after rotation.
     */
    public void setEditorState(SoundWaveView other) {
        data.setMusic(other.data.getMusic());
        // The zoom is copied before layoutData so points are laid out at the other view's zoom.
        // Scroll is clamped afterwards, since this view's width may differ.
        data.setZoomLevel(other.data.getZoomLevel());
        layoutData();
        clipLeft = other.clipLeft;
        clipRight = other.clipRight;
        progress = other.progress;
        seek = other.seek;
        scroll = other.scroll;
        setEnabled(other.isEnabled());
        clampScroll();
        invalidate();
    }

    private float getVisibleWidth() {
        // Zero for views narrower than both margins, so scroll limits never go negative.
        return Math.max(0f, getWidth() - 2 * padding);
    }

    private void layoutData() {
        data.setSize(getWidth(), getHeight(), timeBarHeight, 0f, padding);
    }

    private void clampScroll() {
        // The furthest scroll shows the last point at the right margin: 1000 points with 300
        // visible allow 0..700. A wave shorter than the view cannot scroll.
        float max = Math.max(0f, data.getPointCount() - getVisibleWidth());
        scroll = Math.max(0f, Math.min(max, scroll));
    }

    private float timeToPoint(int time) {
        float scale = data.getScale();
        // Before any layout the scale may be 0 or less, which maps every time to point 0 instead
        // of dividing by it. Otherwise 4000 ms at scale 20 gives 200 points.
        return scale <= 0 ? 0 : time / scale;
    }

    private float timeToX(int time) {
        return padding + timeToPoint(time) - scroll;
    }

    private int xToTime(float x) {
        // Inverse of timeToX; touches in the margins or past the wave clamp to 0 or the duration.
        int time = (int) ((x - padding + scroll) * data.getScale());
        return Math.max(0, Math.min(getDuration(), time));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the visible width, so points are laid out again and the scroll limit
        // rechecked.
        layoutData();
        clampScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.getMusic() == null) {
            return;
        }
        // Only the points from the truncated scroll to one visible width further are fetched and
        // drawn.
        int start = (int) scroll;
        int end = Math.min(data.getPointCount(), start + (int) getVisibleWidth());
        float[] points = data.getVisiblePoints(start, end);
        // Each group of four values draws one vertical line at x from the second value to the
        // fourth; the third value is not read here.
        for (int i = 0; i + 3 < points.length; i += 4) {
            float x = padding + points[i] - scroll;
            canvas.drawLine(x, points[i + 1], x, points[i + 3], wavePaint);
        }

        List<SoundWaveData.TimePoint> timePoints = data.getTimePoints();
        for (SoundWaveData.TimePoint timePoint : timePoints) {
            float x = padding + timePoint.x - scroll;
            // Ticks outside the margins are skipped so labels do not spill over the edges.
            if (x >= padding && x <= getWidth() - padding) {
                // The label sits at 70% of the band height, and the tick runs from 80% down to the
                // band's bottom.
                canvas.drawText(timePoint.label, x + 2, timeBarHeight * 0.7f, textPaint);
                canvas.drawLine(x, timeBarHeight * 0.8f, x, timeBarHeight, textPaint);
            }
        }

        float left = timeToX(clipLeft);
        float right = timeToX(clipRight);
        // Shade edges are clamped to the view; with the start scrolled off the left, Math.max
        // gives 0 and no left shade is drawn.
        canvas.drawRect(0, timeBarHeight, Math.max(0, left), getHeight(), shadePaint);
        canvas.drawRect(Math.min(getWidth(), right), timeBarHeight, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(Math.max(0, left), timeBarHeight, Math.min(getWidth(), right), getHeight(), selectPaint);
        // Vertical centre of the area below the time bar.
        float middle = timeBarHeight + (getHeight() - timeBarHeight) / 2f;
        canvas.drawLine(padding, middle, getWidth() - padding, middle, handlePaint);
        drawHandle(canvas, left);
        drawHandle(canvas, right);
        if (seek) {
            float x = timeToX(progress);
            canvas.drawLine(x, timeBarHeight, x, getHeight(), progressPaint);
        }
    }

    private void drawHandle(Canvas canvas, float x) {
        canvas.drawLine(x, timeBarHeight, x, getHeight(), handlePaint);
        // The knob is centred half a padding above the bottom, with a radius of padding / 2.5.
        canvas.drawCircle(x, getHeight() - padding / 2f, padding / 2.5f, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.getMusic() == null) {
            // Returning false lets the touch pass on while disabled or empty.
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                lastX = x;
                moved = false;
                float toLeft = Math.abs(x - timeToX(clipLeft));
                float toRight = Math.abs(x - timeToX(clipRight));
                float reach = padding * 1.5f;
                // The nearer handle wins, and a tie goes to the left one. With padding at 48 px, a
                // touch within 72 px grabs a handle.
                if (Math.min(toLeft, toRight) <= reach) {
                    dragMode = toLeft <= toRight ? DRAG_LEFT : DRAG_RIGHT;
                    if (listener != null) {
                        listener.onSeekStateChanged(true);
                    }
                } else {
                    dragMode = DRAG_SCROLL;
                }
                if (getParent() != null) {
                    // Stops a scrolling parent from stealing the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - downX) > touchSlop) {
                    moved = true;
                }
                if (dragMode == DRAG_LEFT) {
                    // Capped at clipRight − 1000 and then at 0; with clipRight at 3000, a finger
                    // at 2500 ms sets 2000.
                    int time = Math.min(xToTime(x), clipRight - MIN_RANGE_TIME);
                    setClipLeft(Math.max(0, time), true);
                } else if (dragMode == DRAG_RIGHT) {
                    // The end stays at least 1000 past clipLeft and within the track. With
                    // duration 60000 and clipLeft 59500, a finger at 59000 gives max(59000, 60000)
                    // = 60000.
                    clipRight = Math.max(Math.min(xToTime(x), getDuration()), Math.min(getDuration(), clipLeft + MIN_RANGE_TIME));
                    invalidate();
                    if (listener != null) {
                        listener.onClipRightChanged(clipRight);
                    }
                } else if (dragMode == DRAG_SCROLL && moved) {
                    // Dragging right reveals earlier time, so scroll shrinks.
                    scroll -= x - lastX;
                    clampScroll();
                    invalidate();
                }
                // Updated on every move, so scrolling that starts after the slop has no jump.
                lastX = x;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragMode == DRAG_LEFT || dragMode == DRAG_RIGHT) {
                    if (listener != null) {
                        listener.onSeekStateChanged(false);
                    }
                } else if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onSeekTo(xToTime(x));
                }
                dragMode = DRAG_NONE;
                if (getParent() != null) {
                    // Lets the parent intercept touches again once the gesture ends.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                // Other actions, such as extra pointers, go to the default handling.
                return super.onTouchEvent(event);
        }
    }
}
