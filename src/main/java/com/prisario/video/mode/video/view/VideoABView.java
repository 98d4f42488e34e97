package com.prisario.video.mode.video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import format.FormatUtils;
import util.DensityUtils;

/**
 * A-B repeat: the first mark sets point A, the second point B, and from then on playback jumps
 * back to A whenever it reaches B; a third mark clears both. The points show as a label at the
 * top of the video.
 */
public class VideoABView extends FrameLayout {
    private final TextView labelView;
    private int pointA = -1;
    private int pointB = -1;

    public VideoABView(Context context) {
        this(context, null);
    }

    public VideoABView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        labelView.setShadowLayer(2, 0, 1, Color.BLACK);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = DensityUtils.dp2px(context, 64);
        labelView.setVisibility(View.GONE);
        addView(labelView, params);
    }

    /**
     * Marks position (ms) as the next point: A, then B (which must lie after A), then clears both.
     * Returns the number of points now set.
     */
    public int mark(int position) {
        if (pointA < 0) {
            pointA = position;
        } else if (pointB < 0 && position > pointA) {
            pointB = position;
        } else {
            clear();
        }
        updateLabel();
        return pointA < 0 ? 0 : pointB < 0 ? 1 : 2;
    }

    /**
     * Forgets both points, for example when another video starts.
     */
    public void clear() {
        pointA = -1;
        pointB = -1;
        updateLabel();
    }

    /**
     * The position to jump back to when position (ms) has reached point B, otherwise -1.
     */
    public int getRepeatTarget(int position) {
        return pointB > 0 && position >= pointB ? pointA : -1;
    }

    private void updateLabel() {
        if (pointA < 0) {
            labelView.setVisibility(View.GONE);
            return;
        }
        String text = "A " + FormatUtils.formatDuration(pointA);
        if (pointB >= 0) {
            text += "  -  B " + FormatUtils.formatDuration(pointB);
        }
        labelView.setText(text);
        labelView.setVisibility(View.VISIBLE);
    }
}
