/*
 * Shows music sets as a list or a grid: either the sets for a set id, or the albums of one artist.
 * Tapping a set opens its songs, its artist page or a details dialog. The factory methods store
 * setId and an optional artist in the arguments; onViewCreated reads them, and -5 together with a
 * non-null artist means artist mode, which hides the title bar. getData and onDataLoaded are the
 * overridden loading hooks: getData returns queryMusicSets' result, and onDataLoaded casts the
 * loaded object back to a set list for the adapter. reloadData calls loadData. The layout type
 * from DisplayConfig chooses a list or a grid, and applySkin rereads the app skin and redraws the
 * rows.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.prisario.music.dialog.FolderMenuDialog;
import com.prisario.music.dialog.MusicSetInfoDialog;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicLoader;
import image.ImageLoader;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.util.DisplayConfig;
import com.prisario.music.util.FolderTitles;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.view.recycle.MusicRecyclerView;
import util.ScreenUtil;
import com.lb.library.ViewUtil;

import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentAlbum extends BaseFragment {
    private AlbumAdapter adapter;
    private String artist;
    @BindView(R.id.recyclerview)
    MusicRecyclerView mRecyclerView;
    @BindView(R.id.main_title_layout)
    View mTitleLayout;
    @BindView(R.id.album_title)
    TextView mTitleView;
    /**
     * Captured when the fragment is built and refreshed by applySkin; item holders read it both
     * when they are created and when they are bound.
     */
    private SkinConfig skin = MyApplication.instance.skin;
    private int setId;
    @BindView(R.id.layout_list_empty)
    View mEmptyView;

    @Override
    protected Object getData() {
        return queryMusicSets();
    }

    /**
     * No artist is stored, so this id is shown with a title bar.
     */
    public static FragmentAlbum newInstanceById(int id) {
        FragmentAlbum fragment = new FragmentAlbum();
        Bundle bundle = new Bundle();
        bundle.putInt("setId", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores -5 together with the artist; both onViewCreated and queryMusicSets test for exactly
     * that pair.
     */
    public static FragmentAlbum newInstanceByArtist(String artist) {
        FragmentAlbum fragment = new FragmentAlbum();
        Bundle bundle = new Bundle();
        bundle.putString("artist", artist);
        bundle.putInt("setId", -5);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // With no arguments, setId is -5 and artist stays null, which takes the titled path and
        // queries getMusicSets(-5).
        if (getArguments() != null) {
            setId = getArguments().getInt("setId", -5);
            artist = getArguments().getString("artist", null);
        } else {
            setId = -5;
        }
        if (setId == -5 && artist != null) {
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
            mTitleView.setText(FolderTitles.getSetTitle(setId));
            ((BaseActivity) mActivity).setActionBarHeight(mTitleLayout);
        }
        adapter = new AlbumAdapter(inflater);
        adapter.setHasStableIds(true);
        // Must run after the adapter exists, because setLayoutType calls adapter.setLayoutMode and
        // guards only against a null RecyclerView.
        setLayoutType(DisplayConfig.getInstance().getLayoutType(setId));
        mRecyclerView.setEmptyView(mEmptyView);
        mRecyclerView.setAdapter(adapter);
        // Loading starts before applySkin, whose notifyDataSetChanged redraws whatever rows are
        // already present.
        reloadData();
        applySkin();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album;
    }

    public void setLayoutType(int type) {
        if (mRecyclerView != null) {
            LinearLayoutManager linearLayoutManager;
            // Type 0 gives a vertical list. Any other value gives a grid with 3 columns in
            // landscape outside artist mode, and 2 otherwise, so artist mode in landscape still
            // uses 2.
            if (type == 0) {
                linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
                adapter.setLayoutMode(false, 0);
            } else {
                int spanMode = (ScreenUtil.isLandscape(mActivity) && artist == null) ? 3 : 2;
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, spanMode);
                // The adapter's spanMode, 0 for the list or 1 for the grid, is passed to
                // ImageLoader.loadSetImage and is separate from the grid's column count.
                adapter.setLayoutMode(true, 1);
                linearLayoutManager = gridLayoutManager;
            }
            // GridLayoutManager extends LinearLayoutManager, which lets one variable hold either
            // manager.
            mRecyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    @Override
    public void reloadData() {
        loadData();
    }

    protected List<MusicSet> queryMusicSets() {
        // Same artist-mode test as in onViewCreated, so the hidden title bar and the artist-album
        // query always go together.
        if (setId == -5 && artist != null) {
            return MusicLoader.getInstance().getArtistAlbums(artist);
        }
        return MusicLoader.getInstance().getMusicSets(setId);
    }

    @Override
    protected void onDataLoaded(Object data) {
        // Skips the update if the adapter has not been created yet.
        if (adapter != null) {
            adapter.setAlbums((List<MusicSet>) data);
        }
    }

    @Override
    public void applySkin() {
        // Reread so that colours applied from here on use the current skin.
        skin = MyApplication.instance.skin;
        setEmptyViewSkin(mEmptyView, skin);
        mTitleLayout.setBackgroundColor(this.skin.getPrimaryColor());
        // The rebind refreshes text colours and default images; colours set in holder constructors
        // change only for holders created after this point.
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.album_back, R.id.album_search, R.id.album_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.album_back:
                onBackPressed();
                break;
            case R.id.album_more:
                // The menu dialog receives this fragment's setId.
                new FolderMenuDialog(mActivity, setId).show(view);
                break;
            case R.id.album_search:
                ((MainActivity) mActivity).showFragment(FragmentSearch.newInstance(), true);
                break;
        }
    }

    /**
     * The list and grid share one adapter; the grid flag picks both the view type and the item
     * layout that is inflated.
     */
    private class AlbumAdapter extends BaseRecyclerAdapter {
        private List<MusicSet> albums;
        private boolean grid;
        private LayoutInflater inflater;
        private int spanMode;
        private String suffix;

        AlbumAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            // Appended after each set's song count, so a row reads as the count, a space, then the
            // localized label.
            suffix = " " + mActivity.getString(R.string.des_all_music);
        }

        public void setAlbums(List<MusicSet> list) {
            albums = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return albums != null ? albums.size() : 0;
        }

        void setLayoutMode(boolean grid, int spanMode) {
            this.spanMode = spanMode;
            this.grid = grid;
        }

        @Override
        public int getItemViewType(int i) {
            // Every row has the same type, but switching between list and grid changes that type,
            // so RecyclerView creates new holders in the other layout rather than reusing old
            // ones.
            return grid ? 1 : 2;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
            AlbumItemHolder albumItemHolder = (AlbumItemHolder) baseViewHolder;
            MusicSet album = albums.get(i);
            // The placeholder image depends on both setId and whether the grid is in use.
            ImageLoader.loadSetImage(albumItemHolder.albumImage, album, spanMode, skin.getDefaultSetImage(setId, grid));

            albumItemHolder.titleView.setText(album.getName());
            albumItemHolder.titleView.setTextColor(skin.getPrimaryTextColor());
            albumItemHolder.artistView.setText(album.getCount() + suffix);
            albumItemHolder.artistView.setTextColor(skin.getSecondaryTextColor());
            albumItemHolder.musicSet = album;
            // The holder handles both its menu button and its row, and onClick tells them apart by
            // comparing the view.
            albumItemHolder.menuButton.setOnClickListener(albumItemHolder);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        public AlbumItemHolder createHolder(ViewGroup viewGroup, int i) {
            View inflate;
            // Reads the grid flag rather than the view type argument; the two agree because
            // getItemViewType derives the type from the same flag.
            if (grid) {
                inflate = inflater.inflate(R.layout.fragment_album_grid_item, null);

            } else {
                inflate = inflater.inflate(R.layout.fragment_album_list_item, null);
            }
            return new AlbumItemHolder(inflate);
        }

        @Override
        public long getItemId(int i) {
            // Position-based ids, as in the adapter's stable-id setup.
            return (long) i;
        }
    }

    private class AlbumItemHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener {
        ImageView albumImage;
        View bottomView;
        MusicSet musicSet;
        ImageView menuButton;
        TextView artistView;
        View splitter;
        TextView titleView;

        public AlbumItemHolder(View view) {
            super(view);
            albumImage = (ImageView) view.findViewById(R.id.music_item_album);
            menuButton = (ImageView) view.findViewById(R.id.music_item_menu);
            titleView = (TextView) view.findViewById(R.id.music_item_title);
            artistView = (TextView) view.findViewById(R.id.music_item_artist);
            splitter = view.findViewById(R.id.music_item_splite);
            // The null checks below allow an item layout that lacks this bottom view or the
            // splitter.
            bottomView = view.findViewById(com.google.android.flexbox.R.id.bottom);

            // The menu icon is chosen once, from the skin's lightness when the holder is created.
            menuButton.setImageResource(skin.isLight() ? R.drawable.ic_item_menu : R.drawable.ic_item_menu_w);
            if (bottomView != null) {
                bottomView.setBackgroundColor(skin.getBottomColor());
            }
            if (splitter != null) {
                splitter.setBackgroundColor(skin.getDividerColor());
            }
            itemView.setOnClickListener(this);
            ViewUtil.setBackground(itemView, skin.getItemBackground());
        }

        @Override
        public void onClick(View view) {
            // A tap on the menu button opens the set details dialog. A tap on the row opens the
            // artist fragment for a set with id -4, and the song list fragment for any other set.
            if (view == menuButton) {
                MusicSetInfoDialog.newInstance(musicSet).show(FragmentAlbum.this.getFragmentManager(), null);
            } else if (musicSet.getId() == -4) {
                ((MainActivity) mActivity).showFragment(FragmentArtist.newInstance(musicSet), true);
            } else {
                ((MainActivity) mActivity).showFragment(FragmentMusic.newInstance(musicSet), true);
            }
        }
    }
}
