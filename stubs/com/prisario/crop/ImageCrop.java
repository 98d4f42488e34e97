// Stand-in for the image crop library (not served by any registry): a small working cropper that
// opens CropActivity and hands back the cropped picture's Uri.
package com.prisario.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Builder for one crop: the picture to crop, the file to write, the frame's aspect ratio and the
 * largest result size. start() opens the crop screen; the result Intent of the request carries
 * the written picture, read with getOutput().
 */
public class ImageCrop {

    static final String EXTRA_INPUT = "com.prisario.crop.Input";
    static final String EXTRA_OUTPUT = "com.prisario.crop.Output";
    static final String EXTRA_ASPECT_X = "com.prisario.crop.AspectX";
    static final String EXTRA_ASPECT_Y = "com.prisario.crop.AspectY";
    static final String EXTRA_MAX_WIDTH = "com.prisario.crop.MaxWidth";
    static final String EXTRA_MAX_HEIGHT = "com.prisario.crop.MaxHeight";
    static final String EXTRA_MAX_BITMAP = "com.prisario.crop.MaxBitmap";
    static final String EXTRA_STATUS_BAR = "com.prisario.crop.StatusBar";

    private final Intent intent = new Intent();

    private ImageCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT, source);
        intent.putExtra(EXTRA_OUTPUT, destination);
    }

    public static ImageCrop of(Uri source, Uri destination) {
        return new ImageCrop(source, destination);
    }

    /**
     * Shape of the crop frame, for example 1:1 or screen width : screen height.
     */
    public ImageCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x);
        intent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    /**
     * The result is scaled down until it fits these pixel sizes.
     */
    public ImageCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width);
        intent.putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public ImageCrop withOptions(Options options) {
        intent.putExtra(EXTRA_MAX_BITMAP, options.maxBitmapSize);
        intent.putExtra(EXTRA_STATUS_BAR, options.statusBarHeight);
        return this;
    }

    /**
     * Opens the crop screen; its result comes back to the activity under requestCode.
     */
    public void start(Activity activity, int requestCode) {
        intent.setClass(activity, CropActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uri of the cropped picture in a crop result, or null.
     */
    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT);
    }

    /**
     * Extra settings of the crop screen.
     */
    public static class Options {
        int maxBitmapSize;
        int statusBarHeight;

        /**
         * Longest side the picture is decoded at for cropping; 0 picks a size from the screen.
         */
        public void setMaxBitmapSize(int size) {
            maxBitmapSize = size;
        }

        /**
         * Space kept free at the top of the crop screen for the status bar.
         */
        public void setStatusBarHeight(int height) {
            statusBarHeight = height;
        }
    }
}
