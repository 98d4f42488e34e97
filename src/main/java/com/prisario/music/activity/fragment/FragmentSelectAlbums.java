/*
 * Builds the data for an album-picking screen and opens a song-selection screen for the album the
 * user taps. queryData calls buildAlbumData, which gathers several preset music sets and the album
 * list from MusicLoader into one AlbumInfo. onDataLoaded hands the whole AlbumInfo to the header
 * view and its albums to AlbumsAdapter. Row views are styled from the skin when created. applySkin
 * recolors the title bar, rebinds rows and restyles the header, and g() unbinds the header before
 * the superclass step.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisario.music.activity.ActivitySelectAlbums;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import image.ImageLoader;
import com.prisario.music.model.data.MusicLoader;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.view.AlbumInfoLoader.AlbumInfo;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.view.BaseRecyclerAdapter.BaseViewHolder;
import com.prisario.music.view.FragmentSelectAlbumsHeaderView;
import com.prisario.music.view.recycle.MusicItemAnimator;
import com.lb.library.ViewUtil;

import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentSelectAlbums extends BaseFragment {

    /**
     * Created in onViewCreated. onMusicChanged, applySkin and g() use it without a null check, so
     * they rely on the view having been created.
     */
    private FragmentSelectAlbumsHeaderView headerView;
    private AlbumsAdapter adapter;
    /**
     * Suffix shown after each album's song count. Its leading space separates the number from the
     * text.
     */
    private String allMusicLabel;
    private SkinConfig skin;
    @BindView(R.id.main_title_layout)
    View mTitleLayout;
    @BindView(R.id.select_albums_recycler)
    RecyclerView mRecyclerView;

    public FragmentSelectAlbums() {
        super();
        this.skin = MyApplication.app.skinConfig;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_albums;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        allMusicLabel = " " + activity.getString(R.string.des_all_music);

        headerView = new FragmentSelectAlbumsHeaderView(activity);
        adapter = new AlbumsAdapter(inflater);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,
                false));
        mRecyclerView.setItemAnimator(new MusicItemAnimator());
        adapter.setAlbums(headerView.getRootView());
        mRecyclerView.setAdapter(adapter);
        applyTitleHeight(mTitleLayout);

        // The adapter is set up before reloadData and applySkin run, because applySkin calls
        // notifyDataSetChanged on it.
        reloadData();
        applySkin();
    }

    @Override
    protected Object queryData() {
        return buildAlbumData();
    }

    @Override
    public void reloadData() {
        loadData();
    }

    /**
     * Each preset set is fetched from MusicLoader by the id written beside its AlbumInfo field,
     * and the album list is fetched with false. Changing an id changes which set fills that field.
     */
    protected AlbumInfo buildAlbumData() {
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.allMusicSet = MusicLoader.getInstance().getMusicSet(-1);
        albumInfo.favouriteSet = MusicLoader.getInstance().getMusicSet(-3);
        albumInfo.recentSet = MusicLoader.getInstance().getMusicSet(-2);
        albumInfo.mostPlayedSet = MusicLoader.getInstance().getMusicSet(1);
        albumInfo.lastAddedSet = MusicLoader.getInstance().getMusicSet(-11);
        albumInfo.albums = MusicLoader.getInstance().getAlbums(false);
        return albumInfo;
    }

    @Override
    protected void onDataLoaded(Object object) {
        AlbumInfo albumInfo = (AlbumInfo) object;
        // The data is bound only after onViewCreated has run, since the header and adapter are
        // created there.
        if (adapter != null) {
            headerView.bindAlbumInfo(albumInfo);
            adapter.setAlbums(albumInfo.albums);
        }
    }

    private class AlbumsAdapter extends BaseRecyclerAdapter {

        private List<MusicSet> albums;
        private LayoutInflater inflater;

        AlbumsAdapter(LayoutInflater inflater) {
            super();
            this.inflater = inflater;
        }

        public void setAlbums(List<MusicSet> albums) {
            this.albums = albums;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return albums != null ? albums.size() : 0;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            MusicSet album = albums.get(position);
            albumViewHolder.musicSet = album;
            // Type 2 sets show the skin's type-2 icon, tinted, on a fixed background: 0xFFF2F2F2
            // at night, translucent 0x29000000 otherwise. Other types clear the tint first,
            // because a recycled holder may still carry it, and then load art with the skin icon
            // for their type.
            if (album.getType() == 2) {
                albumViewHolder.albumImage.setColorFilter(skin.getIconTint());
                albumViewHolder.albumImage.setBackgroundColor(skin.isNight() ? 0xFFF2F2F2 : 0x29000000);
                albumViewHolder.albumImage.setImageResource(skin.getIcon(2));
            } else {
                albumViewHolder.albumImage.setColorFilter(null);
                ImageLoader.load(albumViewHolder.albumImage, album, skin.getIcon(album.getType()));
            }
            albumViewHolder.titleText.setText(album.getName());
            // Song count plus the label; for example a count of 12 gives "12" followed by a space
            // and the des_all_music text.
            albumViewHolder.artistText.setText(album.getCount() + allMusicLabel);
        }

        @Override
        public int getItemViewType(int position) {
            // the row at position 1 gets its own view type
            if (position == 1) {
                return 3;
            }
            return super.getItemViewType(position);
        }

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, as in the search list.
            View convertView = inflater.inflate(R.layout.fragment_select_albums_item, null);
            return new AlbumViewHolder(convertView);
        }

    }

    /**
     * Colors, the arrow image and the click listener are set once, when the holder is created.
     * onBindViewHolder updates only the image, the texts and the bound set.
     */
    private class AlbumViewHolder extends BaseViewHolder implements View.OnClickListener {

        ImageView albumImage, menuImage;
        TextView titleText, artistText;
        MusicSet musicSet;
        View splitter;

        public AlbumViewHolder(View convertView) {
            super(convertView);
            albumImage = (ImageView) convertView.findViewById(R.id.music_item_album);
            menuImage = (ImageView) convertView.findViewById(R.id.music_item_menu);
            titleText = (TextView) convertView.findViewById(R.id.music_item_title);
            artistText = (TextView) convertView.findViewById(R.id.music_item_artist);
            splitter = convertView.findViewById(R.id.music_item_splite);

            itemView.setOnClickListener(this);
            ViewUtil.setBackground(itemView, skin.getAccentColor());
            menuImage.setImageResource(skin.isNight() ? R.drawable.ic_list_arrow : R.drawable.ic_list_arrow_night_2);
            if (splitter != null)
                splitter.setBackgroundColor(skin.getSplitterColor());
            titleText.setTextColor(skin.getTextColor());
            artistText.setTextColor(skin.getSubTextColor());
        }

        /**
         * A click anywhere on the row opens FragmentSelectMusic for the bound set. The cast
         * assumes the host activity is an ActivitySelectAlbums.
         */
        @Override
        public void onClick(View v) {
            ((ActivitySelectAlbums) activity).showFragment(FragmentSelectMusic.newInstance(musicSet),
                    true);
        }

    }

    /**
     * Back and cancel both leave the screen through the activity's back handling.
     */
    @OnClick({R.id.music_back, R.id.select_albums_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.music_back:
            case R.id.select_albums_cancel:
                activity.onBackPressed();
                break;
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        // After the base handling, the header is asked to refresh through its postUpdate call.
        headerView.postUpdate();
    }

    @Override
    public void applySkin() {
        // The skin is reread first so the title bar, the rebound rows and the header all use the
        // new config.
        skin = MyApplication.app.skinConfig;
        mTitleLayout.setBackgroundColor(skin.getTitleBackground());
        adapter.notifyDataSetChanged();
        headerView.applySkin();
    }

    @Override
    public void g() {
        // The header is unbound before the superclass step.
        headerView.unbind();
        super.g();
    }
}
