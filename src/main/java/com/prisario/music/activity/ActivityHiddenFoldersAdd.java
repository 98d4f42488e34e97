/*
 * Lets the user pick folders or songs to hide. The adapter has two modes: 0 shows folders and any
 * other value shows songs. reloadData chooses a task tag from the mode, and loadData and
 * onDataLoaded route on that same tag. Typing in the search field lowercases the text and filters
 * the adapter. Saving copies the selection and, on a background runner, splits it into sets and
 * songs. It then hides them through MusicManager, tells PlayerManager, and finishes the screen
 * back on the UI thread.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import adapter.HiddenItemAdapter;
import adapter.SelectAdapter;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import data.BackgroundRunner;
import data.MusicManager;

import search.MusicItem;
import search.MusicSetItem;
import search.SearchItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import androidx.core.graphics.ColorUtils;

import player.PlayerManager;

import theme.Theme;
import theme.ThemeHelper;
import theme.ThemeManager;

import widget.EmptyStateView;

import util.ColorUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.EditTextUtil;
import util.KeyboardUtil;
import util.MusicUtil;
import util.StatusBarUtil;
import util.ToastUtils;
import util.ViewUtils;

public class ActivityHiddenFoldersAdd extends BaseActivity implements TextWatcher {

    private MusicRecyclerView recyclerView;
    private SelectAdapter adapter;
    private EmptyStateView emptyStateView;
    private EditText searchEditText;
    private ImageView clearSearchButton;
    private MenuItem switchMenuItem;

    public static void open(Context context) {
        context.startActivity(new Intent(context, ActivityHiddenFoldersAdd.class));
    }

    /**
     * The selectAll icon gets contrasting tints. When the title bar is painted in the theme color
     * itself, the icon and text colors are used; otherwise an unselected grey and the theme color
     * are used. Unrecognised tags fall through to the base class.
     */
    @Override
    public boolean applyThemeTag(Theme theme, Object attr, View view) {
        if ("selectAll".equals(attr)) {
            int bg;
            int color;
            if (theme.getTitleBackgroundColor() == theme.getThemeColor()) {
                bg = theme.getIconColor();
                color = theme.getTextColor();
            } else {
                bg = ThemeHelper.getUnselectedColor(theme.isLightTheme());
                color = theme.getThemeColor();
            }
            ColorStateList colorStateList = ColorUtil.createSelectedColorList(bg, color);
            ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
            return true;
        } else if ("editTextBackground".equals(attr)) {
            // Search field background is an 8dp rounded rectangle whose fill depends on whether
            // the theme is light.
            ViewUtils.setBackground(view, DrawableUtils.createRoundRect(DensityUtils.dp2px(view.getContext(), 8F), theme.isLightTheme() ? 0x14000000 : 0x14FFFFFF));
            return true;
        } else if ("titleColor".equals(attr)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(theme.getTextColor());
                // The hint reuses the text color at alpha 128 of 255, about half opacity.
                textView.setHintTextColor(ColorUtils.setAlphaComponent(theme.getTextColor(), 128));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            }
            return true;
        } else if ("selectBox".equals(attr)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ThemeHelper.createSelectBoxTint(theme));
            }
            return true;
        }
        return super.applyThemeTag(theme, attr, view);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.add_hidden_folders);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(this::onNavigateBack);
        toolbar.inflateMenu(R.menu.menu_activity_hidden_folders_add);
        // Kept so toggleFolderMode can swap its icon on each mode change.
        switchMenuItem = toolbar.getMenu().findItem(R.id.menu_switch);
        toolbar.setOnMenuItemClickListener(this::onMenuItemSelected);

        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new HiddenItemAdapter(this);
        recyclerView.setAdapter(adapter);
        emptyStateView = new EmptyStateView(recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
        emptyStateView.setButtonVisible(false);
        emptyStateView.setImage(R.drawable.folder_empty_image);
        emptyStateView.setEmptyText(getString(R.string.no_hidden_folders));
        clearSearchButton = (ImageView) findViewById(R.id.search_edit_clear);
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
            }
        });

        searchEditText = (EditText) contentView.findViewById(R.id.search_edit_text);
        // Search input is capped at 120 characters.
        EditTextUtil.setMaxLength(searchEditText, 120);
        searchEditText.addTextChangedListener(this);

        reloadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hidden_folders_add;
    }

    /**
     * Picks the empty image and message by mode (folder artwork for mode 0, music artwork
     * otherwise), then shows or hides the empty view from the adapter's current row count.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            if (adapter.getMode() == 0) {
                emptyStateView.setImage(R.drawable.folder_empty_image);
                emptyStateView.setEmptyText(getString(R.string.folder_is_empty));
            } else {
                emptyStateView.setImage(R.drawable.music_empty_image);
                emptyStateView.setEmptyText(getString(R.string.music_empty));
            }
            emptyStateView.show();
        } else {
            emptyStateView.hide();
        }
    }

    /**
     * The selection is copied into a new list before the background task starts. An empty
     * selection only shows a toast and nothing is saved.
     */
    private void saveSelectedItems() {
        List list = new ArrayList<>(adapter.getSelectedItems());
        if (list.isEmpty()) {
            ToastUtils.show(this, R.string.nothing_selected);
        } else {
            BackgroundRunner.execute(() -> persistHiddenItems(list));
        }
    }

    /**
     * Switching from folders to songs seeds the song filter with the current search text,
     * lowercased, and shows the search row. Switching back passes an empty filter and hides the
     * row. The list is then reloaded for the new mode.
     */
    private void toggleFolderMode() {
        KeyboardUtil.hideKeyboard(searchEditText, this);
        String filter = "";
        if (adapter.getMode() == 0) {
            String text = EditTextUtil.getText(searchEditText, true);
            if (!MusicUtil.isEmpty(text)) {
                filter = text.toLowerCase();
            }
            adapter.setMode(1, filter);
            ((View) searchEditText.getParent()).setVisibility(View.VISIBLE);
            switchMenuItem.setIcon(R.drawable.vector_menu_switch_folder);
            emptyStateView.setImage(R.drawable.folder_empty_image);
            emptyStateView.setEmptyText(getString(R.string.no_hidden_folders));
        } else {
            adapter.setMode(0, filter);
            ((View) searchEditText.getParent()).setVisibility(View.GONE);
            switchMenuItem.setIcon(R.drawable.vector_menu_switch_music);
            emptyStateView.setImage(R.drawable.music_empty_image);
            emptyStateView.setEmptyText(getString(R.string.music_empty));
        }
        // Re-themes the whole root view after the icon and empty-state swaps above.
        ThemeManager.getInstance().applyTheme(rootView, this);
        reloadData();
    }

    private void onNavigateBack(View view) {
        onBackPressed();
    }

    private boolean onMenuItemSelected(MenuItem item) {
        if (R.id.menu_save == item.getItemId()) {
            saveSelectedItems();
            return true;
        }
        if (R.id.menu_switch == item.getItemId()) {
            toggleFolderMode();
            return true;
        }
        return false;
    }

    /**
     * The tag string chooses the loader. loadData and onDataLoaded compare against the same two
     * literals, so all three must stay in step.
     */
    @Override
    public void reloadData() {
        startTask(adapter.getMode() == 0 ? "LOAD_FOLDER" : "LOAD_MUSIC");
    }

    @Override
    protected Object loadData(Object tag) {
        // The negative numbers are selectors passed through to MusicManager; any other tag falls
        // through to the base loader.
        if ("LOAD_FOLDER".equals(tag)) {
            return MusicManager.getInstance().getMusicSets(-6);
        }
        if ("LOAD_MUSIC".equals(tag)) {
            return MusicManager.getInstance().getMusics(-1);
        }
        return super.loadData(tag);
    }

    @Override
    protected void onDataLoaded(Object tag, Object o) {
        if ("LOAD_FOLDER".equals(tag)) {
            // The result is a raw List whose element type depends on the tag; it is handed to the
            // matching adapter setter.
            adapter.setFolders((List) o);
        } else if ("LOAD_MUSIC".equals(tag)) {
            adapter.setMusics((List) o);
        }
        updateEmptyState();
    }

    /**
     * Runs on the background runner. Every item that is not a MusicItem is cast to MusicSetItem,
     * so any other SearchItem type throws ClassCastException. Each group is hidden and announced
     * to PlayerManager only when it is non-empty.
     */
    private void persistHiddenItems(List list) {
        List<MusicSet> hiddenFolders = new ArrayList<>();
        List<Music> hiddenMusic = new ArrayList<>();

        for (Iterator it = list.iterator(); it.hasNext(); ) {
            SearchItem item = (SearchItem) it.next();
            if (item instanceof MusicItem) {
                hiddenMusic.add(((MusicItem) item).getMusic());
            } else {
                hiddenFolders.add(((MusicSetItem) item).getMusicSet());
            }
        }

        if (!hiddenFolders.isEmpty()) {
            MusicManager.getInstance().hideMusicSets(hiddenFolders, true);
            // PlayerManager is told by folder path, so the paths are collected from the sets just
            // hidden.
            ArrayList<String> paths = new ArrayList<>(hiddenFolders.size());
            for (MusicSet set : hiddenFolders) {
                paths.add(set.getPath());
            }
            PlayerManager.getInstance().onFoldersHidden(paths);
        }

        if (!hiddenMusic.isEmpty()) {
            MusicManager.getInstance().hideMusics(hiddenMusic, true);
            PlayerManager.getInstance().onMusicHidden(hiddenMusic);
        }

        // finish is posted to the UI thread because this method runs off it.
        runOnUiThread(new FinishActivityRunnable(this));
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Filtering is case-insensitive: for example, "Rock" becomes "rock" before reaching the
        // adapter. The clear button is hidden while the field is empty.
        String query = MusicUtil.isEmpty(editable) ? "" : editable.toString().toLowerCase();
        adapter.setFilter(query);
        ViewUtils.setHidden(clearSearchButton, TextUtils.isEmpty(editable));
        updateEmptyState();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Drops the keyboard whenever the window loses focus, such as when a dialog or another screen
     * comes up.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            KeyboardUtil.hideKeyboard(searchEditText, this);
        }
    }
}
