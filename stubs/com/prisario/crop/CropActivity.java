// Stand-in for the image crop library's screen (not served by any registry): a small working
// cropper. The activity must be declared in the manifest.
package com.prisario.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop screen: the picture fills a frame of the requested shape; the user moves it with one
 * finger and zooms with two, then picks OK to write the part inside the frame (scaled down to
 * the largest result size) as a JPEG to the output Uri, or Cancel to leave.
 */
public class CropActivity extends Activity {

    private CropView cropView;
    private Uri output;
    private int maxWidth;
    private int maxHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(ImageCrop.EXTRA_INPUT);
        output = intent.getParcelableExtra(ImageCrop.EXTRA_OUTPUT);
        maxWidth = intent.getIntExtra(ImageCrop.EXTRA_MAX_WIDTH, 0);
        maxHeight = intent.getIntExtra(ImageCrop.EXTRA_MAX_HEIGHT, 0);
        float aspectX = intent.getFloatExtra(ImageCrop.EXTRA_ASPECT_X, 1f);
        float aspectY = intent.getFloatExtra(ImageCrop.EXTRA_ASPECT_Y, 1f);
        int maxBitmap = intent.getIntExtra(ImageCrop.EXTRA_MAX_BITMAP, 0);
        if (maxBitmap <= 0) {
            maxBitmap = 2 * Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        }
        Bitmap bitmap = input == null || output == null ? null : decode(input, maxBitmap);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        root.setPadding(0, intent.getIntExtra(ImageCrop.EXTRA_STATUS_BAR, 0), 0, 0);

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.addView(createButton(android.R.string.cancel, v -> {
            setResult(RESULT_CANCELED);
            finish();
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(createButton(android.R.string.ok, v -> saveAndFinish()),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cropView = new CropView(this, bitmap, aspectX <= 0 || aspectY <= 0 ? 1f : aspectX / aspectY);
        root.addView(cropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private TextView createButton(int textRes, View.OnClickListener listener) {
        TextView button = new TextView(this);
        button.setText(textRes);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16f);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Decodes the picture, halving its size until its longest side is at most maxSide.
     */
    private Bitmap decode(Uri uri, int maxSide) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > maxSide) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void saveAndFinish() {
        Bitmap cropped = cropView.crop(maxWidth, maxHeight);
        boolean written = false;
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            written = out != null && cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException | RuntimeException e) {
            written = false;
        }
        if (written) {
            setResult(RESULT_OK, new Intent().putExtra(ImageCrop.EXTRA_OUTPUT, output));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Shows the picture behind a frame of fixed shape; the picture always covers the frame.
     */
    private static final class CropView extends View {
        private final Bitmap bitmap;
        private final float aspect;
        private final Matrix matrix = new Matrix();
        private final RectF frame = new RectF();
        private final Paint shade = new Paint();
        private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ScaleGestureDetector scaleDetector;
        private float scale;
        private float offsetX;
        private float offsetY;
        private float lastX;
        private float lastY;

        CropView(Context context, Bitmap bitmap, float aspect) {
            super(context);
            this.bitmap = bitmap;
            this.aspect = aspect;
            shade.setColor(0x99000000);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.WHITE);
            border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float focusX = detector.getFocusX();
                    float focusY = detector.getFocusY();
                    float factor = detector.getScaleFactor();
                    offsetX = focusX - (focusX - offsetX) * factor;
                    offsetY = focusY - (focusY - offsetY) * factor;
                    scale *= factor;
                    keepCovered();
                    invalidate();
                    return true;
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            float margin = Math.min(w, h) * 0.06f;
            float frameWidth = w - 2 * margin;
            float frameHeight = frameWidth / aspect;
            if (frameHeight > h - 2 * margin) {
                frameHeight = h - 2 * margin;
                frameWidth = frameHeight * aspect;
            }
            frame.set((w - frameWidth) / 2f, (h - frameHeight) / 2f, (w + frameWidth) / 2f, (h + frameHeight) / 2f);
            scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            offsetX = frame.centerX() - bitmap.getWidth() * scale / 2f;
            offsetY = frame.centerY() - bitmap.getHeight() * scale / 2f;
        }

        /**
         * Keeps the picture at least as large as the frame and covering it.
         */
        private void keepCovered() {
            float minScale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            if (scale < minScale) {
                float cx = frame.centerX();
                float cy = frame.centerY();
                offsetX = cx - (cx - offsetX) * minScale / scale;
                offsetY = cy - (cy - offsetY) * minScale / scale;
                scale = minScale;
            }
            offsetX = Math.min(frame.left, Math.max(frame.right - bitmap.getWidth() * scale, offsetX));
            offsetY = Math.min(frame.top, Math.max(frame.bottom - bitmap.getHeight() * scale, offsetY));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                        offsetX += event.getX() - lastX;
                        offsetY += event.getY() - lastY;
                        keepCovered();
                        invalidate();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                default:
                    return true;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            matrix.setScale(scale, scale);
            matrix.postTranslate(offsetX, offsetY);
            canvas.drawBitmap(bitmap, matrix, null);
            canvas.drawRect(0, 0, getWidth(), frame.top, shade);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
            canvas.drawRect(frame, border);
        }

        /**
         * The part of the picture inside the frame, scaled down to fit maxWidth x maxHeight when
         * those are set.
         */
        Bitmap crop(int maxWidth, int maxHeight) {
            int left = Math.max(0, Math.round((frame.left - offsetX) / scale));
            int top = Math.max(0, Math.round((frame.top - offsetY) / scale));
            int width = Math.min(bitmap.getWidth() - left, Math.round(frame.width() / scale));
            int height = Math.min(bitmap.getHeight() - top, Math.round(frame.height() / scale));
            float shrink = 1f;
            if (maxWidth > 0 && width > maxWidth) {
                shrink = Math.min(shrink, maxWidth / (float) width);
            }
            if (maxHeight > 0 && height > maxHeight) {
                shrink = Math.min(shrink, maxHeight / (float) height);
            }
            Matrix resize = new Matrix();
            resize.setScale(shrink, shrink);
            return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height), resize, true);
        }
    }
}
