/*
 * Shows the songs of one MusicSet as a list with a title bar, an empty view, an index bar and a
 * locate button. onViewCreated reads the set from the arguments, or falls back to a default set.
 * It then builds the adapter, adds drag reordering when the set id is positive, and starts an
 * async load whose result reaches onLoadFinished and fills the adapter. The adapter remembers
 * which row is playing: onMusicUpdated moves that marker and, for two set ids, reloads the whole
 * list shortly afterwards. Colours come from the shared SkinConfig when rows are bound and are
 * applied again through updateSkin.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.MusicPopupMenu;
import com.prisario.music.dialog.MusicSetDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.ColumnTable;
import com.prisario.music.model.data.MusicExecutor;
import com.prisario.music.model.data.MusicLoader;
import image.ImageLoader;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.FolderTitles;
import com.prisario.music.view.index.IndexBarHelper;
import com.prisario.music.view.index.LocationHelper;
import com.prisario.music.view.index.RecyclerIndexBar;
import drag.ItemMoveListener;
import com.prisario.music.view.recycle.ItemTouchCallback;
import com.prisario.music.view.recycle.ItemTouchViewHolder;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentMusic extends BaseFragment {
    @BindView(R.id.recyclerview)
    MusicRecyclerView mRecyclerView;

    @BindView(R.id.main_title_layout)
    View mTitleLayout;

    @BindView(R.id.layout_list_empty)
    View mEmptyView;

    @BindView(R.id.empty_button)
    View mEmptyButton;

    @BindView(R.id.recyclerview_index)
    RecyclerIndexBar mIndexBar;

    @BindView(R.id.recyclerview_location)
    ImageView mLocationView;

    @BindView(R.id.music_title)
    TextView mTitleView;

    /**
     * The set's id decides the behaviour: a positive id turns on the empty button and drag
     * reordering and turns off stable ids.
     */
    MusicSet musicSet;
    private IndexBarHelper indexHelper;
    private LocationHelper locationHelper;

    private MusicAdapter adapter;
    /**
     * Taken once at construction and replaced in updateSkin; bindItem and every new
     * MusicItemHolder read whatever it holds at that moment.
     */
    private SkinConfig skinConfig = MyApplication.instance.skinConfig;
    private View rootView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_music;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Kept so onClick can ignore taps while the fragment's view is still animating.
        rootView = view;

        musicSet = getMusicSet();
        // Only sets with a positive id show the empty button, which opens FragmentAddToList for
        // this set.
        if (musicSet.getId() > 0) {
            mEmptyButton.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        adapter = new MusicAdapter(inflater);
        // Stable ids are turned on only here, where getItemId returns the position; sets with a
        // positive id return NO_ID instead.
        if (musicSet.getId() <= 0) {
            adapter.setHasStableIds(true);
        }
        mRecyclerView.setAdapter(adapter);
        // Drag reordering exists only for sets with a positive id; the callback forwards each move
        // to adapter.onItemMove, which swaps the rows and saves the new order.
        if (musicSet.getId() > 0) {
            // 添加拖拽
            ItemTouchHelper.Callback callback = new ItemTouchCallback(new ItemMoveListener() {

                @Override
                public void onItemMove(int fromPosition, int toPosition) {
                    adapter.onItemMove(fromPosition, toPosition);
                }
            });
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(mRecyclerView);
        }

        // For id -6 the set name is treated as a file path and only its last segment is shown, so
        // "/sdcard/Music/Rock" shows "Rock".
        if (musicSet.getId() == -4) {
            // The lookup starts at mTitleLayout itself, and View.findViewById returns the view
            // itself when its own id matches, so this hides the title layout.
            mTitleLayout.findViewById(R.id.main_title_layout).setVisibility(View.GONE);
        } else if (musicSet.getId() == -6) {
            mTitleView.setText(new File(musicSet.getName()).getName());
        } else {
            mTitleView.setText(musicSet.getName());
        }
        // Both helpers must exist before reloadData and updateSkin, because onLoadFinished,
        // setPlayingMusic and updateSkin all use them.
        indexHelper = new IndexBarHelper(mRecyclerView, mIndexBar);
        locationHelper = new LocationHelper(mRecyclerView, mLocationView);

        ((BaseActivity) activity).setActionBarHeight(mTitleLayout);
        reloadData();
        updateSkin();
    }

    /**
     * Reads the "set" key that newInstance writes; with no arguments or no stored set it uses
     * FolderTitles' default set.
     */
    private MusicSet getMusicSet() {
        Bundle bundle = getArguments();
        MusicSet set = null;
        if (bundle != null) {
            set = bundle.getParcelable("set");
        }
        return set == null ? FolderTitles.getDefaultMusicSet(activity) : set;
    }

    /**
     * onLoadFinished casts its data back to ArrayList<Music>, so this must keep returning that
     * type.
     */
    @Override
    protected Object loadData() {
        return loadMusicList();
    }

    @Override
    public void reloadData() {
        loadDataAsync();
    }

    protected ArrayList<Music> loadMusicList() {
        return MusicLoader.getInstance().getMusicList(musicSet);
    }

    /**
     * The order matters: the list goes in first so getItemCount decides the empty view, then the
     * playing song is looked up in that new list, then the index bar gets the same list instance.
     */
    @Override
    protected void onLoadFinished(Object data) {
        adapter.setMusicList((ArrayList<Music>) data);
        mEmptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        adapter.setPlayingMusic(MyApplication.instance.getPlayingMusic());
        indexHelper.setMusicList(musicSet, adapter.musicList);
    }

    /**
     * Moves the playing marker at once; for set ids -2 and -11 the list is also reloaded 500 ms
     * later, and nothing is posted if the view is no longer bound.
     */
    @Override
    public void onMusicUpdated(Music music) {
        adapter.setPlayingMusic(music);
        if (musicSet.getId() == -2 || musicSet.getId() == -11) {
            if (mRecyclerView != null) {
                mRecyclerView.postDelayed(new Runnable() {
                    public void run() {
                        reloadData();
                    }
                }, 500);
            }

        }
    }

    /**
     * notifyDataSetChanged rebinds every row, so bindItem applies the new text and highlight
     * colours.
     */
    @Override
    public void updateSkin() {
        skinConfig = MyApplication.instance.skinConfig;
        applyEmptyViewSkin(mEmptyView, skinConfig);
        mTitleLayout.setBackgroundColor(skinConfig.getTitleBarColor());
        adapter.notifyDataSetChanged();
        indexHelper.applySkin(skinConfig);
        locationHelper.applySkin(skinConfig);
    }

    @OnClick({R.id.music_back, R.id.music_search, R.id.music_more, R.id.empty_button})

    public void onClick(View view) {
        // A click counts only when the root view has no animation or its animation has not started
        // yet.
        if (rootView.getAnimation() == null || !rootView.getAnimation().hasStarted()) {
            switch (view.getId()) {
                case R.id.music_back:
                    c();
                    break;
                case R.id.music_search:
                    ((MainActivity) activity).showFragment(FragmentSearch.newInstance(), true);
                    break;
                case R.id.empty_button:
                    ((MainActivity) activity).showFragment(FragmentAddToList.newInstance(musicSet), true);
                    break;
                case R.id.music_more:
                    new MusicPopupMenu(activity, musicSet).show(view);
                    break;
            }
        }
    }

    /**
     * Stores the set under the same "set" key that getMusicSet reads back.
     */
    public static FragmentMusic newInstance(MusicSet set) {
        FragmentMusic fragment = new FragmentMusic();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", set);
        fragment.setArguments(bundle);
        return fragment;
    }

    class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements ItemMoveListener {
        private LayoutInflater inflater;
        /**
         * A value of -1 means no row is marked as playing.
         */
        private int playingPosition = -1;
        private List<Music> musicList;

        // 初始化
        MusicAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Keeps the caller's list itself rather than a copy, so the index helper and this adapter
         * share one list and drag swaps reach both.
         */
        public void setMusicList(List<Music> list) {
            musicList = list;
            notifyDataSetChanged();
        }

        // 设置正在播放的歌曲位置
        void setPlayingPosition(int position) {
            // Only the old and the new row are redrawn, and out-of-range values are skipped; for
            // example, going from 3 to -1 redraws row 3 only.
            if (playingPosition != position) {
                int last = playingPosition;
                playingPosition = position;
                if (last >= 0 && last < getItemCount()) {
                    notifyItemChanged(last);
                }
                if (position >= 0 && position < getItemCount()) {
                    notifyItemChanged(position);
                }
            }
        }

        // 标记正在播放的歌曲
        void setPlayingMusic(Music music) {
            // indexOf depends on Music.equals and gives -1 when the song is not in this list,
            // which clears both the highlight and the locate button.
            locationHelper.reset();
            if (musicList == null) {
                locationHelper.setPosition(-1);
                setPlayingPosition(-1);
            } else {
                setPlayingPosition(musicList.indexOf(music));
                locationHelper.setPosition(playingPosition);
            }
        }

        @Override
        public int getItemCount() {
            return musicList == null ? 0 : musicList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
            return createItem(viewGroup, itemType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((MusicItemHolder) viewHolder, position);
        }

        @Override
        public long getItemId(int position) {
            return musicSet.getId() > 0 ? super.getItemId(position) : position;
        }

        @Override
        public void onItemMove(final int fromPosition, final int toPosition) {
            // Both positions must lie inside the list. The playing marker follows the swap: if row
            // 2 is playing, moving 2 to 3 marks 3, and if row 3 is playing, the same move marks 2.
            if (musicList != null && fromPosition > -1 && fromPosition < getItemCount() && toPosition < getItemCount() && toPosition > -1) {
                if (playingPosition == fromPosition) {
                    playingPosition = toPosition;
                } else if (playingPosition == toPosition) {
                    playingPosition = fromPosition;
                }

                Collections.swap(musicList, fromPosition, toPosition);
                // A snapshot goes to the background write, so later swaps on the UI thread cannot
                // change the list while it is being saved.
                final ArrayList<Music> targetList = new ArrayList<>(musicList);
                MusicExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ColumnTable.getInstance(activity).updateMusicOrder(targetList, musicSet.getId());
                    }
                });
            }
        }

        /**
         * 绑定音乐视图
         */
        public void bindItem(MusicItemHolder holder, int position) {
            Music music = musicList.get(position);
            holder.titleView.setText(music.getTitle());
            holder.artistView.setText(music.getArtist());
            // A song whose id is -5 is never highlighted, even at the playing position.
            if (position == playingPosition && music.getId() != -5) {
                holder.titleView.setTextColor(skinConfig.themeColor);
                holder.artistView.setTextColor(skinConfig.themeColor);
                holder.stateView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setTextColor(skinConfig.getTextColor());
                holder.artistView.setTextColor(skinConfig.getSubTextColor());
                holder.stateView.setVisibility(View.GONE);
            }
            holder.music = music;
            // Album art falls back to the skin's default image; the menu click goes to the holder,
            // which tells menu clicks apart from row clicks.
            ImageLoader.loadAlbumArt(holder.albumView, music, skinConfig.getDefaultAlbumArt(-1));
            holder.menuView.setOnClickListener(holder);
            holder.adView.setVisibility(View.GONE);
        }

        public MusicItemHolder createItem(ViewGroup viewGroup, int itemType) {
            View view = inflater.inflate(R.layout.fragment_ads_list_item, viewGroup, false);
            return new MusicItemHolder(view);
        }
    }

    /**
     * Icons, divider and state colours are taken from skinConfig once, when the holder is created.
     */
    private class MusicItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchViewHolder {
        Music music;
        ImageView albumView;  //专辑封面
        ImageView menuView;  //菜单
        TextView titleView;  //音乐名字
        TextView artistView;  //歌手
        View splitView;
        View stateView;
        ImageView adView;
        public MusicItemHolder(View view) {
            super(view);
            albumView = (ImageView) view.findViewById(R.id.music_item_album);
            menuView = (ImageView) view.findViewById(R.id.music_item_menu);
            titleView = (TextView) view.findViewById(R.id.music_item_title);
            artistView = (TextView) view.findViewById(R.id.music_item_artist);
            splitView = view.findViewById(R.id.music_item_splite);
            stateView = view.findViewById(R.id.music_item_state);
            adView = (ImageView) view.findViewById(R.id.music_item_ad);
            menuView.setImageResource(skinConfig.isLightTheme() ? R.drawable.ic_item_menu
                    : R.drawable.ic_item_menu_w);
            adView.setImageResource(skinConfig.isLightTheme() ? R.drawable.item_ad
                    : R.drawable.item_ad_night);
            if (splitView != null) {
                splitView.setBackgroundColor(skinConfig.getDividerColor());
            }
            stateView.setBackgroundColor(skinConfig.themeColor);
            itemView.setOnClickListener(this);
            ViewUtil.setBackground(itemView, skinConfig.getItemBackground());
        }

        @Override
        public void onClick(View view) {
            // The menu icon opens MusicSetDialog for this song within the set; a tap anywhere else
            // plays the song with this set as its context.
            if (view == menuView) {
                MusicSetDialog.newInstance(music, musicSet).show(getHostFragmentManager(), null);
            } else {
                MusicPlayService.playMusic(activity, musicSet, music);
            }
        }

        /**
         * Gives the row a grey background while it is being dragged; onItemCleared restores the
         * skin's item background.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(0xcccccccc);
        }

        @Override
        public void onItemCleared() {
            ViewUtil.setBackground(itemView, skinConfig.getItemBackground());
        }
    }

}
