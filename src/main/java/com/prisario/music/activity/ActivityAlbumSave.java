/*
 * Shows one artwork image full screen after a shared-element transition and saves it to the
 * gallery on request. start passes the artwork URL. initView decides from the URL's ending whether
 * to load the image as a GIF, and loadImage holds the enter transition until Glide reports success
 * or failure. saveState gates the save button: 0 while loading, 1 after a failed load, 2 after a
 * successful load or a finished save, 3 while a save runs on the thread pool. A tap on the root
 * view, the cancel button or back closes the screen with a custom exit animation.
 */
package com.prisario.music.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import theme.Theme;

import theme.ThemeManager;

import executor.ThreadPool;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import image.GlideUtils;

import java.io.File;
import java.util.Arrays;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.StorageUtil;

import toast.CustomToast;
import toast.ToastBackground;
import toast.ToastOptions;
import toast.ToastPosition;

import util.AppHolder;
import util.ColorUtil;
import util.DebugLog;
import util.DensityUtils;
import util.ThrowableUtils;
import util.ToastUtils;
import util.ViewUtils;

public class ActivityAlbumSave extends BaseActivity implements View.OnClickListener {

    private ImageView imageView;
    private View okButton;
    private View cancelButton;
    private ProgressBar progressBar;
    private String imageUrl;
    /**
     * True only when the URL ends in "gif". The check is case-sensitive: ".../cover.gif" gives
     * true and ".../cover.GIF" gives false.
     */
    private boolean isGif;
    /**
     * Written on the main thread by loadImage, onLoadFinished and onClick, and on a pool thread by
     * saveImage.
     */
    private int saveState;

    public static void start(Activity activity, View imageView, Music music) {
        Intent intent = new Intent(activity, ActivityAlbumSave.class);
        intent.putExtra("KEY_IMAGE_URL", GlideUtils.getArtworkUrl(music));
        // This shared element name must match the transition name set on imageView in initView.
        activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imageView, "ActivityAlbumSave").toBundle());
    }

    private void onCancelClick(View v) {
        onBackPressed();
    }

    /**
     * 保存图片,异步处理
     */
    private void saveImage() {
        // The task may start after the activity is gone; in that case nothing is downloaded or
        // saved.
        if (isDestroyed()) {
            return;
        }
        File file = null;
        try {
            // submit().get() blocks until the download finishes, which is why saveImage runs on
            // the thread pool. Any failure is printed and leaves file null, which leads to the
            // failure text.
            file = Glide.with(this).downloadOnly().load(imageUrl).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Application application = AppHolder.getInstance().getApplication();
        String path = null;
        if (file != null) {
            // saveToGallery returns the saved path, or null, which also selects the failure text.
            path = StorageUtil.saveToGallery(application, file, isGif);
        }
        String tips;
        if (path != null) {
            tips = getString(R.string.saved_to) + " " + path;
        } else {
            tips = getString(R.string.album_load_failed);
        }
        // A dark toast with 24dp corners and 6dp padding, placed at the bottom centre and raised
        // 92dp.
        CustomToast.show(new ToastOptions(this).setText(tips).setBackground(new ToastBackground().setColor(0xFF262626).setCornerRadius(DensityUtils.dp2px(this, 24)).setPadding(DensityUtils.dp2px(this, 6))).setPosition(new ToastPosition().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM).setYOffset(DensityUtils.dp2px(this, 92))));
        // Returning to 2 lets a later tap on the save button start another save.
        saveState = 2;// 保存完成
    }

    private void onLoadFinished(boolean success) {
        // Runs on success and on failure alike, so the transition that loadImage postponed is
        // resumed either way.
        supportStartPostponedEnterTransition();
        ViewUtils.setHidden(progressBar, true);
        if (success) {
            saveState = 2;
        } else {
            saveState = 1;
        }
        // The button is enabled after a failed load as well, so that a tap shows the load-failed
        // toast for state 1.
        okButton.setEnabled(true);
    }

    private void loadImage() {
        // Holds the shared-element animation until the request below ends, when onLoadFinished
        // resumes it.
        supportPostponeEnterTransition();
        okButton.setEnabled(false);
        saveState = 0;
        ViewUtils.setHidden(progressBar, false);
        RequestBuilder builder;
        RequestListener requestListener;
        // GIFs load as GifDrawable so they animate; other images use dontAnimate. Both use DATA,
        // which caches the original downloaded bytes on disk.
        if (isGif) {
            builder = Glide.with(this).asGif().load(imageUrl)
                    .placeholder(R.drawable.vector_album_error).error(R.drawable.vector_album_error).diskCacheStrategy(DiskCacheStrategy.DATA);
            requestListener = new RequestListener<GifDrawable>() {
                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    onLoadFinished(true);
                    // Returning false lets Glide still put the resource, or the error drawable,
                    // into imageView.
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    onLoadFinished(false);
                    return false;
                }
            };
        } else {
            builder = Glide.with(this).load(imageUrl)
                    .placeholder(R.drawable.vector_album_error).error(R.drawable.vector_album_error).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate();
            requestListener = new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    onLoadFinished(true);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (DebugLog.enabled) {
                        Log.e("ActivityAlbumSave", "onLoadFailed :" + ThrowableUtils.describe(e));
                    }
                    onLoadFinished(false);
                    return false;
                }
            };
        }
        //noinspection unchecked
        builder.listener(requestListener).into(imageView);
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View button) {
        // Only these two tags get the pill background; any other tag goes to the base class.
        if ("saveButton".equals(tag) || "cancelButton".equals(tag)) {
            // The pill uses a 50dp corner radius, a 1.5dp white stroke and a black fill with alpha
            // 0x26.
            int radius = DensityUtils.dp2px(this, 50);
            int stroke = DensityUtils.dp2px(this, 1.5f);
            GradientDrawable selector = new GradientDrawable();
            selector.setStroke(stroke, 0xFFFFFFFF);
            selector.setCornerRadius(radius);
            selector.setColor(0x26000000);
            Drawable background;
            // On API 21 and up, the selector is the ripple's content and the rounded shape is its
            // mask; the ripple colour is white with alpha 0x1A.
            if (Build.VERSION.SDK_INT >= 21) {
                float[] cornerRadius = new float[8];
                Arrays.fill(cornerRadius, radius);
                ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(cornerRadius, null, null));
                background = new RippleDrawable(ColorStateList.valueOf(0X1AFFFFFF), selector, drawable);
            } else {
                GradientDrawable normal = new GradientDrawable();
                // Stroke alpha = max(255 * 80 / 100, 0x1A) = max(204, 26) = 204, so the normal
                // state uses a white stroke at about 80% opacity.
                normal.setStroke(stroke, ColorUtils.setAlphaComponent(0xFFFFFFFF, Math.max((0xFF * 80) / 100, 0x1A)));
                normal.setCornerRadius(radius);
                normal.setColor(0x26000000);
                background = ColorUtil.createStateDrawable(selector, normal);
            }
            button.setBackground(background);
            return true;
        }
        return super.applyThemeTag(theme, tag, button);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        imageUrl = getIntent().getStringExtra("KEY_IMAGE_URL");
        isGif = imageUrl != null && imageUrl.endsWith("gif");

        if (DebugLog.enabled) {
            Log.e("ActivityAlbumSave", "bindView :" + imageUrl);
        }

        progressBar = findViewById(R.id.album_save_progress);
        imageView = findViewById(R.id.album_save_image);
        // Must match the shared element name passed to makeSceneTransitionAnimation in start.
        ViewCompat.setTransitionName(imageView, "ActivityAlbumSave");

        okButton = findViewById(R.id.album_save_button);
        okButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.album_save_cancel);
        cancelButton.setOnClickListener(this);
        // A tap on any part of the root that no child consumes closes the screen.
        this.rootView.setOnClickListener(v -> onCancelClick(v));

        loadImage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_save;
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The progress bar and both buttons are hidden before finishing, so only the image is left
        // during the exit animation.
        ViewUtils.setHidden(progressBar, true);
        ViewUtils.setHidden(okButton, true);
        ViewUtils.setHidden(cancelButton, true);
        finish();
        // 0 gives no enter animation for the screen being returned to; album_save_out animates
        // this one away.
        overridePendingTransition(0, R.anim.album_save_out);
    }

    @Override
    public void onClick(View v) {
        // Cancel is handled before the state checks, so it works even while loading or saving.
        if (v.getId() == R.id.album_save_cancel) {
            onBackPressed();
            return;
        }
        if (saveState == 0) {
            return;
        }
        if (saveState == 1) {
            ToastUtils.show(this, R.string.album_load_failed);
            return;
        }
        if (saveState == 3) {
            return;
        }
        // The state is set to 3 before the task is queued, so a second tap during the save returns
        // early.
        saveState = 3;
        ThreadPool.getExecutor().execute(() -> saveImage());
    }
}
