package image;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * A cover picture together with a colour taken from it, for tinting what is drawn around the
 * picture.
 */
public class ColoredBitmap {

    private final Bitmap bitmap;
    private final int color;

    public ColoredBitmap(Bitmap bitmap, int color) {
        this.bitmap = bitmap;
        this.color = color;
    }

    /**
     * Pairs the bitmap with its average colour, lifted so it stays visible on dark backgrounds.
     */
    public static ColoredBitmap from(Bitmap bitmap) {
        Bitmap pixel = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        int average = pixel.getPixel(0, 0);
        if (pixel != bitmap) {
            pixel.recycle();
        }
        float[] hsv = new float[3];
        Color.colorToHSV(average, hsv);
        hsv[2] = Math.max(hsv[2], 0.7f);
        return new ColoredBitmap(bitmap, Color.HSVToColor(hsv));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getColor() {
        return color;
    }
}
