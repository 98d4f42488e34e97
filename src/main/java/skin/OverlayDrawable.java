/*
 * Wraps another drawable, scales it to cover the bounds like a centre crop, clips the overflow and
 * paints a colour layer on top. The wrapper is the inner drawable's callback, so the inner
 * picture's redraw and scheduling requests pass up through it. Its own alpha scales both the
 * picture and the overlay.
 */
package skin;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a picture cropped to fill its bounds, keeping the picture's shape, and lays a plain colour
 * over it, for example to darken a wallpaper.
 */
public class OverlayDrawable extends Drawable implements Drawable.Callback {

    private final Drawable drawable;
    private int overlayColor;
    private int alpha = 255;

    public OverlayDrawable(Drawable drawable) {
        this.drawable = drawable;
        drawable.setCallback(this);
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Pictures without an intrinsic size, such as plain colours, and empty bounds are simply
        // stretched to the bounds.
        if (width <= 0 || height <= 0 || bounds.isEmpty()) {
            drawable.setBounds(bounds);
            return;
        }
        // Scale so the picture covers the bounds on both sides, then centre it.
        float scale = Math.max((float) bounds.width() / width, (float) bounds.height() / height);
        // For a 100×50 picture in 200×200 bounds, scale is max(2, 4) = 4, giving 400×200, shifted
        // left by 100 so its middle shows.
        int scaledWidth = Math.round(width * scale);
        int scaledHeight = Math.round(height * scale);
        int left = bounds.left + (bounds.width() - scaledWidth) / 2;
        int top = bounds.top + (bounds.height() - scaledHeight) / 2;
        drawable.setBounds(left, top, left + scaledWidth, top + scaledHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int saved = canvas.save();
        canvas.clipRect(bounds);
        drawable.draw(canvas);
        // The overlay colour's alpha is scaled by this drawable's alpha: an overlay alpha of 128
        // at alpha 128 gives 128*128/255 = 64.
        int overlayAlpha = (overlayColor >>> 24) * alpha / 255;
        if (overlayAlpha > 0) {
            canvas.drawColor((overlayAlpha << 24) | (overlayColor & 0xFFFFFF));
        }
        canvas.restoreToCount(saved);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        drawable.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Opaque only when the alpha is full and the overlay colour is fully opaque, since that
        // overlay then covers the whole bounds.
        return alpha == 255 && (overlayColor >>> 24) == 0xFF ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
