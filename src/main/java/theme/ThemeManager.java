package theme;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.lb.library.ActivityTracker;


import app.theme.ColorTheme;
import app.theme.DefaultColorTheme;
import app.theme.TagThemeApplier;
import app.theme.ThemeViewApplier;
import event.ActivityListener;
import util.AppHolder;

/**
 * Holds the theme in use and styles views with it.
 * <p>
 * Views are styled through their tags: for each view whose tag is a string, the handler given by
 * the caller is asked first, then the shared tag handler (TagThemeApplier), then the built-in
 * styling (ThemeViewApplier). A toolbar tagged "toolbar" gets the title bar colours.
 * <p>
 * The chosen theme is saved and survives restarts. When it changes, every running activity that
 * is an ActivityListener hears of it through onThemeChanged().
 */
public final class ThemeManager {

    private static ThemeManager instance;

    private final ThemeViewApplier viewApplier = new ThemeViewApplier();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ColorTheme colorTheme;
    private Theme currentTheme;

    private ThemeManager() {
        Application application = AppHolder.getInstance().getApplication();
        colorTheme = new ColorTheme(application);
    }

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * The theme in use. On first use the saved theme is read, or the built-in one when none was
     * saved, and its picture is loaded.
     */
    public synchronized Theme getCurrentTheme() {
        if (currentTheme == null) {
            DefaultColorTheme theme = colorTheme.loadCurrentTheme();
            theme.prepareBitmap(AppHolder.getInstance().getApplication());
            currentTheme = theme;
        }
        return currentTheme;
    }

    /**
     * The stored theme settings: the theme list and the custom colour.
     */
    public ColorTheme getColorTheme() {
        return colorTheme;
    }

    /**
     * Makes the theme the one in use, saves it and tells the running activities. The theme should
     * be prepared already (see BaseTheme.prepareBitmap). May be called from any thread; the
     * activities are told on the UI thread.
     */
    public void changeTheme(Theme theme) {
        synchronized (this) {
            currentTheme = theme;
        }
        if (theme instanceof DefaultColorTheme) {
            colorTheme.saveCurrentTheme((DefaultColorTheme) theme);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyThemeChanged();
        } else {
            mainHandler.post(this::notifyThemeChanged);
        }
    }

    /**
     * Styles the view and all views below it with the current theme and the built-in styling.
     */
    public void applyTheme(View view) {
        applyTheme(view, getCurrentTheme(), null);
    }

    /**
     * Styles the view and all views below it with the current theme, asking the handler first.
     */
    public void applyTheme(View view, ThemeAttrHandler handler) {
        applyTheme(view, getCurrentTheme(), handler);
    }

    /**
     * Styles the view and all views below it with the given theme, asking the handler (which may
     * be null) first for each tagged view.
     */
    public void applyTheme(View view, Theme theme, ThemeAttrHandler handler) {
        Object tag = view.getTag();
        if (tag instanceof String) {
            dispatch(theme, (String) tag, view, handler);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), theme, handler);
            }
        }
    }

    /**
     * Gives the view the tag and styles it for that tag with the current theme. Later passes of
     * applyTheme over a tree holding the view style it again.
     */
    public void applyTag(View view, ThemeAttrHandler handler, String tag) {
        view.setTag(tag);
        dispatch(getCurrentTheme(), tag, view, handler);
    }

    private void dispatch(Theme theme, String tag, View view, ThemeAttrHandler handler) {
        if (handler != null && handler.applyThemeTag(theme, tag, view)) {
            return;
        }
        if (TagThemeApplier.instance.applyThemeTag(theme, tag, view)) {
            return;
        }
        if ("toolbar".equals(tag) && view instanceof Toolbar) {
            ThemeHelper.applyToolbar((Toolbar) view, theme);
            return;
        }
        viewApplier.applyThemeTag(theme, tag, view);
    }

    private void notifyThemeChanged() {
        for (Activity activity : ActivityTracker.getInstance().getActivities()) {
            if (activity instanceof ActivityListener) {
                ((ActivityListener) activity).onThemeChanged();
            }
        }
    }
}
