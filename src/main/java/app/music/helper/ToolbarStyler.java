package app.music.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import media.bassbooster.audioplayer.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;
import util.StatusBarUtil;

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
     * Sets up a selection screen: the status bar space, the toolbar's back arrow, the "select
     * all" box at the toolbar's end (returned), the play, enqueue, add and delete buttons, all
     * of which report to listener, and a vertical layout for the list.
     */
    public static ImageView setupSelection(Activity activity, View view, View.OnClickListener listener) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        ((RecyclerView) view.findViewById(R.id.recyclerview)).setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        for (int id : new int[]{R.id.main_info_play, R.id.main_info_enqueue, R.id.main_info_add, R.id.main_info_delete}) {
            view.findViewById(id).setOnClickListener(listener);
        }
        View selectAllLayout = LayoutInflater.from(toolbar.getContext()).inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(selectAllLayout, layoutParams);
        ImageView selectAllView = selectAllLayout.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(listener);
        return selectAllView;
    }
}
