package com.prisario.video.activity.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.music.activity.base.BMusicActivity;

import bus.AppEventBus;
import media.bassbooster.audioplayer.musicplayer.R;
import theme.Theme;
import theme.ThemeManager;

/**
 * Base of the video screens. On top of the music base it registers the screen with the event bus
 * for its {@code @Subscribe} methods while it exists, calls onThemeChanged(Theme) once the views
 * are built and on every theme change, loads data in the background (loadData, then
 * onDataLoaded) and shows fragments in R.id.main_container.
 */
public abstract class VideoBaseActivity extends BMusicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            // Registered after the views exist, so events never reach a half-built screen.
            AppEventBus.getInstance().register(this);
        }
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void onThemeChanged() {
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    /**
     * The screen is to be drawn with theme: after the views are built and when the app's theme
     * changes. The default applies it to the content view.
     */
    public void onThemeChanged(Theme theme) {
        applyTheme(theme);
    }

    /**
     * The media library changed (files deleted, hidden, renamed); the default loads the data
     * again.
     */
    @Override
    public void refreshData() {
        reloadData();
    }

    /**
     * Shows fragment in R.id.main_container with the slide-in animation.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack, true);
    }

    /**
     * Shows fragment in R.id.main_container, replacing the one there. With addToBackStack the back
     * key returns to the previous one.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.anim.video_right_in, R.anim.video_left_out, R.anim.video_left_in,
                    R.anim.video_right_out);
        }
        transaction.replace(R.id.main_container, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        AppEventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
