package com.prisario.base.activity;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import base.ActivityRef;
import player.PlayerManager;
import theme.Theme;
import theme.ThemeAttrHandler;
import theme.ThemeManager;
import util.AppHolder;

/**
 * Root of every screen. onCreate runs the screen's set-up as a fixed series of hooks:
 * redirectIfNeeded, onPreCreate, setupStatusBar, the content view from getLayoutId, initView,
 * registerPlayerListener, applyTheme with the current theme, and onPostInit.
 */
public abstract class BActivity extends AppCompatActivity implements ActivityRef, ThemeAttrHandler {
    /**
     * The content view built from getLayoutId, or null for a screen without a layout.
     */
    protected View rootView;
    /**
     * Whether the screen is in landscape; kept up to date on configuration changes.
     */
    protected boolean isLandscape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start-up runs before super.onCreate so that screen tracking set up there already sees
        // this screen being created.
        if (isEntryActivity() && !AppHolder.getInstance().isInitialized()) {
            initApplication(getApplication());
        }
        super.onCreate(savedInstanceState);
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (redirectIfNeeded(savedInstanceState)) {
            return;
        }
        if (onPreCreate(savedInstanceState)) {
            // The screen refused to open, for example because its intent lacks what it shows.
            finish();
            return;
        }
        setupStatusBar(savedInstanceState);
        View content = createContentView();
        if (content != null) {
            setContentView(content);
        }
        initView(rootView, savedInstanceState);
        registerPlayerListener();
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
        onPostInit();
    }

    /**
     * The app's one-time start-up, run by the entry screen when the process has not started up
     * yet. Subclasses add their own steps and call super.
     */
    public void initApplication(Application application) {
        AppHolder.getInstance().setInitialized(true);
    }

    /**
     * Whether this screen is the one the app starts with. Only the entry screen may run while the
     * app has not started up.
     */
    public boolean isEntryActivity() {
        return false;
    }

    /**
     * Sends the screen elsewhere before it is built. Returns true when it did, which ends onCreate.
     */
    protected boolean redirectIfNeeded(Bundle savedInstanceState) {
        return false;
    }

    /**
     * Runs after super.onCreate and before the content view exists, for window settings and for
     * reading the intent. Returning true means the screen cannot open; it is then finished.
     */
    protected boolean onPreCreate(Bundle savedInstanceState) {
        return false;
    }

    /**
     * Sets up the status bar before the content view is added.
     */
    protected void setupStatusBar(Bundle savedInstanceState) {
    }

    /**
     * Whether the screen colours the status bar from the theme.
     */
    protected boolean shouldApplyStatusBar() {
        return true;
    }

    /**
     * The screen's layout, or 0 for a screen that sets its content itself.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Inflates getLayoutId into rootView and returns it, or returns null when there is no layout.
     * A screen that rebuilds its views (for example on rotation) calls this again.
     */
    protected View createContentView() {
        int layoutId = getLayoutId();
        rootView = layoutId == 0 ? null : getLayoutInflater().inflate(layoutId, null);
        return rootView;
    }

    /**
     * Finds and sets up the views of the content view.
     */
    protected void initView(View rootView, Bundle savedInstanceState) {
    }

    /**
     * Registers the screen for player callbacks. Screens that follow the player do so here.
     */
    protected void registerPlayerListener() {
    }

    /**
     * Runs last in onCreate, after the theme has been applied.
     */
    protected void onPostInit() {
    }

    /**
     * Loads the data the screen shows. Screens call it when their views are ready.
     */
    public void loadData() {
    }

    /**
     * Loads the screen's data again in the background: loadData(null), then onDataLoaded.
     */
    public void reloadData() {
        startTask(null);
    }

    /**
     * Runs loadData(tag) off the main thread and hands its result to onDataLoaded(tag, result) on
     * the main thread, unless the screen has been destroyed by then.
     */
    protected void startTask(Object tag) {
        LoadTask.start(tag, this::loadData, this::onDataLoaded, () -> !isDestroyed());
    }

    /**
     * Runs in the background and returns the data for tag.
     */
    protected Object loadData(Object tag) {
        return null;
    }

    /**
     * Runs on the main thread with what loadData(tag) returned.
     */
    protected void onDataLoaded(Object tag, Object data) {
    }

    /**
     * Colours the tagged views of the content view with theme; applyThemeTag handles the tags
     * this screen knows.
     */
    public void applyTheme(Theme theme) {
        if (rootView != null) {
            ThemeManager.getInstance().applyTheme(rootView, theme, this);
        }
    }

    /**
     * Colours one tagged view. Returns true when the tag was handled here.
     */
    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        return false;
    }

    /**
     * Updates the banner area and the floating views that belong to the shown content. Screens
     * with such an area override this.
     */
    public void refreshBanner() {
    }

    /**
     * The fragment manager that dialogs opened from this screen are shown with.
     */
    public FragmentManager getHostFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * Sends event to everything registered with the player, this screen included, through
     * onEvent.
     */
    public void postEvent(Object event) {
        PlayerManager.getInstance().postEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
