package app.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;

import androidx.core.graphics.ColorUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import util.AppHolder;

/**
 * Loads a theme's wallpaper and derives colours from it. A path starting with "/" is a file;
 * any other path, or one under "/android_asset/", names a file in the app's assets.
 */
public final class ThemeWallpaper {

    private static final String ASSET_PREFIX = "/android_asset/";

    private ThemeWallpaper() {
    }

    /**
     * Decodes the picture at a size near the screen's and blurs it by the given radius (0 for
     * none). Returns null when there is no path or the picture cannot be read.
     */
    public static Bitmap loadBitmap(String path, int blur) {
        if (path == null) {
            return null;
        }
        Context context = AppHolder.getInstance().getApplication();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = open(context, path)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = open(context, path)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            return bitmap == null || blur <= 0 ? bitmap : blur(bitmap, blur);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A faint overlay colour that stands out on the picture: black on a bright picture, white on
     * a dark one. Without a picture the fallback is returned.
     */
    public static int extractMaskColor(Bitmap bitmap, int fallback) {
        if (bitmap == null) {
            return fallback;
        }
        return ColorUtils.calculateLuminance(averageColor(bitmap)) > 0.5 ? 0x1A000000 : 0x1AFFFFFF;
    }

    private static InputStream open(Context context, String path) throws IOException {
        if (path.startsWith(ASSET_PREFIX)) {
            return context.getAssets().open(path.substring(ASSET_PREFIX.length()));
        }
        if (path.startsWith("/")) {
            return new FileInputStream(path);
        }
        return context.getAssets().open(path);
    }

    private static int averageColor(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 16, 16, true);
        int[] pixels = new int[16 * 16];
        small.getPixels(pixels, 0, 16, 0, 0, 16, 16);
        long red = 0, green = 0, blue = 0;
        for (int pixel : pixels) {
            red += Color.red(pixel);
            green += Color.green(pixel);
            blue += Color.blue(pixel);
        }
        return Color.rgb((int) (red / pixels.length), (int) (green / pixels.length), (int) (blue / pixels.length));
    }

    /**
     * Shrinks the picture in step with the radius and runs three box blurs over it, which comes
     * close to a Gaussian blur. The result is smaller than the input; it is scaled up when drawn.
     */
    private static Bitmap blur(Bitmap source, int radius) {
        int factor = 1 + radius / 10;
        int width = Math.max(1, source.getWidth() / factor);
        int height = Math.max(1, source.getHeight() / factor);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true);
        int r = Math.max(1, radius / factor);
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One box blur along rows (horizontal) or columns, reading from src and writing to dst. Edge
     * pixels are repeated past the border.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int pixel = src[start + Math.min(Math.max(i, 0), length - 1) * step];
                a += pixel >>> 24;
                red += (pixel >> 16) & 0xFF;
                green += (pixel >> 8) & 0xFF;
                blue += pixel & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((a / window) << 24) | ((red / window) << 16) | ((green / window) << 8) | (blue / window);
                int out = src[start + Math.max(i - r, 0) * step];
                int in = src[start + Math.min(i + r + 1, length - 1) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                green += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                blue += (in & 0xFF) - (out & 0xFF);
            }
        }
    }
}
