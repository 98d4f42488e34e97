package com.prisario.mediaplayer.subtitle.view;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.mediaplayer.entity.MediaItem;

import subtitle.Subtitle;

/**
 * Shows the subtitle line for the video's position. The player reports the position about once a
 * second; while the video plays the view counts on from the last report by itself, so lines
 * change on time.
 */
public class SubtitleView extends AppCompatTextView {
    private static final long TICK = 100;

    private Subtitle subtitle;
    private MediaItem mediaItem;
    private boolean playing;
    private long lastPosition;
    private long lastPositionTime;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            showAt(lastPosition + SystemClock.uptimeMillis() - lastPositionTime);
            if (playing) {
                postDelayed(this, TICK);
            }
        }
    };

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setShadowLayer(3, 0, 1, Color.BLACK);
    }

    /**
     * The subtitle of item, or null to show none.
     */
    public void setSubtitle(MediaItem item, Subtitle subtitle) {
        this.mediaItem = item;
        this.subtitle = subtitle;
        showAt(lastPosition);
    }

    public Subtitle getSubtitle() {
        return subtitle;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    /**
     * The video is at position (ms) now.
     */
    public void setCurrentTime(long position) {
        lastPosition = position;
        lastPositionTime = SystemClock.uptimeMillis();
        showAt(position);
    }

    /**
     * Whether the video plays; only then does the view count on between reports.
     */
    public void setPlaying(boolean playing) {
        long now = SystemClock.uptimeMillis();
        if (this.playing) {
            lastPosition += now - lastPositionTime;
        }
        this.playing = playing;
        removeCallbacks(ticker);
        lastPositionTime = now;
        if (playing) {
            postDelayed(ticker, TICK);
        }
    }

    private void showAt(long position) {
        String text = subtitle == null ? "" : subtitle.getText(position);
        if (!text.contentEquals(getText())) {
            setText(text);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
