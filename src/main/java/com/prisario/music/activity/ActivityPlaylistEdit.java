/*
 * Lets the user multi-select playlists and then delete them, play or enqueue their songs, add
 * those songs to other playlists, or open a further menu. startEdit filters the sets and passes
 * them through ArgumentCache. initView reads them into allSets and selectedSets and hands both
 * lists to PlaylistEditAdapter, so every change to them here is followed by notifyDataSetChanged
 * and refreshSelection. Play, enqueue and add load songs through MusicLoader on a pool thread,
 * then UiCallback runs onMenuAction on the main thread. Deletion runs on BackgroundRunner and
 * applies its result on the main thread, while loadData and onDataLoaded refresh song counts in
 * place.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import event.MusicSetChangedEvent;
import event.PlaylistDeletedEvent;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import widget.EmptyStateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import adapter.PlaylistEditAdapter;

import menu.MusicMenu;

import com.lb.library.progress.LoadingDialog;

import media.bassbooster.audioplayer.musicplayer.R;

import data.BackgroundRunner;
import data.MusicManager;

import player.DurationFormatter;
import player.PlayerManager;
import drag.DragSortCallback;

import commondialog.DialogFactory;
import commondialog.DialogHelper;
import app.music.helper.DialogBuilders;
import theme.Theme;
import executor.ThreadPool;
import theme.ThemeHelper;

import util.MainThreadHandler;
import util.ToastUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ColorUtil;
import util.ViewUtils;
import util.ArgumentCache;

public class ActivityPlaylistEdit extends BaseActivity implements View.OnClickListener {
    /**
     * Every set shown in the list. The field is final and is only cleared, added to or removed
     * from, never reassigned, and the adapter is built with this list.
     */
    private final ArrayList<MusicSet> allSets = new ArrayList();
    private EmptyStateView emptyHelper;
    private ItemTouchHelper itemTouchHelper;
    private PlaylistEditAdapter adapter;
    private MusicRecyclerView recyclerView;
    /**
     * Sets the user has ticked, taken from allSets. Play, add, enqueue and more act on a copy made
     * at click time.
     */
    private final ArrayList<MusicSet> selectedSets = new ArrayList();
    private Toolbar toolbar;
    private ImageView selectAllView;

    /** Loads the musics of the selected playlists off the main thread, then runs the clicked menu action. */
    private class MusicLoader implements Runnable {
        /**
         * Outer activity, kept so UiCallback can reach onMenuAction through the loader.
         */
        final ActivityPlaylistEdit activity;
        final View view;
        final List sets;
        /**
         * Second argument to getMusicList. onClick passes true only for the add button.
         */
        final boolean addMode;

        MusicLoader(List sets, boolean addMode, View view) {
            activity = ActivityPlaylistEdit.this;
            this.sets = sets;
            this.addMode = addMode;
            this.view = view;
        }

        @Override
        public void run() {
            // Runs on a ThreadPool thread. When no songs come back, the action stops after a toast
            // and onMenuAction is never reached.
            List<Music> musics = MusicManager.getInstance().getMusicList(sets, addMode);
            if (musics.isEmpty()) {
                ToastUtils.show(ActivityPlaylistEdit.this, R.string.select_musics_empty);
                return;
            }
            // Hands the songs to the main thread, where the clicked view's id picks the action.
            ActivityPlaylistEdit.this.runOnUiThread(new UiCallback(this, musics));
        }
    }

    private class UiCallback implements Runnable {
        final MusicLoader loader;
        final List<Music> musics;

        UiCallback(MusicLoader musicLoader, List<Music> list) {
            loader = musicLoader;
            musics = list;
        }

        @Override
        public void run() {
            loader.activity.onMenuAction(loader.view.getId(), musics);
        }
    }

    private void showLoading() {
        LoadingDialog.show(ActivityPlaylistEdit.this, getString(R.string.common_loading));
    }

    /**
     * Called after setup and after a deletion, the two places in this class where the item count
     * changes.
     */
    private void refreshEmptyState() {
        if (adapter.getItemCount() == 0) {
            emptyHelper.show();
        } else {
            emptyHelper.hide();
        }
    }

    private void dismissLoading() {
        DialogHelper.dismissAll();
    }

    private void confirmDelete() {
        // With nothing selected, only a toast is shown and no dialog opens.
        if (selectedSets.isEmpty()) {
            ToastUtils.show(ActivityPlaylistEdit.this, R.string.playlist_is_empty);
            return;
        }
        DialogFactory.DialogConfig config = DialogBuilders.createConfig(ActivityPlaylistEdit.this);
        config.title = getString(R.string.delete_playlist);
        // Example: one selected set named Road gives the named message, while three selected sets
        // give the count form with 3.
        config.message = selectedSets.size() == 1 ? getString(R.string.delete_playlist_x, selectedSets.get(0).getName()) : getString(R.string.delete_x_playlists, selectedSets.size());
        config.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                showLoading();
                // The snapshot is taken on the main thread, so the background delete and the later
                // removeAll act on the same sets even if selectedSets changes in between.
                final List deletedSets = new ArrayList(selectedSets);
                BackgroundRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        MusicManager.getInstance().deletePlaylists(deletedSets);
                        // UI state is touched only back on the main thread. The selection is
                        // cleared and the deleted sets are removed from allSets before the
                        // adapter, title, select-all icon and empty view are refreshed.
                        MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                selectedSets.clear();
                                allSets.removeAll(deletedSets);
                                adapter.notifyDataSetChanged();
                                refreshSelection();
                                refreshEmptyState();
                                // Other parts of the app learn of the deletion through this event.
                                PlayerManager.getInstance().postEvent(new PlaylistDeletedEvent());
                            }
                        });
                    }
                });
            }
        };
        config.positiveText = getString(R.string.ok);
        config.negativeText = getString(R.string.cancel);
        DialogFactory.show(ActivityPlaylistEdit.this, config);
    }

    /**
     * Enqueue and play clear the selection at once. Add opens the picker with request code
     * REQUEST_ADD_TO_PLAYLIST and keeps the selection until onActivityResult sees RESULT_OK. Any
     * other id returns without clearing.
     */
    final void onMenuAction(int id, List<Music> list) {
        if (id != R.id.main_info_add) {
            if (id == R.id.main_info_enqueue) {
                ToastUtils.show(ActivityPlaylistEdit.this, getString(R.string.enqueue_msg_count, list.size()));
                PlayerManager.getInstance().enqueue(list);
            } else if (id == R.id.main_info_play) {
                ToastUtils.show(ActivityPlaylistEdit.this, getString(R.string.edit_play_tips, list.size()));
                PlayerManager.getInstance().playList(list, 0, PlayerManager.FLAG_PLAY | PlayerManager.FLAG_SHUFFLE_START);
            } else {
                return;
            }
            clearSelection();
        } else {
            ActivityPlaylistSelect.startWithList(ActivityPlaylistEdit.this, list, ActivityEdit.REQUEST_ADD_TO_PLAYLIST);
        }
    }

    private void processSelection(View view, boolean forAdd) {
        // The selection is copied so the loader thread never reads the list the UI keeps changing.
        ThreadPool.getExecutor().execute(new MusicLoader(new ArrayList(selectedSets), forAdd, view));
    }

    /**
     * Only sets with an id above 1 are kept. Id 1 is the set ActivityPlaylistSelect marks songs
     * favorite for, so it and any lower id cannot be edited. If nothing is left, a toast shows and
     * no activity starts.
     */
    public static void startEdit(Context context, List<MusicSet> list) {
        ArrayList editableSets = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            MusicSet musicSet = (MusicSet) it.next();
            if (musicSet.getId() > 1) {
                editableSets.add(musicSet);
            }
        }
        if (editableSets.isEmpty()) {
            ToastUtils.show(context, R.string.playlist_is_empty);
            return;
        }
        // The cached selection is read and the value discarded. Then the filtered list is stored
        // under the key initView reads.
        ArgumentCache.get("ActivityPlaylistEdit_SetList_Selected", true);
        ArgumentCache.put("ActivityPlaylistEdit_SetList", editableSets);
        context.startActivity(new Intent(context, ActivityPlaylistEdit.class));
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object obj, View view) {
        ColorStateList colors;
        // Each handled tag returns true. Any other tag falls through to BaseActivity.
        if ("selectAll".equals(obj)) {
            int normalColor;
            int selectedColor;
            // When the title bar already uses the theme color, the icon switches between the
            // disabled and normal text colors. Otherwise it switches between the normal text color
            // and the theme color.
            if (theme.getTitleBackgroundColor() == theme.getThemeColor()) {
                normalColor = theme.getDisabledTextColor();
                selectedColor = theme.getTextColor();
            } else {
                normalColor = theme.getTextColor();
                selectedColor = theme.getThemeColor();
            }
            colors = ColorUtil.createSelectedColorList(normalColor, selectedColor);
            ImageViewCompat.setImageTintList((ImageView) view, colors);
            return true;
        } else if ("bottomDivider".equals(obj)) {
            // The divider color is set only for light pure-color themes. Other themes keep the
            // layout's background.
            if (theme.isLightTheme() && theme.isPureColor()) {
                view.setBackgroundColor(436207616);
            }
            return true;
        } else if ("bottomMenuItem".equals(obj)) {
            ViewUtils.setBackground(view, DrawableUtils.createSelectorDrawable(0, theme.getPressedColor()));
            return true;
        } else if (!"bottomMenuText".equals(obj)) {
            return super.applyThemeTag(theme, obj, view);
        } else {
            if (view instanceof TextView) {
                colors = ColorUtil.createColorList(theme.getTextColor(), theme.getTextColor(), theme.getDisabledTextColor());
                ((TextView) view).setTextColor(colors);
            } else if (view instanceof ImageView) {
                colors = ColorUtil.createColorList(theme.getTextColor(), theme.getTextColor(), theme.getDisabledTextColor());
                ImageViewCompat.setImageTintList((ImageView) view, colors);
            }
            return true;
        }
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        List list;
        // Both lists are cleared first so a repeated call never duplicates entries. The keys match
        // those written by startEdit and onSaveInstanceState.
        allSets.clear();
        selectedSets.clear();
        list = (List) ArgumentCache.get("ActivityPlaylistEdit_SetList", true);
        if (list != null) {
            allSets.addAll(list);
        }
        list = (List) ArgumentCache.get("ActivityPlaylistEdit_SetList_Selected", true);
        if (list != null) {
            selectedSets.addAll(list);
        }
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityPlaylistEdit.this.onBackPressed();
            }
        });
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        View selectAllLayout = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        toolbar.addView(selectAllLayout, layoutParams);
        selectAllView = (ImageView) selectAllLayout.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);
        recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Long-press drag is off. The helper is also passed to the adapter, so drags start only
        // where the adapter starts them.
        DragSortCallback callback = new DragSortCallback(null);
        callback.setLongPressDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The adapter receives allSets and selectedSets, which this activity later mutates before
        // calling notifyDataSetChanged.
        adapter = new PlaylistEditAdapter(this, recyclerView, itemTouchHelper, allSets, selectedSets);
        recyclerView.setAdapter(adapter);
        emptyHelper = new EmptyStateView(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyHelper.setEmptyText(getString(R.string.playlist_is_empty));
        // Must come after the adapter is created, because refreshEmptyState reads its item count.
        refreshEmptyState();
        findViewById(R.id.main_info_play).setOnClickListener(this);
        findViewById(R.id.main_info_add).setOnClickListener(this);
        findViewById(R.id.main_info_enqueue).setOnClickListener(this);
        findViewById(R.id.main_info_delete).setOnClickListener(this);
        findViewById(R.id.main_info_more).setOnClickListener(this);
        // Sets the title and the select-all icon from whatever selection was restored.
        refreshSelection();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playlist_edit;
    }

    @Override
    protected Object loadData(Object param) {
        // Playlists are mapped by id so onDataLoaded can match each shown set with one lookup.
        List<MusicSet> sets = MusicManager.getInstance().getPlaylists(false);
        HashMap setsById = new HashMap();
        for (MusicSet musicSet : sets) {
            setsById.put(musicSet.getId(), musicSet);
        }
        return setsById;
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        // Counts are copied into the existing MusicSet objects rather than replacing them, so the
        // selection keeps pointing at the shown sets. A set whose id is missing from the result
        // keeps its old count.
        HashMap setsById = (HashMap) result;
        for (MusicSet musicSet : allSets) {
            MusicSet loadedSet = (MusicSet) setsById.get(musicSet.getId());
            if (loadedSet != null) {
                musicSet.setMusicCount(loadedSet.getMusicCount());
            }
        }
        // The adapter is created in initView. This check skips the refresh while it does not exist
        // yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEvent(Object obj) {
        super.onEvent(obj);
        // Only the name is taken from the changed set. The loop stops at the first id match.
        if (obj instanceof MusicSetChangedEvent) {
            MusicSet changedSet = ((MusicSetChangedEvent) obj).getNewSet();
            for (MusicSet musicSet : allSets) {
                if (musicSet.getId() == changedSet.getId()) {
                    musicSet.setName(changedSet.getName());
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    protected int getThemeResId(Theme theme) {
        return ThemeHelper.resolveTheme(this, theme);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // RESULT_OK is what ActivityPlaylistSelect sets after adding. The selection is dropped
        // and counts are reloaded to show the added songs.
        if (requestCode == ActivityEdit.REQUEST_ADD_TO_PLAYLIST && resultCode == RESULT_OK) {
            clearSelection();
            reloadData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_info_add:
                // Add loads songs with addMode true. Enqueue and play share false, and
                // onMenuAction tells them apart later by the view id.
                processSelection(view, true);
                return;
            case R.id.main_info_delete:
                confirmDelete();
                return;
            case R.id.main_info_enqueue:
            case R.id.main_info_play:
                processSelection(view, false);
                return;
            case R.id.main_info_more:
                // More opens MusicMenu on a copy of the selection. An empty selection only shows a
                // toast.
                if (selectedSets.isEmpty()) {
                    ToastUtils.show(ActivityPlaylistEdit.this, R.string.playlist_is_empty);
                    return;
                } else {
                    new MusicMenu(this, new ArrayList(selectedSets)).show(view);
                    return;
                }
            case R.id.main_info_selectall:
                // The icon's state is flipped first and then decides the new selection: all sets
                // when selected, none otherwise.
                view.setSelected(!view.isSelected());
                selectedSets.clear();
                if (view.isSelected()) {
                    selectedSets.addAll(allSets);
                }
                adapter.notifyDataSetChanged();
                refreshSelection();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Both lists go to ArgumentCache under the keys initView reads, so a recreated activity
        // gets back its list and its ticks.
        ArgumentCache.put("ActivityPlaylistEdit_SetList", allSets);
        ArgumentCache.put("ActivityPlaylistEdit_SetList_Selected", selectedSets);
    }

    public void refreshSelection() {
        String string;
        int size = selectedSets.size();
        ImageView imageView = selectAllView;
        boolean allSelected = false;
        // All-selected needs a non-empty selection whose size equals the item count. 3 of 3 marks
        // the icon, while 2 of 3 or 0 of 0 does not.
        if (!(selectedSets.isEmpty() || size != adapter.getItemCount())) {
            allSelected = true;
        }
        imageView.setSelected(allSelected);
        Toolbar toolbar = this.toolbar;
        // The singular string is used for exactly one. Counts of 0 and of 2 or more use the plural
        // string.
        if (size == 1) {
            string = getString(R.string.playlist_selected, size);
        } else {
            string = getString(R.string.playlists_selected, size);
        }
        toolbar.setTitle(string);
    }

    public void clearSelection() {
        // Used after play, enqueue and a successful add. It drops the ticks but leaves allSets as
        // it is.
        selectAllView.setSelected(false);
        selectedSets.clear();
        refreshSelection();
        adapter.notifyDataSetChanged();
    }
}
