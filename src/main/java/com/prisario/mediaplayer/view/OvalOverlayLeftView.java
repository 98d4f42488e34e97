package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The light half-oval drawn against the left edge of the video while a double tap
 * rewinds. Its alpha is faded by the overlay.
 */
public class OvalOverlayLeftView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public OvalOverlayLeftView(Context context) {
        this(context, null);
    }

    public OvalOverlayLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x33FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An oval twice as wide as the view, centred on the left edge,
        // so only its inner half shows.
        float width = getWidth();
        float height = getHeight();
        oval.set(-width, -height * 0.1f, width, height * 1.1f);
        canvas.drawOval(oval, paint);
    }
}
