/*
 * Shows one short centered message over the video and hides it on its own. showMessage sets the
 * text, makes it visible and restarts a single delayed hide, so a burst of messages keeps it up
 * until SHOW_TIME after the last one.
 */
package com.prisario.video.mode.video.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import util.DensityUtils;

/**
 * The short message in the middle of the video while a gesture or control changes something:
 * volume, brightness, zoom, display mode. It hides itself shortly after the last message.
 */
public class VideoDisplayView extends FrameLayout {
    /**
     * Milliseconds a message stays up after the latest showMessage call.
     */
    private static final long SHOW_TIME = 900;

    private final TextView messageView;
    /**
     * A single shared instance, so removeCallbacks can cancel the pending hide before the next one
     * is posted.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            messageView.setVisibility(View.GONE);
        }
    };

    public VideoDisplayView(Context context) {
        this(context, null);
    }

    public VideoDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int padding = DensityUtils.dp2px(context, 12);
        messageView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(DensityUtils.dp2px(context, 6));
        messageView.setBackground(background);
        messageView.setVisibility(View.GONE);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows message in the middle for a moment.
     */
    public void showMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        // Cancelling first keeps only one hide pending; otherwise an earlier message's timer would
        // hide a newer message early.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, SHOW_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending hide so it does not run after the view has left the window.
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }
}
