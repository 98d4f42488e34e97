package com.prisario.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.prisario.music.activity.base.MusicStateListener;

import player.PlayerManager;
import theme.Theme;
import theme.ThemeAttrHandler;
import theme.ThemeManager;

/**
 * Root of the app's dialogs. While its view exists a dialog is registered with the player, so it
 * gets player callbacks and theme changes; the theme is applied to its tagged views as soon as
 * the view is built. It also offers the background load of screens (startTask, loadData,
 * onDataLoaded).
 */
public abstract class BaseDialog extends AppCompatDialogFragment implements MusicStateListener, ThemeAttrHandler {
    /**
     * The screen the dialog is shown over, set when the dialog is attached. It is kept after the
     * dialog closes, because actions a dialog starts before dismissing itself (loads, follow-up
     * dialogs, toasts) finish on that screen. Public for the helpers that act for a dialog.
     */
    public BActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BActivity) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialogs draw their own title, so the window has none.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlayerManager.getInstance().addListener(this);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void onDestroyView() {
        PlayerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onThemeChanged() {
        if (getView() != null) {
            onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        }
    }

    /**
     * The dialog is to be drawn with theme: once its view is built and when the app's theme
     * changes. The default applies it.
     */
    public void onThemeChanged(Theme theme) {
        applyTheme(theme);
    }

    /**
     * Colours the tagged views of the dialog's view with theme.
     */
    public void applyTheme(Theme theme) {
        View view = getView();
        if (view != null) {
            ThemeManager.getInstance().applyTheme(view, theme, this);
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
     * Loads the dialog's data again in the background: loadData(null), then onDataLoaded.
     */
    protected void reloadData() {
        startTask(null);
    }

    /**
     * Runs loadData(tag) off the main thread and hands its result to onDataLoaded(tag, result) on
     * the main thread, if the dialog's view still exists by then.
     */
    protected void startTask(Object tag) {
        LoadTask.start(tag, this::loadData, this::onDataLoaded, () -> getView() != null && isAdded());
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
     * The fragment manager that dialogs opened from this one are shown with.
     */
    public FragmentManager getHostFragmentManager() {
        return activity != null ? activity.getHostFragmentManager() : getParentFragmentManager();
    }
}
