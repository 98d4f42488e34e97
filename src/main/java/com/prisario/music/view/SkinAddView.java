/*
 * Draws a round "add skin" tile: a translucent white circle filling the smaller side of the view,
 * a centered icon, and a white label beneath it. All sizes and positions are computed in
 * onSizeChanged and only read in onDraw.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lb.library.DisplayUtil;

import media.bassbooster.audioplayer.musicplayer.R;

public class SkinAddView extends View {

    private String label;
    private float radius, textBaseline;
    private Drawable icon;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect iconBounds = new Rect();

    public SkinAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Resources are skipped in the layout editor preview, where onDraw then draws only the
        // circle.
        if (!isInEditMode()) {
            icon = getResources().getDrawable(R.drawable.skin_more);
            label = getResources().getString(R.string.gallery);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(DisplayUtil.dp2px(getContext(), 12.0f));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset on every draw because the label step below switches the paint to white.
        paint.setColor(0x66ffffff);
        // The circle is centered on the view, with a radius of half the smaller side.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);

        if (icon != null) {
            icon.setBounds(iconBounds);
            icon.draw(canvas);
        }

        if (label != null) {
            paint.setColor(-1);
            canvas.drawText(label, getWidth() / 2, textBaseline, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        radius = Math.min(w, h) / 2;

        float iconSizeDP = 30.0f;

        int iconSize = DisplayUtil.dp2px(getContext(), iconSizeDP);
        iconBounds.set(0, 0, iconSize, iconSize);
        // The icon is centered horizontally, and its bottom edge sits 0.2143 of its size below y =
        // radius. With radius 100 and iconSize 90, its top is at 29 and its bottom at 119.
        iconBounds.offsetTo((w - iconSize) / 2, (int) (radius - iconSize + 0.2143f * iconSize));

        // The label is placed relative to a point half a text size plus 4dp below the icon's
        // bottom, which DisplayUtil.getTextBaseline turns into the baseline.
        textBaseline = DisplayUtil.getTextBaseline(paint, iconBounds.bottom + paint.getTextSize() / 2 + DisplayUtil.dp2px(getContext(), 4.0f));
    }

}
