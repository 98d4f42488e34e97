/*
 * onDraw splits the width inside the padding into barCount equal slots and draws one
 * bottom-aligned bar per slot, its height taken from the clock while PlayerManager reports
 * playing. Each frame while playing and shown schedules the next redraw FRAME_DELAY ms later, so a
 * paused or hidden view stops animating until something else invalidates it.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import player.PlayerManager;
import util.DensityUtils;

/**
 * Small bouncing bars that mark the playing row of a list. The bars move while the player plays
 * and rest at half height while it is paused.
 */
public class PlayStateView extends View {

    private static final long FRAME_DELAY = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int barCount = 3;

    public PlayStateView(Context context) {
        this(context, null);
    }

    public PlayStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFF3F51B5);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Number of bars, at least 1.
     */
    public void setNum(int num) {
        barCount = Math.max(1, num);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A 16dp square unless the parent's measure spec fixes or limits the size.
        int size = DensityUtils.dp2px(getContext(), 16f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Example: 30px wide with 3 bars gives 10px slots and 6px bars, each centred with 2px on
        // either side.
        float slot = width / (float) barCount;
        float barWidth = slot * 0.6f;
        boolean playing = PlayerManager.getInstance().isPlaying();
        long now = SystemClock.uptimeMillis();
        float bottom = getPaddingTop() + height;
        for (int i = 0; i < barCount; i++) {
            // While playing the level runs from 0.25 to 1.0 of the height; the i * 1.3 phase
            // offset keeps neighbouring bars out of step.
            float level = playing
                    ? 0.25f + 0.75f * (float) Math.abs(Math.sin(now / 180.0 + i * 1.3))
                    : 0.5f;
            float left = getPaddingLeft() + slot * i + (slot - barWidth) / 2f;
            canvas.drawRect(left, bottom - height * level, left + barWidth, bottom, paint);
        }
        // Without this repost the bars would freeze after one frame; the isShown check ends the
        // loop once the view is off screen.
        if (playing && isShown()) {
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
