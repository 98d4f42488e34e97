/*
 * Shows the tracks of one MusicSet in a RecyclerView, with optional ad rows, an optional header
 * row, drag reordering for sets with a positive id, an index bar and a shared location view.
 * onViewCreated reads the set from the arguments, configures the NativeAdPositioner, adapter,
 * empty view and index bar according to the set id, and then calls refreshData. loadData builds a
 * ListData, and onDataLoaded hands it to the adapter and then highlights the playing track. The
 * adapter converts between adapter positions and list indexes through the positioner.
 * selectedPosition holds the adapter position of the playing track, so only the old and new rows
 * are rebound when it moves.
 */
package app.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.NativeAdView2;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.IndexBarController;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;

import widget.EmptyStateView;

import app.image.ThumbnailIcons;
import image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dialog.MusicDetailDialog2;

import media.bassbooster.audioplayer.musicplayer.R;

import data.MusicManager;
import app.music.data.PlaylistSorter;

import player.PlayerManager;

import drag.DragSortCallback;
import drag.ItemMoveListener;
import drag.ItemStateListener;

import util.ColorUtil;
import util.ListUtil;
import util.ViewUtils;

import app.music.helper.MusicPreference;
import app.music.helper.MusicSetUtil;
import app.music.helper.NativeAdPositioner;

import task.TaskRunner;
import theme.ThemeAttrHandler;
import theme.Theme;
import theme.ThemeManager;
import com.prisario.music.activity.base.BaseFragment;
import app.theme.TagThemeApplier;

/**
 * 音乐列表
 */
public class MusicSetFragment extends BaseFragment {
    private MusicSetAdapter adapter;
    private LinearLayoutManager layoutManager;
    private MusicSet musicSet;
    private MusicRecyclerView recyclerView;
    private EmptyStateView emptyView;
    private IndexBarController indexHelper;
    private RecyclerLocationView locationView;
    private NativeAdView2 nativeAd;
    /**
     * Converts between list indexes and adapter positions, counting the header and ad rows. The
     * adapter, the highlight and the index bar all go through it.
     */
    private NativeAdPositioner adPositionHelper;

    /**
     * The set is passed as a Parcelable under the key "set", which readMusicSetArgument reads
     * back.
     */
    public static MusicSetFragment newInstance(MusicSet musicSet) {
        MusicSetFragment fragment = new MusicSetFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", musicSet);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Every row may be dragged.
    private static boolean isDraggable(int position) {
        return true;
    }


    /**
     * Falls back to the tracks set from MusicSetUtil when there are no arguments or no "set"
     * entry.
     */
    private MusicSet readMusicSetArgument() {
        Bundle arguments;
        MusicSet musicSet;
        if (!(getArguments() == null || (arguments = getArguments()) == null || (musicSet = (MusicSet) arguments.getParcelable("set")) == null)) {
            return musicSet;
        }
        return MusicSetUtil.createTracksSet(activity);
    }

    @Override
    public void onMusicChanged(Music music) {
        // For set ids -2 and -11, the whole list is reloaded half a second after the track
        // changes. Other sets only move the highlight.
        if (this.musicSet.getId() == -2 || this.musicSet.getId() == -11) {
            if (this.recyclerView != null) {
                this.recyclerView.postDelayed(() -> reloadData(), 500);
            }
        }
        // Runs for every set id, including the two reloaded above, so the highlight moves without
        // waiting for the delayed reload.
        postTask(new TaskRunner.NamedTask("updateMusicSelection") {
            @Override
            public void run() {
                MusicSetFragment.this.adapter.highlightMusic(music);
            }
        }, true);
    }

    @Override
    public void refreshData() {
        reloadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void onViewCreated(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        this.musicSet = readMusicSetArgument();
        // The positioner is built with a flag that is true for every id except -1, and ads are
        // then enabled only for id -1. For a positive id they are switched off again further down.
        this.adPositionHelper = new NativeAdPositioner(activity, musicSet.getId() != -1);
        adPositionHelper.setAdsEnabled(musicSet.getId() == -1);
        this.recyclerView = view.findViewById(R.id.recyclerview);
        this.layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Set id -4 gets a NativeAdView2 as a single header row, which shifts every track row down
        // by one in the positioner.
        if (musicSet.getId() == -4) {
            nativeAd = new NativeAdView2(activity);
            adPositionHelper.setHeaderCount(1);
        }
        this.recyclerView.setHasFixedSize(true);
        this.adapter = new MusicSetAdapter(layoutInflater);
        // Stable ids are used only for negative set ids, matching getItemId, which returns the
        // position for those sets.
        adapter.setHasStableIds(musicSet.getId() < 0);
        this.recyclerView.setAdapter(this.adapter);
        // Shows the loading state until onDataLoaded switches it to the list or the empty state.
        emptyView = new EmptyStateView(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyView.setLoading(true);
        // Ids -1 and -3 show the icon and a rescan button that opens ScanMusicActivity. A positive
        // id shows an add button that opens the track picker for this set. Every other id gets no
        // button.
        if (this.musicSet.getId() > 0 || this.musicSet.getId() == -1 || this.musicSet.getId() == -3) {
            if (this.musicSet.getId() == -1 || this.musicSet.getId() == -3) {
                this.emptyView.setIconVisible(true);
                this.emptyView.setButtonText(this.activity.getString(R.string.rescan_library));
            } else {
                this.emptyView.setButtonText(this.activity.getString(R.string.add));
            }
            this.emptyView.setButtonVisible(true);
            this.emptyView.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MusicSetFragment.this.musicSet.getId() == -1 || MusicSetFragment.this.musicSet.getId() == -3) {
                        AndroidUtil.start(MusicSetFragment.this.activity, ScanMusicActivity.class);
                    } else {
                        ActivityMusicSelect.openForSet(MusicSetFragment.this.activity, MusicSetFragment.this.musicSet);
                    }
                }
            });
        }
        // Only sets with a positive id can be reordered by drag, and onItemMove saves each new
        // order under that id.
        if (this.musicSet.getId() > 0) {
            adPositionHelper.setAdsEnabled(false);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DragSortCallback(MusicSetFragment::isDraggable));
            itemTouchHelper.attachToRecyclerView(this.recyclerView);
        }
        RecyclerIndexBar indexBar = (RecyclerIndexBar) view.findViewById(R.id.recyclerview_index);
        this.indexHelper = new IndexBarController(this.recyclerView, indexBar);
        indexHelper.setAdPositioner(adPositionHelper);
        // The location view belongs to the activity layout rather than this fragment's view. That
        // is why it is attached here and detached in onDestroyView.
        locationView = (RecyclerLocationView) activity.findViewById(R.id.recyclerview_location);
        initLocationView();
        refreshData();
    }

    /**
     * result is the ListData built by loadData. The highlight runs after setMusicList, because
     * setMusicList resets selectedPosition to -1.
     */
    @Override
    protected void onDataLoaded(Object param, Object result) {
        emptyView.setLoading(false);
        ListData listData = (ListData) result;
        // musicSet's count is taken from the loaded list, so the set shown elsewhere stays in step
        // with what was loaded.
        adapter.setMusicList(listData.musics);
        musicSet.setCount(listData.count);
        adapter.highlightMusic(PlayerManager.getInstance().getCurrentMusic());
        if (adapter.getItemCount() == 0) {
            emptyView.show();
        } else {
            emptyView.hide();
        }
        // The index bar gets the adapter's own list, which is the same list as listData.musics.
        indexHelper.setData(musicSet, adapter.musicList);
        // nativeAd is set only for id -4, the only id for which loadData fills sets.
        if (nativeAd != null) {
            nativeAd.setSets(listData.sets);
        }
    }

    @Override
    public void onFabBind(CustomFloatingActionButton customFloatingActionButton, RecyclerLocationView recyclerLocationView) {
        if (locationView != null) {
            locationView.setAllowShown(true);
        }
        if (customFloatingActionButton != null) {
            // The shuffle-button preference is looked up by a key id. It is 1 for positive ids and
            // for -3, -2 and -11, it is -4 for id -5 with a path, and it is the set's own id for
            // the other ids up to 0. For example, id 5 gives 1, id -5 with a path gives -4, and id
            // -6 gives -6. When the button is off, it is attached to nothing.
            int id = 1;
            if (musicSet.getId() <= 0 && musicSet.getId() != -3 && musicSet.getId() != -2 && musicSet.getId() != -11) {
                if (musicSet.getId() == -5 && musicSet.getPath() != null) {
                    id = -4;
                } else {
                    id = musicSet.getId();
                }
            }
            if (MusicPreference.getInstance().isShowShuffleButton(id)) {
                customFloatingActionButton.attach(recyclerView, musicSet);
            } else {
                customFloatingActionButton.attach(null, null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (locationView != null) {
            locationView.detach(recyclerView);
        }
        // Both objects are created in onViewCreated, so this relies on the view having been
        // created.
        adPositionHelper.destroyAds();
        indexHelper.release();
        super.onDestroyView();
    }

    /**
     * Does nothing while the fragment is hidden or there is no location view. Otherwise it points
     * the location view at this list and at the highlighted row.
     */
    public void initLocationView() {
        if (!isHidden() && locationView != null) {
            locationView.setAllowShown(true);
            locationView.attach(recyclerView);
            locationView.setPosition(adapter.selectedPosition);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (adapter != null) {
            // Rebinding every row reapplies the theme, because bind calls ThemeManager.applyTheme
            // for each row.
            adapter.notifyDataSetChanged();
        }
        if (nativeAd != null) {
            nativeAd.applyTheme(theme);
        }
        emptyView.applyTheme(theme);
        ThemeManager.getInstance().applyTag(this.recyclerView, TagThemeApplier.instance, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    protected ListData loadData(Object obj) {
        ListData listData = new ListData();
        // count is the size of the same list that is stored in musics. Album sets are loaded only
        // for id -4, so sets stays null for every other id.
        List list = MusicManager.getInstance().getMusicList(this.musicSet);
        listData.count = list.size();
        listData.musics = list;
        if (this.musicSet.getId() == -4) {
            listData.sets = MusicManager.getInstance().getArtistAlbums(this.musicSet.getName());
        }
        return listData;
    }


    /**
     * One track row. It keeps the bound Music so the click, menu and long-click handlers act on
     * that track. Long click is registered only for negative set ids and opens the editor.
     */
    private class MusicHolder extends RecyclerView.ViewHolder implements ThemeAttrHandler, View.OnClickListener, ItemStateListener, View.OnLongClickListener {
        Music currentMusic;
        ImageView albumImage;
        ImageView menuImage;
        TextView titleText;
        TextView artistText;
        PlayStateView playStateView;
        TextView countText;

        public MusicHolder(View view) {
            super(view);
            this.albumImage = view.findViewById(R.id.music_item_album);
            this.menuImage = view.findViewById(R.id.music_item_menu);
            this.titleText = view.findViewById(R.id.music_item_title);
            this.artistText = view.findViewById(R.id.music_item_artist);
            this.playStateView = view.findViewById(R.id.music_item_state);
            this.countText = view.findViewById(R.id.music_item_count);
            this.itemView.setOnClickListener(this);
            this.menuImage.setOnClickListener(this);
            if (MusicSetFragment.this.musicSet.getId() < 0) {
                this.itemView.setOnLongClickListener(this);
            }
        }

        @Override
        public boolean applyThemeTag(Theme theme, Object tag, View view) {
            // Both tags get a colour list that switches to the theme colour when the view is
            // selected, and bind selects the title and artist of the playing row. Any other tag or
            // view type returns false and is left to other handlers.
            if ("itemTextColor".equals(tag) && (view instanceof TextView)) {
                ((TextView) view).setTextColor(ColorUtil.createSelectedColorList(theme.getTextColor(), theme.getThemeColor()));
                return true;
            } else if (!"itemTextExtraColor".equals(tag) || !(view instanceof TextView)) {
                return false;
            } else {
                ((TextView) view).setTextColor(ColorUtil.createSelectedColorList(theme.getSecondaryTextColor(), theme.getThemeColor()));
                return true;
            }
        }

        @Override
        public void onItemSelected() {
            this.itemView.setAlpha(1.0f);
        }

        @Override
        public void onItemClear() {
            this.itemView.setAlpha(0.8f);
        }

        /**
         * playing marks the currently playing row. Alpha is reset to 1.0 so a recycled row never
         * keeps a drag alpha.
         */
        public void bind(Music music, boolean playing) {
            ThemeManager.getInstance().applyTheme(this.itemView, this);
            this.currentMusic = music;
            this.itemView.setAlpha(1.0f);
            this.titleText.setText(music.getTitle());
            this.artistText.setText(music.getArtist());
            ImageLoader.loadMusicCover(this.albumImage, this.currentMusic, ThumbnailIcons.getListIcon(-1));
            ViewUtils.setHidden(this.playStateView, !playing);
            this.titleText.setSelected(playing);
            this.artistText.setSelected(playing);
            // The play count is shown only for set id -11, and only on rows that are not playing.
            if (playing || MusicSetFragment.this.musicSet.getId() != -11) {
                this.countText.setVisibility(View.GONE);
                return;
            }
            this.countText.setText(String.valueOf(music.getPlayCount()));
            this.countText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            // The menu icon opens the detail dialog for this track instead of playing it.
            if (view == this.menuImage) {
                MusicDetailDialog2.newInstance(this.currentMusic, MusicSetFragment.this.musicSet).show(MusicSetFragment.this.getHostFragmentManager(), null);
                return;
            }
            // getMusicList returns a copy, so later swaps in the adapter do not change the list
            // handed to playList.
            List<Music> musicList = MusicSetFragment.this.adapter.getMusicList();
            // Click-to-queue takes precedence. Otherwise the whole set is played from this track,
            // with FLAG_PLAY when the player screen opens and FLAG_TOGGLE_SAME when it does not.
            if (MusicPreference.getInstance().isClickAddQueue()) {
                PlayerManager.getInstance().enqueue(this.currentMusic, PlayerManager.FLAG_PLAY);
                if (MusicPreference.getInstance().isTrackClickOperation()) {
                    AndroidUtil.start(MusicSetFragment.this.activity, MusicPlayActivity.class);
                }
            } else if (MusicPreference.getInstance().isTrackClickOperation()) {
                PlayerManager.getInstance().playList(MusicSetFragment.this.musicSet, musicList, this.currentMusic, PlayerManager.FLAG_PLAY);
                AndroidUtil.start(MusicSetFragment.this.activity, MusicPlayActivity.class);
            } else {
                PlayerManager.getInstance().playList(MusicSetFragment.this.musicSet, musicList, this.currentMusic, PlayerManager.FLAG_TOGGLE_SAME);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            ActivityEdit.openEditor(MusicSetFragment.this.activity, MusicSetFragment.this.musicSet, this.currentMusic);
            return true;
        }
    }

    /**
     * Holds the track list and selectedPosition. selectedPosition is an adapter position, counting
     * header and ad rows, or -1 when no row is highlighted.
     */
    private class MusicSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
        private final LayoutInflater inflater;
        private final PlaylistSorter sorter;
        private List<Music> musicList;
        private int selectedPosition = -1;

        MusicSetAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
            this.sorter = new PlaylistSorter();
        }


        @Override
        public void onItemMove(int from, int to) {
            // Ignores moves when the list is null or either index is outside 0 to getItemCount() -
            // 1. Drag is attached only for positive ids, where ads are switched off and no header
            // is set, so these positions are used directly as list indexes.
            if (musicList == null || from <= -1 || from >= getItemCount() || to >= getItemCount() || to <= -1) {
                return;
            }
            // Keeps the highlight on the same track. For example, with selected 2, a move from 2
            // to 3 makes it 3, and a move from 3 to 2 also makes it 3, since the swap sends the
            // item at 2 to 3.
            if (this.selectedPosition == from) {
                this.selectedPosition = to;
            } else if (this.selectedPosition == to) {
                this.selectedPosition = from;
            }
            Collections.swap(musicList, from, to);
            // Each swap saves the whole new order, as a copy of the list, under this set's id.
            sorter.saveOrder(new ArrayList<>(musicList), musicSet.getId());
        }

        public List<Music> getMusicList() {
            return new ArrayList(musicList);
        }

        public void setMusicList(List<Music> list) {
            this.musicList = list;
            this.selectedPosition = -1;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The row count comes from the positioner, which adds the header and ad rows to the
            // track count.
            return adPositionHelper.getTotalCount(ListUtil.size(this.musicList));
        }

        @Override
        public long getItemId(int i) {
            // For negative set ids the id is the position, which the stable-ids setting in
            // onViewCreated relies on.
            return MusicSetFragment.this.musicSet.getId() < 0 ? i : super.getItemId(i);
        }

        @Override
        public int getItemViewType(int i) {
            // View types are 1 for the header, 5000 for an ad and 2 for a track.
            // onCreateViewHolder and onBindViewHolder branch on the same values.
            if (adPositionHelper.isHeaderPosition(i)) {
                return 1;
            }
            if (adPositionHelper.isAdPosition(i)) {
                return 5000;
            }
            return 2;
        }

        /**
         * Only the old and new rows are rebound, each with a Boolean payload. Positions outside
         * the row range, including -1, are not notified.
         */
        public void setSelectedPosition(int position) {
            if (this.selectedPosition == position) {
                return;
            }
            int oldPosition = this.selectedPosition;
            this.selectedPosition = position;
            if (oldPosition >= 0 && oldPosition < getItemCount()) {
                notifyItemChanged(oldPosition, Boolean.FALSE);
            }
            if (this.selectedPosition >= 0 && this.selectedPosition < getItemCount()) {
                notifyItemChanged(this.selectedPosition, Boolean.TRUE);
            }
        }

        void highlightMusic(Music music) {
            int position;
            // The index is -1 when the list is empty or the track is absent. It is then converted
            // to an adapter position by the same mapping that onBindViewHolder reverses.
            int indexOf = ListUtil.size(musicList) == 0 ? -1 : this.musicList.indexOf(music);
            setSelectedPosition(position = adPositionHelper.toAdapterPosition(indexOf));
            if (MusicSetFragment.this.locationView != null) {
                MusicSetFragment.this.locationView.setPosition(position);
            }
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // The header shows nativeAd's own view and needs no binding.
            if (holder.getItemViewType() == 1) {
                return;
            }
            if (holder.getItemViewType() == 5000) {
                ((NativeAdPositioner.NativeAdViewHolder) holder).updateStyle(ThemeManager.getInstance().getCurrentTheme());
                return;
            }
            // Track rows are converted back to a list index, and a row is highlighted when its
            // adapter position equals selectedPosition.
            Music music = musicList.get(adPositionHelper.toDataPosition(i));
            ((MusicHolder) holder).bind(music, i == selectedPosition);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            if (i == 1) {
                // Reached only for id -4, the only case where nativeAd is created and a header
                // count is set.
                return new EmptyHolder(MusicSetFragment.this.nativeAd.getView());
            }
            if (i == 5000) {
                return new NativeAdPositioner.NativeAdViewHolder(MusicSetFragment.this.adPositionHelper.inflateAdView(R.layout.layout_native_banner_item));
            }
            return new MusicHolder(inflater.inflate(R.layout.fragment_music_list_item, viewGroup, false));
        }
    }

    private class EmptyHolder extends RecyclerView.ViewHolder {
        EmptyHolder(View view) {
            super(view);
        }
    }

    /**
     * Carries the result from loadData to onDataLoaded. sets stays null except for id -4.
     */
    private class ListData {
        int count;
        List<Music> musics;
        List<MusicSet> sets;
    }
}
