package app.music.helper;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import media.bassbooster.audioplayer.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

/**
 * Gives toolbars the title bar look of the theme: title, subtitle and icon colours. A styled
 * toolbar carries the "toolbar" theme tag, so later theme passes over its screen restyle it.
 */
public final class ToolbarStyler {
    private static final String TAG_TOOLBAR = "toolbar";

    private ToolbarStyler() {
    }

    /**
     * Styles toolbar with the current theme.
     */
    public static void applyStyle(Toolbar toolbar) {
        ThemeManager.getInstance().applyTag(toolbar, null, TAG_TOOLBAR);
    }

    /**
     * Styles toolbar with theme.
     */
    public static void applyTheme(Toolbar toolbar, Theme theme) {
        toolbar.setTag(TAG_TOOLBAR);
        ThemeManager.getInstance().applyTheme(toolbar, theme, null);
    }

    /**
     * Puts the "select all" box of a selection screen at the end of its toolbar and returns the box.
     */
    public static ImageView addSelectAll(Toolbar toolbar, View.OnClickListener listener) {
        View selectAllLayout = LayoutInflater.from(toolbar.getContext()).inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(selectAllLayout, layoutParams);
        ImageView selectAllView = selectAllLayout.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(listener);
        return selectAllView;
    }
}
