package com.prisario.music.activity.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.base.activity.BaseDialog;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import media.bassbooster.audioplayer.musicplayer.R;

import theme.Theme;
import theme.ThemeHelper;
import theme.ThemeManager;

import util.ScreenUtil;

/**
 * Base of the music screens. Adds the window theme, theme changes while the screen is open,
 * background loading, the shared content container (R.id.main_fragment_container) with its
 * floating button and list index, and rotation handling.
 */
public abstract class BaseActivity extends BMusicActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window theme has to be set before super.onCreate builds the window.
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (acceptsThemeOverride(theme)) {
            int themeResId = getThemeResId(theme);
            if (themeResId != 0) {
                setTheme(themeResId);
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The window theme (a style resource) for theme, or 0 to keep the one from the manifest. The
     * default is the app's light or dark style, following the theme.
     */
    protected int getThemeResId(Theme theme) {
        return ThemeHelper.resolveTheme(this, theme);
    }

    /**
     * Whether getThemeResId is applied to the window at all.
     */
    protected boolean acceptsThemeOverride(Theme theme) {
        return true;
    }

    /**
     * Whether a theme change made while this screen is open is applied to it at once.
     */
    protected boolean acceptsTheme(Theme theme) {
        return true;
    }

    @Override
    public void onThemeChanged() {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (acceptsTheme(theme)) {
            onThemeChanged(theme);
        }
    }

    /**
     * The app's theme is now theme. The default applies it to the content view and tells the
     * screen's fragments and dialogs.
     */
    public void onThemeChanged(Theme theme) {
        applyTheme(theme);
        notifyThemeChanged(getSupportFragmentManager());
    }

    private void notifyThemeChanged(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onThemeChanged();
            } else if (fragment instanceof BaseDialog) {
                ((BaseDialog) fragment).onThemeChanged();
            }
            if (fragment.isAdded()) {
                notifyThemeChanged(fragment.getChildFragmentManager());
            }
        }
    }

    @Override
    public void loadData() {
        reloadData();
    }

    /**
     * Makes a title bar reach under a translucent status bar: its height and top padding grow by
     * the status bar height.
     */
    public void setActionBarHeight(View titleLayout) {
        if (titleLayout == null) {
            return;
        }
        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            titleLayout.setLayoutParams(params);
        }
        titleLayout.setPadding(titleLayout.getPaddingLeft(), titleLayout.getPaddingTop() + statusBarHeight,
                titleLayout.getPaddingRight(), titleLayout.getPaddingBottom());
    }

    /**
     * Hands the floating button and the list index to the fragment shown in
     * R.id.main_fragment_container. Without such a fragment the button is detached and the index
     * hidden. Runs after the current layout pass, so a fragment added just before is found.
     */
    @Override
    public void refreshBanner() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                CustomFloatingActionButton floatingButton = findViewById(R.id.main_float_button);
                RecyclerLocationView locationView = findViewById(R.id.recyclerview_location);
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onFabBind(floatingButton, locationView);
                } else {
                    if (floatingButton != null) {
                        floatingButton.attach(null, null);
                    }
                    if (locationView != null) {
                        locationView.setAllowShown(false);
                    }
                }
            }
        });
    }

    /**
     * Shows fragment in R.id.main_fragment_container with the slide-in animation.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack, true);
    }

    /**
     * Shows fragment in R.id.main_fragment_container, replacing the one there. With addToBackStack
     * the back key (or popFragment) returns to the previous one.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Custom animations apply only to operations added after them.
        if (animate) {
            transaction.setCustomAnimations(R.anim.right_in, R.anim.fade_out, R.anim.fade_in, R.anim.right_out);
        }
        transaction.replace(R.id.main_fragment_container, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
        refreshBanner();
    }

    /**
     * Goes back to the fragment shown before the last showFragment with addToBackStack.
     */
    public void popFragment() {
        getSupportFragmentManager().popBackStack();
        refreshBanner();
    }

    /**
     * Whether a rotation is handled in place by onScreenOrientationChanged. Otherwise the screen
     * is recreated.
     */
    protected boolean handleOrientationChange() {
        return false;
    }

    /**
     * The screen turned to landscape (true) or portrait (false) and handleOrientationChange is
     * true.
     */
    protected void onScreenOrientationChanged(boolean landscape) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean wasLandscape = isLandscape;
        super.onConfigurationChanged(newConfig);
        if (wasLandscape != isLandscape) {
            if (handleOrientationChange()) {
                onScreenOrientationChanged(isLandscape);
            } else {
                recreate();
            }
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
