/*
 * Shows the music sets for one set id, or the sets returned for an artist, in a RecyclerView with
 * an index bar, an empty state with a rescan button, and a shuffle button. The set id and optional
 * artist come from the fragment arguments. loadData fetches the list from MusicManager, and
 * onDataLoaded passes it to the adapter, chooses between the empty and list views and feeds the
 * index bar. Adapter positions go through NativeAdPositioner, which can place ad rows among the
 * items; ads are switched off when the view is created. The layout is a list or a grid according
 * to the per-set view-as preference, and the scroll position is kept in ArgumentCache while a set
 * is open and read back on return.
 */
package app.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MusicSetActionDialog;
import image.ImageLoader;
import app.image.ThumbnailIcons;
import app.music.helper.MusicPreference;
import app.music.helper.MusicSetUtil;
import app.music.helper.NativeAdPositioner;
import event.HiddenFoldersEvent;
import event.LibraryRefreshEvent;
import event.MusicSetUpdateEvent;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivityMusicDirectory;
import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.IndexBarController;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;

import theme.Theme;
import theme.ThemeManager;
import com.prisario.music.activity.base.BaseFragment;
import widget.EmptyStateView;
import data.MusicManager;
import decoration.GridItemDecoration;
import util.ArgumentCache;
import util.DensityUtils;
import util.FileUtils;
import util.ListUtil;
import util.ViewUtils;

import java.io.File;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

public class MusicSetListFragment extends BaseFragment {
    private MusicRecyclerView recyclerView;
    /**
     * -5 when there are no arguments or no setId argument; ids -4, -5, -6, -14 and -16 each get
     * special handling below.
     */
    private int setId;
    /**
     * When non-null and setId is -5, loading uses getArtistAlbums, and the empty-state icon and
     * button stay unset.
     */
    public String artist;
    private MusicSetAdapter adapter;
    private EmptyStateView emptyView;
    private IndexBarController indexController;
    /**
     * Replaced on every updateLayoutManager call; it may be a GridLayoutManager, so code that
     * needs grid behaviour checks with instanceof.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Maps between adapter positions and item indices; it is built with artist != null as its flag
     * and has ads disabled.
     */
    private NativeAdPositioner sectionHelper;

    @Override
    public void reloadData() {
        super.reloadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Without an argument bundle, setId falls back to -5 and artist stays null.
        if (getArguments() != null) {
            setId = getArguments().getInt("setId", -5);
            artist = getArguments().getString("artist", null);
        } else {
            setId = -5;
        }

        this.sectionHelper = new NativeAdPositioner(activity, artist != null);
        this.sectionHelper.setAdsEnabled(false);

        recyclerView = view.findViewById(R.id.recyclerview);
        adapter = new MusicSetAdapter(inflater);
        adapter.setHasStableIds(true);

        // The layout manager is installed before the adapter is attached; false skips the divider
        // here, and updateDivider applies it later on a visibility or theme change.
        updateLayoutManager(false);
        recyclerView.setAdapter(adapter);

        emptyView = new EmptyStateView(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        if (artist == null) {
            emptyView.setIconVisible(true);
            emptyView.setButtonVisible(true);
        }
        emptyView.setButtonText(activity.getString(R.string.rescan_library));
        emptyView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtil.start(activity, ScanMusicActivity.class);
            }
        });
        // The loading state stays until onDataLoaded. The empty or list state is decided there.
        emptyView.setLoading(true);

        RecyclerIndexBar indexBar = view.findViewById(R.id.recyclerview_index);
        indexController = new IndexBarController(recyclerView, indexBar);
        indexController.setAdPositioner(sectionHelper);

        activity.refreshBanner();
        reloadData();
    }

    @Override
    protected void onDataLoaded(Object loader, Object data) {
        // Clears the loading state set in onViewCreated. getItemCount includes any rows that
        // sectionHelper adds, so emptiness is judged on that total.
        emptyView.setLoading(false);
        LoadResult result = (LoadResult) data;
        if (adapter != null) {
            adapter.setItems(result.items);
            if (adapter.getItemCount() == 0) {
                emptyView.show();
            } else {
                emptyView.hide();
            }
            indexController.setData(setId, result.items);
        }
        // Called after every load and in onResume; whichever of the two runs first while a cached
        // pair exists applies it.
        restoreScrollPosition();
    }

    // Consumes the scroll position stored before opening a set
    private void restoreScrollPosition() {
        Object lastPosition = ArgumentCache.get("FragmentAlbum_lastPosition", true);
        Object lastOffset = ArgumentCache.get("FragmentAlbum_lastOffset", true);
        // Both keys must be present; saveScrollPosition always writes them as a pair.
        if (lastPosition != null && lastOffset != null) {
            int position = (Integer) lastPosition;
            int offset = (Integer) lastOffset;
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(position, offset);
            }
        }
    }

    /**
     * Stores the adapter position of the first attached child and its top offset in pixels.
     * Nothing is written when the list has no children or sits at the very top (position 0, offset
     * 0).
     */
    private void saveScrollPosition() {
        View firstChild = layoutManager.getChildAt(0);
        if (firstChild != null) {
            int offset = firstChild.getTop();
            int position = layoutManager.getPosition(firstChild);
            if (offset != 0 || position != 0) {
                ArgumentCache.put("FragmentAlbum_lastOffset", offset);
                ArgumentCache.put("FragmentAlbum_lastPosition", position);
            }
        }
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        // Only grid mode is redone on visibility changes, because both the divider padding and the
        // span count depend on orientation: 3 columns in landscape and 2 in portrait.
        if (adapter != null && adapter.gridMode) {
            updateDivider();
            if (layoutManager instanceof GridLayoutManager) {
                int spanCount = isLandscape ? 3 : 2;
                ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
            }
        }
    }

    /**
     * Removes the decoration kept in the view tag, then, for a grid, adds a GridItemDecoration and
     * matching recycler padding of 16dp in landscape or 2dp in portrait. A list gets zero padding
     * and no decoration. The tag always holds the current decoration or null, so the next call can
     * remove it and decorations never pile up.
     */
    private void updateDivider() {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.ItemDecoration divider = (RecyclerView.ItemDecoration) recyclerView.getTag(R.id.id_recycler_divider);
        if (divider != null) {
            recyclerView.removeItemDecoration(divider);
            divider = null;
        }

        if (layoutManager instanceof GridLayoutManager) {
            int padding;
            if (isLandscape) {
                padding = DensityUtils.dp2px(activity, 16.0f);
            } else {
                padding = DensityUtils.dp2px(activity, 2.0f);
            }
            int paddingExtra = padding;
            GridItemDecoration newDivider = new GridItemDecoration(paddingExtra, paddingExtra);
            recyclerView.setPadding(paddingExtra, paddingExtra, paddingExtra, paddingExtra);
            recyclerView.addItemDecoration(newDivider);
            divider = newDivider;
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
        }
        recyclerView.setTag(R.id.id_recycler_divider, divider);
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        // Hidden-folder and library changes reload the data, while a MusicSetUpdateEvent only
        // rebuilds the layout manager, rereading the view-as preference, and only when the event
        // names this fragment's set.
        if (event instanceof HiddenFoldersEvent || event instanceof LibraryRefreshEvent) {
            reloadData();
            return;
        }
        if (event instanceof MusicSetUpdateEvent) {
            MusicSetUpdateEvent updateEvent = (MusicSetUpdateEvent) event;
            if (setId == updateEvent.getSetId()) {
                updateLayoutManager(true);
            }
        }
    }

    @Override
    public void onFabBind(CustomFloatingActionButton fab, RecyclerLocationView locationView) {
        super.onFabBind(fab, locationView);
        if (fab != null) {
            int fabSetId = setId;
            MusicSet shuffleSet = null;
            if (setId == -5 && artist != null) {
                fabSetId = -4;
                shuffleSet = new MusicSet();
                shuffleSet.setId(-4);
                shuffleSet.setName(artist);
            }
            if (MusicPreference.getInstance().isShowShuffleButton(fabSetId)) {
                fab.attach(recyclerView, shuffleSet);
            } else {
                fab.attach(null, null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the ad positioner and the index controller before the base class tears down the
        // view.
        sectionHelper.destroyAds();
        indexController.release();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreScrollPosition();
    }

    @Override
    protected LoadResult loadData(Object arg) {
        LoadResult result = new LoadResult();
        if (setId == -5 && artist != null) {
            result.items = MusicManager.getInstance().getArtistAlbums(artist);
        } else {
            result.items = MusicManager.getInstance().getMusicSets(setId);
            if (setId == -6) {
                if (MusicPreference.getInstance().getBoolean("show_directory", true)) {
                    result.items.add(MusicSetUtil.createMusicDirectorySet(activity));
                }
                if (MusicPreference.getInstance().getBoolean("show_hidden_folders", true)) {
                    result.items.add(MusicSetUtil.createHiddenFoldersSet(activity));
                }
            }
        }
        MusicManager.getInstance().resetState(-1);
        return result;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Rebinding every row reapplies the theme in bind; the divider is redone because its
        // padding depends on layout and orientation.
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateDivider();
    }

    /**
     * Only setId goes into the arguments, so an instance built here has a null artist.
     */
    public static MusicSetListFragment newInstance(int setId) {
        MusicSetListFragment fragment = new MusicSetListFragment();
        Bundle args = new Bundle();
        args.putInt("setId", setId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the layout manager from the view-as preference: 1 gives a grid and any other value
     * a vertical list, while setId -6 skips the preference and always gets a list. The old
     * manager's first visible position is scrolled to in the new one; -1 means there was no old
     * manager or no visible item, and then the scroll is skipped. Does nothing before recyclerView
     * exists.
     */
    public void updateLayoutManager(boolean updateDecoration) {
        if (recyclerView != null) {
            int viewAs = 0;
            if (setId != -6) {
                viewAs = MusicPreference.getInstance().getViewAs(setId);
            }

            int firstVisiblePosition = -1;
            LinearLayoutManager oldManager = this.layoutManager;
            if (oldManager != null) {
                firstVisiblePosition = oldManager.findFirstVisibleItemPosition();
            }

            if (viewAs == 1) {
                final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, isLandscape ? 3 : 2);
                // Ad rows span the full grid width, and every set takes one column.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (sectionHelper.isAdPosition(position)) {
                            return gridLayoutManager.getSpanCount();
                        }
                        return 1;
                    }
                });
                layoutManager = gridLayoutManager;
                // The adapter's gridMode decides both the view type and the item layout, so it
                // must match the manager being installed.
                adapter.setGridMode(true);
            } else {
                layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                adapter.setGridMode(false);
            }

            recyclerView.setLayoutManager(layoutManager);
            if (firstVisiblePosition != -1) {
                layoutManager.scrollToPosition(firstVisiblePosition);
            }

            if (updateDecoration) {
                updateDivider();
            }
        }
    }

    /**
     * Adapter positions include ad rows. toDataPosition maps a position back to an index in
     * items.
     */
    private class MusicSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        /**
         * Read by getItemViewType, onCreateViewHolder and bind, and by the fragment to decide
         * whether orientation handling is needed.
         */
        private boolean gridMode;
        /**
         * Null until the first load; getItemCount counts it through ListUtil.size.
         */
        private List<MusicSet> items;

        public MusicSetAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setItems(List<MusicSet> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setGridMode(boolean gridMode) {
            this.gridMode = gridMode;
        }

        @Override
        public int getItemCount() {
            // The total includes any rows that sectionHelper inserts besides the sets.
            return sectionHelper.getTotalCount(ListUtil.size(items));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // 5000 is the view type of native ad rows
        @Override
        public int getItemViewType(int position) {
            if (sectionHelper.isAdPosition(position)) {
                return 5000;
            }
            // Grid rows use view type 2 and list rows the default type, so a holder inflated with
            // one layout is never reused for the other.
            return gridMode ? 2 : super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == 5000) {
                return;
            }
            // Converts the adapter position to an index in items, skipping any ad rows before it.
            MusicSet musicSet = items.get(sectionHelper.toDataPosition(position));
            ((MusicSetViewHolder) holder).bind(musicSet, gridMode);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 5000) {
                NativeAdPositioner.NativeAdViewHolder adHolder = new NativeAdPositioner.NativeAdViewHolder(sectionHelper.inflateAdView(R.layout.layout_native_banner_item));
                adHolder.updateStyle(ThemeManager.getInstance().getCurrentTheme());
                return adHolder;
            }

            int layoutRes;
            if (gridMode) {
                layoutRes = R.layout.fragment_album_grid_item;
            } else {
                // In list mode, setId -6 uses the folder row layout; grid mode uses one layout for
                // every set.
                layoutRes = setId == -6 ? R.layout.fragment_folder_list_item : R.layout.fragment_album_list_item;
            }

            return new MusicSetViewHolder(inflater.inflate(layoutRes, parent, false));
        }
    }

    /**
     * Carries the loaded list from loadData to onDataLoaded.
     */
    private class LoadResult {
        List<MusicSet> items;
    }

    private class MusicSetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView albumImage;
        ImageView menuButton;
        TextView titleView;
        TextView artistView;
        TextView descView;
        MusicSet musicSet;

        public MusicSetViewHolder(View itemView) {
            super(itemView);
            this.albumImage = itemView.findViewById(R.id.music_item_album);
            this.menuButton = itemView.findViewById(R.id.music_item_menu);
            this.titleView = itemView.findViewById(R.id.music_item_title);
            this.artistView = itemView.findViewById(R.id.music_item_artist);
            this.descView = itemView.findViewById(R.id.music_item_des);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // The row and its menu button share onClick, which tells them apart by the view passed
            // in.
            menuButton.setOnClickListener(this);
        }

        public void bind(MusicSet musicSet, boolean isGridMode) {
            this.musicSet = musicSet;
            int defaultIcon;
            // For id -6 the name is handled as a path: the icon depends on its file extension, the
            // title shows only the last path segment, and the full path goes to the artist line
            // with the track count in the description.
            if (musicSet.getId() == -6) {
                String extension = FileUtils.getExtension(musicSet.getName());
                defaultIcon = ThumbnailIcons.getFolderIconByExtra(extension);
                titleView.setText(new File(musicSet.getName()).getName());
            } else {
                defaultIcon = ThumbnailIcons.getListIconForType(musicSet.getId(), isGridMode);
                titleView.setText(musicSet.getName());
            }

            ImageLoader.loadMusicSetCover(albumImage, musicSet, defaultIcon);
            // Ids -14 and -16 show neither the subtitle nor the menu button; the same two ids are
            // also excluded from long-press editing and open their own screens on click.
            boolean hide = musicSet.getId() == -14 || musicSet.getId() == -16;
            ViewUtils.setHidden(artistView, hide);
            ViewUtils.setHidden(menuButton, hide);
            if (descView != null) {
                ViewUtils.setHidden(descView, hide);
            }

            if (musicSet.getId() == -4) {
                artistView.setText(MusicSetUtil.formatSetSummary(musicSet));
            } else if (musicSet.getId() == -6) {
                artistView.setText(musicSet.getName());
                if (descView != null) {
                    descView.setText(MusicSetUtil.formatTrackLabel(musicSet.getCount()));
                }
            } else {
                artistView.setText(MusicSetUtil.formatTrackLabel(musicSet.getCount()));
            }

            // Applied on every bind, so rows rebound by onThemeChanged pick up the current theme.
            ThemeManager.getInstance().applyTheme(itemView);
        }

        @Override
        public void onClick(View view) {
            if (view == menuButton) {
                // The menu button opens the action dialog for this set instead of opening the set.
                MusicSetActionDialog.newInstance(musicSet, false).show(getHostFragmentManager(), (String) null);
            } else {
                if (musicSet.getId() == -14) {
                    ActivityHiddenFolders.open(activity);
                } else {
                    // The scroll position is saved before another screen opens so that
                    // restoreScrollPosition can return to it; id -14 skips this.
                    saveScrollPosition();
                    if (musicSet.getId() == -6) {
                        ActivityAlbumMusic.start(activity, musicSet, true);
                    } else if (musicSet.getId() == -16) {
                        ActivityMusicDirectory.open(activity);
                    } else {
                        ActivityAlbumMusic.start(activity, musicSet, true);
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (musicSet.getId() == -14 || musicSet.getId() == -16) {
                return false;
            }
            // Opens the edit screen with the fragment's setId and the adapter's full item list;
            // returning true consumes the long press, so no click follows.
            ActivityMusicSetEdit.open(activity, setId, adapter.items, musicSet);
            return true;
        }
    }
}
