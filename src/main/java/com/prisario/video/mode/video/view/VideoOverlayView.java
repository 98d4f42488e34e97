package com.prisario.video.mode.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layer of the play screen that holds the player controls and, above them, the overlays
 * (seek preview, queue, double-tap feedback, sleep cover). It lets touches through wherever no
 * control or overlay takes them, so the gesture layer below still gets them.
 */
public class VideoOverlayView extends FrameLayout {
    private static final long FADE_DURATION = 200;

    public VideoOverlayView(Context context) {
        super(context);
    }

    public VideoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fades the given control views in or out; hidden ones become GONE so they take no touches.
     */
    public void setControlsVisible(boolean visible, View... controls) {
        for (final View control : controls) {
            if (control == null) {
                continue;
            }
            control.animate().cancel();
            if (visible) {
                if (control.getVisibility() != View.VISIBLE) {
                    control.setAlpha(0f);
                    control.setVisibility(View.VISIBLE);
                }
                control.animate().alpha(1f).setDuration(FADE_DURATION).withEndAction(null);
            } else if (control.getVisibility() == View.VISIBLE) {
                control.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        control.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
}
