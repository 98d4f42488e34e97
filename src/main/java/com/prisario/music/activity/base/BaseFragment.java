package com.prisario.music.activity.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prisario.base.activity.BActivity;
import com.prisario.base.activity.LoadTask;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import app.base.Refreshable;
import player.PlayerManager;
import task.TaskRunner;
import theme.Theme;
import theme.ThemeAttrHandler;
import theme.ThemeManager;

/**
 * Base of the music fragments. onCreateView inflates getLayoutId and hands the view to
 * onViewCreated(View, LayoutInflater, Bundle). While the view exists the fragment is registered
 * with the player; right after the view is built it gets the theme (onThemeChanged) and the
 * current track (onMusicChanged).
 */
public abstract class BaseFragment extends Fragment implements MusicStateListener, Refreshable, ThemeAttrHandler {
    /**
     * The hosting screen, set while the fragment is attached.
     */
    protected BActivity activity;
    /**
     * The view built from getLayoutId, null before onCreateView and after onDestroyView.
     */
    protected View rootView;
    /**
     * Whether the screen is in landscape; kept up to date on configuration changes.
     */
    protected boolean isLandscape;

    private final TaskRunner taskRunner = new TaskRunner();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BActivity) context;
        isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The fragment's layout.
     */
    protected abstract int getLayoutId();

    /**
     * Finds and sets up the views of the freshly inflated view.
     */
    protected abstract void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        onViewCreated(rootView, inflater, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlayerManager.getInstance().addListener(this);
        onThemeChanged(getTheme());
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
    }

    @Override
    public void onDestroyView() {
        PlayerManager.getInstance().removeListener(this);
        taskRunner.cancelAll();
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The theme the fragment is drawn with.
     */
    protected Theme getTheme() {
        return ThemeManager.getInstance().getCurrentTheme();
    }

    /**
     * Colours the tagged views of the fragment's view with theme.
     */
    public void applyTheme(Theme theme) {
        if (rootView != null) {
            ThemeManager.getInstance().applyTheme(rootView, theme, this);
        }
    }

    /**
     * The fragment is to be drawn with theme: after the view is built and when the app's theme
     * changes. The default applies it.
     */
    public void onThemeChanged(Theme theme) {
        applyTheme(theme);
    }

    /**
     * The app's theme changed: the fragment is drawn with the new current theme.
     */
    @Override
    public void onThemeChanged() {
        if (rootView != null) {
            onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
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
     * The library changed; the default loads the data again.
     */
    @Override
    public void refreshData() {
        reloadData();
    }

    /**
     * Loads the fragment's data again in the background: loadData(null), then onDataLoaded.
     */
    public void reloadData() {
        startTask(null);
    }

    /**
     * Runs loadData(tag) off the main thread and hands its result to onDataLoaded(tag, result) on
     * the main thread, if the view still exists by then.
     */
    protected void startTask(Object tag) {
        LoadTask.start(tag, this::loadData, this::onDataLoaded, () -> rootView != null && isAdded());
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
     * Runs task on the main thread after the current work. With replace, a task of the same name
     * still waiting is dropped first, so bursts of updates run once.
     */
    protected void postTask(TaskRunner.NamedTask task, boolean replace) {
        taskRunner.post(task, replace);
    }

    /**
     * The host gives the fragment its floating button and list index (either may be null). A
     * fragment with a list attaches them to it.
     */
    public void onFabBind(CustomFloatingActionButton floatingButton, RecyclerLocationView locationView) {
    }

    /**
     * The fragment became visible to the user (true) or stopped being visible (false).
     */
    protected void onVisibleChanged(boolean visible) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onVisibleChanged(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onVisibleChanged(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            onVisibleChanged(!hidden);
        }
    }

    /**
     * The fragment manager that dialogs opened from this fragment are shown with.
     */
    public FragmentManager getHostFragmentManager() {
        return activity != null ? activity.getHostFragmentManager() : getParentFragmentManager();
    }

    /**
     * The child fragment added with tag, or null.
     */
    protected Fragment findChildFragment(String tag) {
        return getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Leaves this screen: pops the back stack when this fragment was pushed onto it, otherwise
     * hands the back key to the activity.
     */
    public void onBack() {
        FragmentManager manager = getParentFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Removes this fragment from its host, for overlays that were added without a back stack
     * entry.
     */
    public void removeSelf() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
