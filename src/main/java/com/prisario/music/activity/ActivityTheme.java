/*
 * Theme picker: a grid of colour themes loaded through the base class, with the current theme
 * scrolled into view. An image result can be cropped to the screen's aspect ratio and turned into
 * a new picture theme. The bitmap is prepared on a worker thread; then, on the UI thread, the
 * theme is applied, a copy is added to the grid and the whole list is saved. deleteTheme removes a
 * theme and, if its picture was the one in use, falls back to a bundled background picture. The
 * grid's column count follows screen size and orientation.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.crop.ImageCrop;
import com.prisario.music.activity.base.BaseActivity;

import commondialog.DialogHelper;

import theme.ThemeManager;
import executor.ThreadPool;
import image.GlideUtils;
import app.theme.DefaultColorTheme;

import java.util.List;

import downloader.DownloadManager;
import adapter.ThemeAdapter;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.DialogUtil;

import decoration.GridItemDecoration;

import util.AppHolder;
import util.ListUtil;
import util.MusicUtil;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.ToastUtils;

public class ActivityTheme extends BaseActivity {

    private RecyclerView recyclerView;
    private ThemeAdapter themeAdapter;
    private GridLayoutManager layoutManager;

    private void dismissDialogs() {
        DialogHelper.dismissAll();
    }

    /**
     * Phones get 3 columns and tablets 4, plus one in landscape, so a landscape tablet gets 5.
     */
    private int getSpanCount(boolean isLandscape) {
        int column = 3;
        if (ScreenUtil.isTablet(this)) {
            column = 4;
        }
        if (isLandscape) {
            column += 1;
        }
        return column;
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_advanced) {
            ActivityThemeEdit.start(this, null);
            return true;
        }
        return false;
    }

    private void startCrop(Intent data) {
        int screenWidth = ScreenUtil.getScreenWidth(this);
        int screenHeight = ScreenUtil.getScreenHeight(this);
        ImageCrop.Options options = new ImageCrop.Options();
        // The bitmap limit and both result limits use the screen height, while the crop frame
        // keeps the screen's width-to-height ratio.
        options.setMaxBitmapSize(screenHeight);
        ImageCrop uCrop = ImageCrop.of(data.getData(),
                        Uri.fromFile(GlideUtils.createCropFile(true)))
                .withAspectRatio(screenWidth, screenHeight)
                .withMaxResultSize(screenHeight, screenHeight)
                .withOptions(options);
        // onActivityResult treats request code 2 as a finished crop.
        uCrop.start(this, 2);
    }

    private void scrollToCurrentTheme() {
        List<DefaultColorTheme> themes = themeAdapter.getThemes();
        // Nothing to scroll to before the themes are loaded or when the list is empty.
        if (ListUtil.size(themes) == 0) {
            return;
        }
        int index = themes.indexOf((DefaultColorTheme) ThemeManager.getInstance().getCurrentTheme());
        // Skips the scroll when ListUtil reports the current theme's index as out of range. The
        // target is one past that index.
        if (!ListUtil.isOutOfRange(themes, index)) {
            recyclerView.scrollToPosition(index + 1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(contentView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        toolbar.inflateMenu(R.menu.menu_activity_theme);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);

        recyclerView = findViewById(R.id.theme_recycler_view);
        layoutManager = new GridLayoutManager(this, getSpanCount(ScreenUtil.isLandscape(this)));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridItemDecoration(recyclerView.getPaddingLeft()));
        themeAdapter = new ThemeAdapter(this);
        themeAdapter.setCurrentTheme((DefaultColorTheme) ThemeManager.getInstance().getCurrentTheme());
        recyclerView.setAdapter(themeAdapter);
        loadData();
        // The guide is shown on first creation only, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            DialogUtil.showGuide(this, false);
        }
    }

    @Override
    protected Object loadData(Object arg) {
        return ThemeManager.getInstance().getColorTheme().loadThemes(this);
    }

    @Override
    protected void onDataLoaded(Object arg, Object result) {
        // The list here is the one loadData returned from loadThemes.
        List<DefaultColorTheme> themes = (List<DefaultColorTheme>) result;
        themeAdapter.setThemes(themes);
        scrollToCurrentTheme();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 brings an image Uri in data, which goes on to the crop screen. Code 2 is the crop
        // result.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                runOnUiThread(() -> startCrop(data));
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri resultUri = ImageCrop.getOutput(data);
                final String picturePath = resultUri != null ? resultUri.getPath() : null;
                if (picturePath != null) {
                    // Captured before the worker runs, so the new theme is copied from the theme
                    // that is current when the result arrives.
                    final DefaultColorTheme currentTheme = themeAdapter.getCurrentTheme();
                    ThreadPool.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            DefaultColorTheme theme = currentTheme.copyAs(2, false);
                            theme.setThumbRes(0);
                            theme.setThumbPath(picturePath);
                            theme.setPicturePath(picturePath);
                            theme.setPictureFrom(1);
                            // A picture from the gallery is not the current online theme's download.
                            theme.setUrl(null);
                            theme.setPictureColor(0xfffdcc2f);
                            theme.setThemeColor(0xfffdcc2f);
                            // Bitmap preparation runs on the worker thread, and only a successful
                            // result is applied.
                            boolean success = theme.prepareBitmap(AppHolder.getInstance().getApplication());
                            if (!success) {
                                ToastUtils.show(getApplicationContext(), R.string.failed);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ThemeManager.getInstance().changeTheme(theme);
                                        // The adapter gets its own copy rather than the instance
                                        // passed to changeTheme.
                                        DefaultColorTheme theme2 = theme.copyAs(2, false);
                                        themeAdapter.addTheme(theme2);
                                        themeAdapter.setCurrentTheme(theme2);
                                        scrollToCurrentTheme();
                                        // Saved after the add so the stored list includes the new
                                        // theme.
                                        ThemeManager.getInstance().getColorTheme().saveThemes(themeAdapter.getThemes());
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (layoutManager != null) {
            layoutManager.setSpanCount(getSpanCount(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE));
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialogs();
        // Dialogs are closed and the download manager is released before the base class tears
        // down.
        DownloadManager.release();
        super.onDestroy();
    }

    public void deleteTheme(DefaultColorTheme removed) {
        themeAdapter.removeTheme(removed);
        DefaultColorTheme currentTheme = themeAdapter.getCurrentTheme();
        // Falls back only when the removed theme's picture is the one in use, comparing the two
        // paths with MusicUtil.isEqual.
        if (currentTheme != null && MusicUtil.isEqual(removed.getPicturePath(), currentTheme.getPicturePath())) {
            DefaultColorTheme defaultTheme = currentTheme.copyAs(currentTheme.getType(), false);
            defaultTheme.setPicturePath("skin/res/bg_001.jpg");
            defaultTheme.setPictureFrom(0);
            themeAdapter.setCurrentTheme(defaultTheme);
            // The adapter already shows the fallback; preparing its bitmap and applying it as the
            // theme happen on a worker thread.
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    defaultTheme.prepareBitmap(ActivityTheme.this);
                    ThemeManager.getInstance().changeTheme(defaultTheme);
                }
            });
        }
        // Saves the list on every call, with or without a fallback.
        ThemeManager.getInstance().getColorTheme().saveThemes(themeAdapter.getThemes());
    }
}
