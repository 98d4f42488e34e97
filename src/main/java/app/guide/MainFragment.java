/*
 * Builds the home screen: a toolbar with the drawer and search, an app-bar header of library
 * counts, and a list of pinned built-in sets followed by user playlists that can be dragged into a
 * new order. Loading is split between loadData, which fills a RefreshData for a tag, and
 * onDataLoaded, which applies it. "RefreshRecentPlayTask" refreshes only the recent-play and
 * most-played counts, "RefreshVideoCountTask" only the video count, and any other tag rebuilds
 * everything. The fragment registers on AppEventBus in onViewCreated and unregisters in
 * onDestroyView. applyTheme uses the header and adapter built in onViewCreated.
 */
package app.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MusicSetActionDialog;
import image.ImageLoader;
import app.image.ThumbnailIcons;
import app.music.helper.DialogUtil;
import app.music.helper.MusicPreference;
import app.music.helper.MusicSetUtil;
import app.music.helper.ToolbarStyler;
import app.theme.DefaultColorTheme;
import app.theme.TagThemeApplier;

import com.prisario.music.activity.base.BaseFragment;

import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;

import data.MusicManager;

import drag.DragSortCallback;
import drag.ItemMoveListener;
import drag.ItemStateListener;
import drag.ListItemDecoration;

import event.ReloadEvent;

import header.AppBarHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import event.MusicListEvent;

import mediastore.MediaFileManager;

import task.DelayedTaskRunner;

import theme.Theme;
import theme.ThemeManager;

import util.DensityUtils;
import util.ListUtil;
import util.StatusBarUtil;

public class MainFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {
    /**
     * Created in onViewCreated. Methods that can run earlier check it for null.
     */
    private PlaylistAdapter adapter;
    private MusicRecyclerView recyclerView;
    /**
     * Holds the last theme passed to applyTheme. getTheme and the row binding read it.
     */
    private Theme theme;
    /**
     * Stays 0 until applyTheme runs, and is then used as the background of every row's album view.
     */
    private int itemColor;
    private AppBarHelper appBarHelper;
    /**
     * Makes the first onMusicChanged after a view is built skip the recent-play refresh; onViewCreated
     * sets it back to true for each new view.
     */
    private boolean firstRun = true;
    private void openDrawer(View v) {
        // Open the navigation drawer
        ((MainActivity) activity).openDrawer();
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        // On themes that are not light the theme is cast to DefaultColorTheme, so any such theme reaching
        // this tag must be one, or the cast throws ClassCastException.
        if ("main_title_background".equals(tag)) {
            view.setBackgroundColor(theme.isLightTheme() ? theme.getThemeColor() :
                    ((DefaultColorTheme) theme).getBackgroundColor());
            return true;
        } else
            return super.applyThemeTag(theme, tag, view);
    }

    @Override
    public void onMusicChanged(Music currentMusic) {
        // After the first change, each track change schedules a refresh of the recent and
        // most-played counts 500 ms later. For example, the first call after a new view only
        // clears firstRun, and the second call posts the task.
        if (!firstRun)
            DelayedTaskRunner.postDelayed("RefreshRecentPlayTask", new Runnable() {
                @Override
                public void run() {
                    startTask("RefreshRecentPlayTask");
                }
            }, 500);
        firstRun = false;
    }

    @Override
    public void refreshData() {
        // Goes through the same reloadData call that a ReloadEvent triggers.
        reloadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, final Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar topBar = rootView.findViewById(R.id.toolbar);
        // Nav drawer (hamburger) icon
        topBar.setNavigationIcon(R.drawable.vector_menu_left);
        topBar.setNavigationOnClickListener(this::openDrawer);
        topBar.inflateMenu(R.menu.menu_activity_main);
        topBar.setOnMenuItemClickListener(this);
        ToolbarStyler.applyStyle(topBar);
        // The appwall menu entry is always hidden on this screen.
        topBar.getMenu().findItem(R.id.menu_appwall).setVisible(false);
        // Reset for each new view, so the first track callback after a rebuild again skips the
        // recent-play refresh.
        firstRun = true;
        // Prepare Recycle view
        this.recyclerView = rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false); //as list view
        recyclerView.setLayoutManager(layoutManager);
        // The divider is inset by 64 dp, converted to pixels for this device. The decoration is
        // also stored on the view under R.id.lyric_view_tag.
        ListItemDecoration itemDecoration = new ListItemDecoration().setLeftOffset(DensityUtils.dp2px(activity, 64f)).setTopOffset(0);
        recyclerView.addItemDecoration(itemDecoration); //line style
        recyclerView.setTag(R.id.lyric_view_tag, itemDecoration);
        this.adapter = new PlaylistAdapter(inflater);

        appBarHelper = new AppBarHelper(activity, rootView.findViewById(R.id.appbar_layout));
        recyclerView.setAdapter(adapter);
        // only the entries after the pinned ones can be dragged
        ItemTouchHelper helper = new ItemTouchHelper(new DragSortCallback(new DragSortCallback.ItemFilter() {
            @Override
            public boolean canDrag(int position) {
                return position >= adapter.pinnedCount;
            }
        }));
        helper.attachToRecyclerView(recyclerView);

        // Starts the first load, then asks the host to refresh its banner.
        refreshData();
        activity.refreshBanner();
        // Registration lets onVideoListChanged receive MusicListEvent. onDestroyView undoes it.
        bus.AppEventBus.getInstance().register(this);
    }

    @Override
    protected void onDataLoaded(Object tag, Object data) {
        // Safe to cast because loadData returns a RefreshData for every tag.
        RefreshData refreshData = (RefreshData) data;
        // Results that arrive before onViewCreated has created the adapter are dropped.
        if (adapter == null) {
            return;
        }
        if ("RefreshRecentPlayTask".equals(tag)) {
            // Only rows whose set id is -2 or -11 get new counts, and only those rows are rebound.
            // Every other row is skipped by continue. For example, with the recent-play set at
            // index 2 and most-played hidden, only row 2 is notified.
            if (adapter.getItemCount() > 0) {
                List<MusicSet> sets = adapter.sets;
                for (int i = 0; i < sets.size(); i++) {
                    MusicSet set = sets.get(i);
                    if (set.getId() == -2) {
                        set.setCount(refreshData.recentPlayCount);
                    } else if (set.getId() == -11) {
                        set.setCount(refreshData.mostPlayedCount);
                    } else {
                        continue;
                    }
                    adapter.notifyItemChanged(i);
                }
            }
        } else if ("RefreshVideoCountTask".equals(tag)) {
            // This branch leaves the list alone and touches only the header's video count.
            appBarHelper.setVideoCount(refreshData.videoCount);
        } else {
            appBarHelper.setSongCount(refreshData.songCount);
            appBarHelper.setArtistCount(refreshData.artistCount);
            appBarHelper.setAlbumCount(refreshData.albumCount);
            appBarHelper.setFolderCount(refreshData.folderCount);
            appBarHelper.setGenreCount(refreshData.genreCount);
            appBarHelper.setVideoCount(refreshData.videoCount);
            // The playlist count covers the whole list, so the pinned built-in sets are counted
            // along with the user playlists.
            appBarHelper.setPlaylistCount(ListUtil.size(refreshData.sets));
            // Replaces the list and the pinned boundary together, so the drag filter and the view
            // types stay consistent.
            adapter.setData(refreshData.sets, refreshData.pinnedCount);
        }
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        // The header is refreshed on each visibility change once it has been built.
        if (appBarHelper != null)
            appBarHelper.refresh();
    }


    @Override
    protected Theme getTheme() {
        // Falls back to the base theme until applyTheme has stored one.
        return theme != null ? theme : super.getTheme();
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof ReloadEvent) {
            reloadData();
        }
    }

    @Override
    public void onFabBind(CustomFloatingActionButton fabButton, RecyclerLocationView rlvFastIndex) {
        super.onFabBind(fabButton, rlvFastIndex);
        if (fabButton != null) {
            // With the shuffle-button preference on, the button is attached to the list. Otherwise
            // it is attached to nothing.
            if (MusicPreference.getInstance().isShowShuffleButton(0))
                fabButton.attach(recyclerView, null);
            else {
                fabButton.attach(null, null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the AppEventBus register call made in onViewCreated, before the view is torn down.
        bus.AppEventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            ActivitySearch.launch(activity);
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        BActivity currentActivity = activity;
        if (currentActivity instanceof MainActivity) {
            // The drive warning is checked only when the host is MainActivity.
            DialogUtil.showDriveWarningIfNeeded(currentActivity);
        }
    }

    @bus.Subscribe
    public void onVideoListChanged(MusicListEvent event) {
        // Uses the video tag, so only the video count is reloaded and the list is left as it is.
        startTask("RefreshVideoCountTask"); // reload data
    }

    /**
     * Result of one load. Only the fields belonging to the load's tag are filled and the rest stay
     * 0 or null. onDataLoaded reads only those same fields for that tag.
     */
    private static final class RefreshData {
        int mostPlayedCount;
        int recentPlayCount;
        int songCount;
        int albumCount;
        int artistCount;
        int folderCount;
        int genreCount;
        int videoCount;
        int pinnedCount;
        ArrayList<MusicSet> sets;
    }

    @Override
    protected RefreshData loadData(Object tag) {
        RefreshData refreshData = new RefreshData();
        // The recent-play branch counts with ids -11 and -2, which are the same ids onDataLoaded
        // matches when it updates the rows.
        if ("RefreshRecentPlayTask".equals(tag)) {
            refreshData.mostPlayedCount = MusicManager.getInstance().getCount(-11);
            refreshData.recentPlayCount = MusicManager.getInstance().getCount(-2);
        } else if ("RefreshVideoCountTask".equals(tag)) {
            refreshData.videoCount = MediaFileManager.getVideoCount();
        } else {
            // Pinned sets are added in a fixed order (favorites, recently added, recently played,
            // most played), each only when its home preference is on, and pinnedCount counts them.
            // For example, with only favorites and most played shown, pinnedCount is 2 and user
            // playlists start at index 2.
            refreshData.sets = new ArrayList<>();
            int pinnedCount = 0;
            refreshData.songCount = MusicManager.getInstance().getCount(-1);
            refreshData.albumCount = MusicManager.getInstance().getCount(-5);
            refreshData.artistCount = MusicManager.getInstance().getCount(-4);
            refreshData.folderCount = MusicManager.getInstance().getCount(-6);
            refreshData.genreCount = MusicManager.getInstance().getCount(-8);
            refreshData.videoCount = MediaFileManager.getVideoCount();

            if (MusicPreference.getInstance().isShowHome(1)) {
                MusicSet musicSet = MusicSetUtil.createFavoriteSet(activity);
                musicSet.setCount(MusicManager.getInstance().getCount(musicSet.getId()));
                refreshData.sets.add(musicSet);
                pinnedCount++;
            }
            if (MusicPreference.getInstance().isShowHome(-3)) {
                MusicSet musicSet = MusicSetUtil.createRecentAddSet(activity);
                musicSet.setCount(MusicManager.getInstance().getCount(musicSet.getId()));
                refreshData.sets.add(musicSet);
                pinnedCount++;
            }
            if (MusicPreference.getInstance().isShowHome(-2)) {
                MusicSet musicSet = MusicSetUtil.createRecentPlaySet(activity);
                musicSet.setCount(MusicManager.getInstance().getCount(musicSet.getId()));
                refreshData.sets.add(musicSet);
                pinnedCount++;
            }
            if (MusicPreference.getInstance().isShowHome(-11)) {
                MusicSet musicSet = MusicSetUtil.createMostPlayedSet(activity);
                // The most-played set gets its count through refreshCount, unlike the other three,
                // which use setCount(getCount(id)).
                MusicManager.getInstance().refreshCount(musicSet);
                refreshData.sets.add(musicSet);
                pinnedCount++;
            }
            refreshData.pinnedCount = pinnedCount;
            // User playlists come after all pinned sets, which is what lets position < pinnedCount
            // identify the pinned rows.
            refreshData.sets.addAll(MusicManager.getInstance().getPlaylists(false));
        }
        return refreshData;
    }

    /**
     * Does nothing before onViewCreated has built the header; otherwise it resets the header and runs a
     * full reload.
     */
    public void reloadHeader() {
        if (appBarHelper != null) {
            appBarHelper.reset();
            refreshData();
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        this.theme = theme;
        super.applyTheme(theme);
        boolean isDark = this.theme.isLightTheme();
        // The same translucent color is used for every theme.
        itemColor = 0x1A000000;
        // Uses appBarHelper and adapter without null checks, so it must run after onViewCreated.
        appBarHelper.applyTheme(this.theme);
        // Rebinding all rows lets bind pick up the new theme and itemColor.
        adapter.notifyDataSetChanged();
        ThemeManager.getInstance().applyTag(recyclerView, TagThemeApplier.instance, "TAG_RECYCLER_DIVIDER");
    }

    /**
     * Holds the combined list of sets and the pinned boundary. Pinned rows get view type 3 and the
     * rest view type 4, and both inflate the same layout.
     */
    private class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
        private int pinnedCount;
        private List<MusicSet> sets;
        private LayoutInflater inflater;

        public PlaylistAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        /** Given by ItemTouchHelper once user drops a dragged list item.
         * Reorder the playlists in db and refresh UI*/
        public void onItemMove(int fromPosition, int toPosition) {
            // Ignores moves when there is no data or either position is outside the list.
            if (sets == null || ListUtil.isOutOfRange(sets, fromPosition) || ListUtil.isOutOfRange(sets, toPosition))
                return;
            Collections.swap(sets, fromPosition, toPosition); //swap items
            List<MusicSet> musicSets = new ArrayList<>(sets); //copy
            // Every set, pinned ones included, gets sortOrder equal to its position plus one. For
            // example, a playlist swapped from index 4 to index 3 now has sortOrder 4.
            for (int i = 0; i < musicSets.size(); i++) musicSets.get(i).setSortOrder(i + 1); //update Pos
            // The task saves the copy, so later swaps on sets do not change the list being
            // written.
            DelayedTaskRunner.postDelayed("updatePlaylistOrder", new Runnable() { // save the new order in the db
                @Override
                public void run() {
                    MusicManager.getInstance().updatePlaylistOrder(musicSets);
                }
            }, 500L);
        }
        public void setData(List<MusicSet> sets, int pinnedCount) {
            this.sets = sets;
            this.pinnedCount = pinnedCount;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(sets);
        }

        @Override
        public int getItemViewType(int position) {
            return position < pinnedCount ? 3 : 4;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((PlaylistViewHolder) holder).bind(sets.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PlaylistViewHolder(inflater.inflate(R.layout.fragment_main_list_item, parent, false));
        }
    }

    /**
     * Keeps the set bound to the row for the click handlers. During a drag, onItemClear dims the
     * row to 0.8 alpha and onItemSelected restores full opacity.
     */
    private class PlaylistViewHolder extends RecyclerView.ViewHolder implements ItemStateListener, View.OnClickListener {
        MusicSet musicSet;
        ImageView albumView, menuView;
        TextView titleView, artistView;

        PlaylistViewHolder(View rootView) {
            super(rootView);
            this.albumView = rootView.findViewById(R.id.music_item_album);
            this.menuView = rootView.findViewById(R.id.music_item_menu);
            this.titleView = rootView.findViewById(R.id.music_item_title);
            this.artistView = rootView.findViewById(R.id.music_item_artist);

            itemView.setOnClickListener(this);
            menuView.setOnClickListener(this);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(1);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(0.8f);
        }

        public void bind(MusicSet set) {
            this.musicSet = set;

            // the built-in sets only show a placeholder icon
            if (set.getId() == 1 || set.getId() == -3
                    || set.getId() == -2 || set.getId() == -11) {
                ImageLoader.loadResource(albumView,
                        ThumbnailIcons.getLandscapeIcon(set.getId(), theme.isLightTheme()));
            } else {
                ImageLoader.loadMusicSetCover(albumView, set,
                        ThumbnailIcons.getLandscapeIcon(set.getId(), theme.isLightTheme()));
            }
            albumView.setBackgroundColor(itemColor); //as background
            titleView.setText(set.getName());
            artistView.setText(MusicSetUtil.formatTrackLabel(set.getCount()));
            // apply the theme to the item views
            ThemeManager.getInstance().applyTheme(itemView, theme, MainFragment.this);
            // Resets opacity, because a recycled holder may still carry the 0.8 alpha from
            // onItemClear.
            itemView.setAlpha(1);
        }

        @Override
        public void onClick(View v) {
            if(v == menuView) {//handle menu
                // The menu icon opens the action dialog for this row's set. A tap anywhere else on
                // the row opens the set's track list.
                MusicSetActionDialog.newInstance(musicSet, true).show(getHostFragmentManager(), null);
            } else {//handle onClick of the item
                ActivityAlbumMusic.start(activity, musicSet, true);
            }
        }
    }
}
