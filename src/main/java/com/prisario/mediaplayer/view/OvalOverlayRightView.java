package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The light half-oval drawn against the right edge of the video while a double tap
 * fast-forwards. Its alpha is faded by the overlay.
 */
public class OvalOverlayRightView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public OvalOverlayRightView(Context context) {
        this(context, null);
    }

    public OvalOverlayRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x33FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An oval twice as wide as the view, centred on the right edge,
        // so only its inner half shows.
        float width = getWidth();
        float height = getHeight();
        oval.set(0, -height * 0.1f, width * 2, height * 1.1f);
        canvas.drawOval(oval, paint);
    }
}
