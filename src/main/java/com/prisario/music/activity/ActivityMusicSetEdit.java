/*
 * Works on two lists: allSets (the rows, in their order) and selectedSets (the ticked ones), and
 * each change ends in refreshSelection, which keeps the title count and the select-all tick in
 * step. Both lists reach the screen through ArgumentCache under two keys that open writes,
 * onSaveInstanceState writes again and onPreCreate reads; only the set type is put in the intent.
 * loadData fetches the current sets in the background, and onDataLoaded keeps only those still
 * present. Every action except select-all and hide gathers the songs of the ticked sets on a
 * worker thread and passes them to ActivityEdit.runAction on the UI thread.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.SelectBox;

import java.util.ArrayList;
import java.util.List;

import app.music.helper.ToolbarStyler;
import app.image.ThumbnailIcons;
import app.music.helper.MusicSetUtil;
import data.BackgroundRunner;
import data.MusicManager;
import image.ImageLoader;
import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;
import theme.Theme;
import theme.ThemeManager;
import util.ArgumentCache;
import util.ColorUtil;
import util.DrawableUtils;
import util.ToastUtils;
import util.ViewUtils;
import widget.EmptyStateView;

/**
 * Batch edit of the albums, artists, folders or genres of one list, opened by a long press on a
 * set, which starts out selected. The songs of the picked sets can be played, enqueued, added to
 * playlists or deleted; picked folders can also be hidden.
 */
public class ActivityMusicSetEdit extends BaseActivity implements View.OnClickListener {
    private static final String KEY_SET_ID = "setId";
    /**
     * Keys of the ArgumentCache entries that open and onSaveInstanceState write and onPreCreate
     * reads back.
     */
    private static final String KEY_SETS = "ActivityMusicSetEdit_SetList";
    private static final String KEY_SELECTED = "ActivityMusicSetEdit_SetList_Selected";

    private int setId;
    private final List<MusicSet> allSets = new ArrayList<>();
    private final List<MusicSet> selectedSets = new ArrayList<>();
    private Toolbar toolbar;
    private ImageView selectAllView;
    private SetAdapter adapter;
    private EmptyStateView emptyView;

    /**
     * Opens the editor for the sets of type setId in all; entries of other types (the
     * music-directory and hidden-folder rows of the folder list) are left out.
     */
    public static void open(Context context, int setId, List<MusicSet> all, MusicSet selected) {
        // Each set is kept only if its id equals setId; for example all [A(-6), X(other id),
        // B(-6)] with setId -6 gives [A, B].
        ArrayList<MusicSet> sets = new ArrayList<>();
        if (all != null) {
            for (MusicSet set : all) {
                if (set != null && set.getId() == setId) {
                    sets.add(set);
                }
            }
        }
        ArrayList<MusicSet> picked = new ArrayList<>();
        // The long-pressed set starts ticked only if it passed the filter, so selectedSets never
        // holds a set that has no row.
        if (selected != null && sets.contains(selected)) {
            picked.add(selected);
        }
        ArgumentCache.put(KEY_SETS, sets);
        ArgumentCache.put(KEY_SELECTED, picked);
        context.startActivity(new Intent(context, ActivityMusicSetEdit.class).putExtra(KEY_SET_ID, setId));
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // An intent without the type falls back to -5, the value loadData checks for its
        // artist-album case.
        setId = getIntent().getIntExtra(KEY_SET_ID, -5);
        List<MusicSet> sets = (List<MusicSet>) ArgumentCache.get(KEY_SETS, true);
        List<MusicSet> picked = (List<MusicSet>) ArgumentCache.get(KEY_SELECTED, true);
        // Without its list (the app was restarted meanwhile) the screen has nothing to edit.
        if (sets == null) {
            return true;
        }
        allSets.addAll(sets);
        if (picked != null) {
            selectedSets.addAll(picked);
        }
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_set_edit;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        selectAllView = ToolbarStyler.setupSelection(this, view, this);
        toolbar = view.findViewById(R.id.toolbar);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        adapter = new SetAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyStateView(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.list_is_empty));

        // Only folders can be hidden.
        View hideView = view.findViewById(R.id.main_info_hide);
        hideView.setOnClickListener(this);
        // The button is hidden for every other type, so onClick's hide branch is reached only for
        // -6.
        ViewUtils.setHidden(hideView, setId != -6);
        // The title and tick show the preselected set at once, before any reload has finished.
        refreshSelection();
        refreshEmptyState();
    }

    /**
     * Reloads the sets of this list, so sets whose songs were deleted or whose folder was hidden
     * leave it and the song counts are current.
     */
    @Override
    protected Object loadData(Object tag) {
        // Album sets with a path are the albums of the artist the path names.
        if (setId == -5 && !allSets.isEmpty() && allSets.get(0).getPath() != null) {
            return MusicManager.getInstance().getArtistAlbums(allSets.get(0).getPath());
        }
        // Otherwise the whole list of this type is fetched again, and onDataLoaded narrows it to
        // the rows already shown.
        return MusicManager.getInstance().getMusicSets(setId);
    }

    @Override
    protected void onDataLoaded(Object tag, Object data) {
        // Keeps the order and membership of allSets but takes each object from the fresh list, so
        // counts and covers are current; a set missing from loaded drops out. indexOf relies on
        // MusicSet.equals matching old and new objects: allSets [A, B, C] with loaded [C', A']
        // gives [A', C'].
        List<MusicSet> loaded = (List<MusicSet>) data;
        List<MusicSet> kept = new ArrayList<>();
        for (MusicSet set : allSets) {
            int index = loaded.indexOf(set);
            if (index >= 0) {
                kept.add(loaded.get(index));
            }
        }
        allSets.clear();
        allSets.addAll(kept);
        // Unticks sets that left the list, so the count in the title never exceeds the number of
        // rows.
        selectedSets.retainAll(allSets);
        adapter.notifyDataSetChanged();
        refreshSelection();
        refreshEmptyState();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Both library callbacks rebuild through loadData, so sets whose songs are gone leave the
        // screen.
        reloadData();
    }

    @Override
    public void onMusicListChanged() {
        super.onMusicListChanged();
        reloadData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_info_selectall) {
            // The view's own selected state is the toggle: ticking selects every row and unticking
            // clears all, whatever was ticked before.
            v.setSelected(!v.isSelected());
            selectedSets.clear();
            if (v.isSelected()) {
                selectedSets.addAll(allSets);
            }
            adapter.notifyDataSetChanged();
            refreshSelection();
            return;
        }
        // Every other button needs at least one ticked set; select-all is handled above because it
        // also works with none ticked.
        if (selectedSets.isEmpty()) {
            ToastUtils.show(this, R.string.nothing_selected);
            return;
        }
        if (v.getId() == R.id.main_info_hide) {
            // A copy is passed so that taps or a reload on the UI thread do not change the list
            // the worker thread reads.
            hideFolders(new ArrayList<>(selectedSets));
        } else {
            runWithMusics(v.getId(), new ArrayList<>(selectedSets));
        }
    }

    /**
     * Gathers the songs of the sets (each once) in the background, then runs the action of the
     * clicked button with them.
     */
    private void runWithMusics(int action, List<MusicSet> sets) {
        BackgroundRunner.execute(() -> {
            List<Music> musics = MusicManager.getInstance().getMusicList(sets, true);
            // MusicManager is queried off the UI thread; the result comes back through
            // runOnUiThread.
            runOnUiThread(() -> onMusicsLoaded(action, musics));
        });
    }

    private void onMusicsLoaded(int action, List<Music> musics) {
        // The screen may have closed while the songs were gathered; the result is then dropped.
        if (isFinishing()) {
            return;
        }
        // Ticked sets can still yield no songs, for example after their songs were deleted
        // elsewhere.
        if (musics.isEmpty()) {
            ToastUtils.show(this, R.string.select_musics_empty);
            return;
        }
        // After a delete the lists reload when the dialog is done.
        if (ActivityEdit.runAction(this, action, musics, null)) {
            // The selection is cleared only when runAction returns true; on false the ticks stay.
            clearSelection();
        }
    }

    /**
     * Hides the folders in the background; the player drops their songs from the queue and the
     * lists reload without them.
     */
    private void hideFolders(List<MusicSet> folders) {
        // Nothing on screen is touched here; the rows change only when the following reload
        // arrives, and the selection is not cleared.
        BackgroundRunner.execute(() -> {
            MusicManager.getInstance().hideMusicSets(folders, true);
            List<String> paths = new ArrayList<>(folders.size());
            for (MusicSet folder : folders) {
                // A folder without a path is passed by its name instead, so paths has one entry
                // per folder.
                paths.add(folder.getPath() != null ? folder.getPath() : folder.getName());
            }
            PlayerManager.getInstance().onFoldersHidden(paths);
            PlayerManager.getInstance().notifyDataChanged();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Adding to a playlist finishes in another screen; only its OK result clears the
        // selection.
        if (requestCode == ActivityEdit.REQUEST_ADD_TO_PLAYLIST && resultCode == RESULT_OK) {
            clearSelection();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the keys onPreCreate reads, so a recreated screen keeps list and selection.
        ArgumentCache.put(KEY_SETS, new ArrayList<>(allSets));
        ArgumentCache.put(KEY_SELECTED, new ArrayList<>(selectedSets));
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        if ("selectAll".equals(tag)) {
            // On a title bar in the theme colour a theme-coloured tick would not show.
            int normalColor;
            int selectedColor;
            if (theme.getTitleBackgroundColor() == theme.getThemeColor()) {
                normalColor = theme.getDisabledTextColor();
                selectedColor = theme.getTextColor();
            } else {
                normalColor = theme.getTextColor();
                selectedColor = theme.getThemeColor();
            }
            // The tint list holds both colours, so setSelected in refreshSelection alone switches
            // the tick colour.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedColorList(normalColor, selectedColor));
            return true;
        } else if ("bottomDivider".equals(tag)) {
            view.setBackgroundColor(theme.getDividerColor());
            return true;
        } else if ("bottomMenuItem".equals(tag)) {
            ViewUtils.setBackground(view, DrawableUtils.createSelectorDrawable(0, theme.getPressedColor()));
            return true;
        } else if ("bottomMenuText".equals(tag)) {
            ColorStateList colors = ColorStateList.valueOf(theme.getTextColor());
            // The tag is used on labels and icons alike, so each gets the same text colour.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colors);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, colors);
            }
            return true;
        }
        // Tags not handled here go to the base theming.
        return super.applyThemeTag(theme, tag, view);
    }

    private void refreshSelection() {
        int count = selectedSets.size();
        // Select-all shows ticked only when every row is ticked; with no rows (count 0, size 0) it
        // stays off.
        selectAllView.setSelected(count > 0 && count == allSets.size());
        // The title counts the ticked sets, for example 3 after three rows are tapped.
        toolbar.setTitle(getString(R.string.music_set_selected, count));
    }

    private void refreshEmptyState() {
        if (allSets.isEmpty()) {
            emptyView.show();
        } else {
            emptyView.hide();
        }
    }

    private void clearSelection() {
        // Rebinding every row unticks all the boxes after a successful action.
        selectedSets.clear();
        adapter.notifyDataSetChanged();
        refreshSelection();
    }

    private class SetAdapter extends RecyclerView.Adapter<SetHolder> {
        @Override
        public int getItemCount() {
            // The rows are allSets itself, so each change to that list needs notifyDataSetChanged,
            // as onDataLoaded does.
            return allSets.size();
        }

        @Override
        public SetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SetHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_music_set_edit_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SetHolder holder, int position) {
            holder.bind(allSets.get(position));
        }
    }

    /**
     * One set with its tick box; tapping the row ticks or unticks it.
     */
    private class SetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView coverView;
        private final TextView titleView;
        private final TextView summaryView;
        private final SelectBox selectBox;
        private MusicSet set;

        SetHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.music_item_album);
            titleView = itemView.findViewById(R.id.music_item_title);
            summaryView = itemView.findViewById(R.id.music_item_artist);
            selectBox = itemView.findViewById(R.id.music_item_select);
            // The box takes no taps itself; a tap goes to the row, whose onClick updates both the
            // box and selectedSets.
            selectBox.setClickable(false);
            itemView.setOnClickListener(this);
        }

        void bind(MusicSet set) {
            this.set = set;
            titleView.setText(MusicSetUtil.getDisplayPath(set));
            // A folder shows its path, the other sets their counts.
            summaryView.setText(set.getId() == -6 ? set.getName() : MusicSetUtil.formatSetSummary(set));
            ImageLoader.loadMusicSetCover(coverView, set, ThumbnailIcons.getListIconForType(set.getId(), false));
            // The tick is looked up by equals, so a set object replaced by a reload still shows
            // ticked.
            selectBox.setSelected(selectedSets.contains(set));
            ThemeManager.getInstance().applyTheme(itemView, ActivityMusicSetEdit.this);
        }

        @Override
        public void onClick(View v) {
            // set is null only before the first bind.
            if (set == null) {
                return;
            }
            // selectBox.toggle receives both selectedSets and the set, then refreshSelection
            // recounts the selection for the title and select-all.
            selectBox.toggle(selectedSets, set);
            refreshSelection();
        }
    }
}
