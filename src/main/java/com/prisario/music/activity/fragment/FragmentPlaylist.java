/*
 * Lists the user's playlists in the skin's colours. Tapping a row opens the playlist, the menu
 * icon opens its info dialog, and dragging a row saves a new order. getLoadData builds an
 * AlbumInfo from MusicLoader's sets and playlists; bindData gives it to the AlbumInfoLoader and
 * gives the playlists to PlaylistAdapter. The skin field is shared by the fragment and its
 * holders: onSkinChanged replaces it and rebinds every row, and each bind reapplies it through
 * applySkin. A drag swaps entries in the adapter's list, then renumbers and writes all sort orders
 * on MusicExecutor.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicExecutor;
import com.prisario.music.model.data.MusicLoader;
import image.ImageLoader;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.view.AlbumInfoLoader;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.view.BaseRecyclerAdapter.BaseViewHolder;
import drag.ItemMoveListener;
import com.prisario.music.view.recycle.ItemTouchCallback;
import com.prisario.music.view.recycle.ItemTouchViewHolder;
import com.prisario.music.view.recycle.ListItemAnimator;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;
import com.prisario.music.dialog.MoreMenuPopup;
import com.prisario.music.dialog.MusicSetInfoDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentPlaylist extends BaseFragment {
    private PlaylistAdapter adapter;
    /**
     * Created in initViews. It supplies the first rows, receives each loaded AlbumInfo in
     * bindData, and is refreshed in onMusicChanged.
     */
    private AlbumInfoLoader playlistManager;
    @BindView(R.id.recyclerview) MusicRecyclerView mRecyclerView;
    @BindView(R.id.main_title_layout) View mTitleLayout;
    private String allMusicSuffix;
    /**
     * Reassigned in onSkinChanged. The holders read it when they are built and bound.
     */
    private com.prisario.music.model.skin.SkinConfig skin = MyApplication.instance.skinConfig;

    @Override
    protected Object getLoadData() {
        return createPlaylistData();
    }

    public static FragmentPlaylist newInstance() {
        return new FragmentPlaylist();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playlist;
    }

    @Override
    protected void initViews(View contentView, LayoutInflater inflater,
                             Bundle savedInstanceState) {
        // The leading space separates the count from the text, so a row reads as the count
        // followed by the suffix.
        allMusicSuffix = " " + activity.getString(R.string.des_all_music);
        playlistManager = new AlbumInfoLoader(activity);
        adapter = new PlaylistAdapter(inflater);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new ListItemAnimator());
        // The adapter is first filled from the loader's sets, before refreshData reloads the data.
        adapter.setData(playlistManager.getMusicSets());
        mRecyclerView.setAdapter(adapter);
        // The checker always returns true, so dragging is never turned off for this list.
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchCallback(new ItemTouchCallback.DragEnabledChecker() {
            @Override
            public boolean isDragEnabled() {
                return true;
            }
        }));
        helper.attachToRecyclerView(mRecyclerView);

        ((MainActivity) activity).setActionBarHeight(mTitleLayout);
        refreshData();
        // Called last so the title colour is set on first display; it needs the adapter to exist
        // because it notifies it.
        onSkinChanged();
    }

    @Override
    public void refreshData() {
        reloadData();
    }

    /**
     * Collects four special sets by fixed ids, plus the playlist list, into one AlbumInfo that
     * bindData expects.
     */
    protected AlbumInfoLoader.AlbumInfo createPlaylistData() {
        AlbumInfoLoader.AlbumInfo allMusics = new AlbumInfoLoader.AlbumInfo();
        allMusics.favouriteSet = MusicLoader.getInstance().getMusicSet(-3);
        allMusics.historySet = MusicLoader.getInstance().getMusicSet(-2);
        allMusics.newAddedSet = MusicLoader.getInstance().getMusicSet(1);
        allMusics.myCreateSet = MusicLoader.getInstance().getMusicSet(-11);
        allMusics.playlists = MusicLoader.getInstance().getPlaylists(false);
        return allMusics;
    }

    @Override
    protected void bindData(Object data) {
        // The cast requires the object built by createPlaylistData; any other type would throw
        // here.
        AlbumInfoLoader.AlbumInfo info = (AlbumInfoLoader.AlbumInfo) data;
        // If data arrives before initViews has created the adapter, it is dropped.
        if (adapter != null) {
            playlistManager.setData(info);
            // Only the playlists go to the adapter; the other sets stay with playlistManager.
            adapter.setData(info.playlists);
        }
    }

    @OnClick({R.id.music_back, R.id.music_more, R.id.music_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_back:
                goBack();
                break;
            case R.id.music_search:
                ((MainActivity) activity).showFragment(FragmentSearch
                        .newInstance(), true);
                break;
            case R.id.music_more:
                new MoreMenuPopup(activity).show(v);
                break;
            default:
                break;
        }
    }

    private class PlaylistItemHolder extends BaseViewHolder
            implements View.OnClickListener, ItemTouchViewHolder {
        ImageView albumView;
        ImageView menuView;
        TextView titleView;
        TextView artistView;
        View splitView;
        MusicSet musicSet;

        public PlaylistItemHolder(View itemView) {
            super(itemView);
            albumView = (ImageView) itemView.findViewById(R.id.music_item_album);
            menuView = (ImageView) itemView.findViewById(R.id.music_item_menu);
            titleView = (TextView) itemView.findViewById(R.id.music_item_title);
            artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
            splitView = itemView.findViewById(R.id.music_item_splite);
            itemView.setOnClickListener(this);

            // Applied in the constructor so a new row already has the current colours before its
            // first bind.
            applySkin();
        }

        private void applySkin() {
            com.lb.library.ViewUtil.setBackground(itemView, skin.getItemBackground());
            // Chooses between two menu icon variants depending on whether the theme is light.
            menuView.setImageResource(skin.isLightTheme() ? R.drawable
                    .ic_item_menu : R.drawable.ic_item_menu_w);
            if (splitView != null) {
                splitView.setBackgroundColor(skin.getDividerColor());
            }
            titleView.setTextColor(skin.getTextColor());
            artistView.setTextColor(skin.getSecondTextColor());
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(0xcccccccc);
        }

        @Override
        public void onItemCleared() {
            com.lb.library.ViewUtil.setBackground(itemView, skin.getItemBackground());
        }

        @Override
        public void onClick(View v) {
            // The menu icon opens the info dialog for the bound set; any other click on the row
            // opens that set's song list.
            if (v == menuView) {
                MusicSetInfoDialog.newInstance(musicSet).show(Z(), null);
            } else {
                ((MainActivity) activity).showFragment(FragmentMusic
                        .newInstance(musicSet), true);
            }
        }
    }

    class PlaylistAdapter extends BaseRecyclerAdapter implements ItemMoveListener {
        private LayoutInflater inflater;
        private List<MusicSet> musicSets;

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public PlaylistAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setData(List<MusicSet> musicSets) {
            this.musicSets = musicSets;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return musicSets != null ? musicSets.size() : 0;
        }

        /**
         * Example: a drag from adapter position 3 to 2 swaps list indexes 3 and 2. The order is
         * then renumbered on a copy and saved on the background executor, so later swaps do not
         * change the list being written.
         */
        @Override
        public void onItemMove(int from, int to) {
            // adapter positions equal the list indexes
            // Only the upper bound is checked here. A move that lands past the end is ignored and
            // nothing is saved.
            if (musicSets == null || from >= getItemCount() || to >= getItemCount()) {
                return;
            }
            Collections.swap(musicSets, from, to);
            final List<MusicSet> list = new ArrayList<>(musicSets);
            // Order numbers start at 1. Example: four playlists after a swap get sort orders 1, 2,
            // 3 and 4 in their new list order.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSortOrder(i + 1);
            }
            MusicExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    MusicLoader.getInstance().updatePlaylistOrder(list);
                }
            });
        }

        @Override
        public void onBindViewHolder(BaseViewHolder baseHolder, int pos) {
            PlaylistItemHolder holder = (PlaylistItemHolder) baseHolder;
            MusicSet musicSet = musicSets.get(pos);
            holder.musicSet = musicSet;
            // The skin is reapplied on every bind, so a skin change followed by
            // notifyDataSetChanged recolours the rows that already exist.
            holder.applySkin();
            // Type 2 sets get a tinted icon on a theme-dependent background. The other branch
            // clears the tint and background, because a reused holder may still carry them from a
            // type 2 row.
            if (musicSet.getType() == 2) {
                holder.albumView.setColorFilter(skin.getIconColor());
                holder.albumView.setBackgroundColor(skin.isLightTheme() ? 0xfff2f2f2 : 0x29000000);
                holder.albumView.setImageResource(skin.getSetIcon(2));
            } else {
                holder.albumView.setColorFilter(null);
                holder.albumView.setBackgroundColor(0);
                ImageLoader.loadImage(holder.albumView, musicSet, skin.getSetIcon(musicSet.getType()));
            }
            holder.titleView.setText(musicSet.getName());
            holder.artistView.setText(musicSet.getCount
                    () + allMusicSuffix);
            // The menu listener is set at each bind, while the row listener is set once in the
            // constructor.
            holder.menuView.setOnClickListener(holder);
            // The first row hides its divider with INVISIBLE, which keeps the divider's space so
            // every row has the same height.
            holder.splitView.setVisibility(pos > 0 ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public int getItemViewType(int position) {
            return position == 1 ? 3 : super.getItemViewType(position);
        }

        public PlaylistItemHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.fragment_album_list_item, null);
            return new PlaylistItemHolder(itemView);
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        // After the base handling, the loader is refreshed so that counts and images can follow
        // the change.
        playlistManager.refresh();
    }

    @Override
    public void onSkinChanged() {
        // The new skin is picked up from the application, and the holders read it on their next
        // bind.
        skin = MyApplication.instance.skinConfig;
        mTitleLayout.setBackgroundColor(skin.getTitleColor())
        ;
        // Rebinds every row so that applySkin runs again with the new skin.
        adapter.notifyDataSetChanged();
    }
}
