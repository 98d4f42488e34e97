/*
 * Shows the songs of one music set in a vertical list and plays the song the user taps. The set
 * comes from the fragment arguments under the key "set", or from a default set when there is none.
 * onViewCreated builds the adapter, then onRefresh calls reloadData, and showItems passes the
 * loaded list to the adapter and shows or hides the empty view. The adapter and holders read the
 * shared skin field when they bind, so applySkin re-reads it and rebinds every row.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicLoader;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.FolderTitles;
import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentSelectMusic extends BaseFragment {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.main_title_layout)
    View mTitleLayout;

    @BindView(R.id.music_title)
    TextView mTitleView;

    @BindView(R.id.layout_list_empty)
    View mEmptyView;

    /**
     * Set in onViewCreated and read by loadMusics and getItemId, so it must be set before any
     * reload or binding.
     */
    private MusicSet musicSet;

    /**
     * Taken at construction and replaced in applySkin; each row gets its text colours from
     * whatever this holds when it is bound.
     */
    private SkinConfig skin = MyApplication.instance.skin;

    private MusicAdapter musicAdapter;

    @Override
    protected Object loadItems() {
        return loadMusics();
    }

    /**
     * Stores the set as a Parcelable under "set", the key getMusicSet reads back; a null set still
     * works, because getMusicSet then uses the default set.
     */
    public static FragmentSelectMusic newInstance(MusicSet musicSet) {
        FragmentSelectMusic fragment = new FragmentSelectMusic();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", musicSet);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_music;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        musicSet = getMusicSet();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        musicAdapter = new MusicAdapter(inflater);
        // For sets whose id is zero or negative, rows get stable ids, and getItemId makes each id
        // equal to the row's position.
        if (musicSet.getId() <= 0) {
            musicAdapter.setHasStableIds(true);
        }
        mRecyclerView.setAdapter(musicAdapter);
        mTitleView.setText(musicSet.getName());
        setActionBarHeight(mTitleLayout);
        // onRefresh runs only after musicAdapter is assigned, because showItems uses the adapter.
        onRefresh();
        // applySkin calls notifyDataSetChanged on musicAdapter, so it must run after the adapter
        // is created.
        applySkin();
    }

    private MusicSet getMusicSet() {
        Bundle bundle = getArguments();
        // Missing arguments and a missing "set" entry both give null here, and both lead to the
        // default set.
        MusicSet set = bundle != null ? (MusicSet) bundle.getParcelable("set") : null;
        return set != null ? set : FolderTitles.getDefaultMusicSet(activity);
    }


    @Override
    public void onRefresh() {
        reloadData();
    }


    /**
     * Asks the MusicLoader singleton for the songs of the current musicSet.
     */
    protected ArrayList<Music> loadMusics() {
        return MusicLoader.getInstance().getMusicList(musicSet);
    }

    @Override
    protected void showItems(Object items) {
        // The cast needs items to be an ArrayList of Music, which is the type loadItems returns
        // through loadMusics.
        musicAdapter.setMusics((ArrayList<Music>) items);
        // The empty view shows only when the adapter reports zero rows, and that includes a list
        // that is still null.
        mEmptyView.setVisibility(musicAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @OnClick({R.id.music_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_back:
                activity.onBackPressed();
                break;
        }
    }

    @Override
    public void applySkin() {
        // Re-reads the application skin before the rebind, because rows take their text colours
        // from this field.
        skin = MyApplication.instance.skin;
        applyEmptyViewSkin(mEmptyView, skin);
        mTitleLayout.setBackgroundColor(skin.getThemeColor());
        musicAdapter.notifyDataSetChanged();
    }

    private class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Music> musics;

        private LayoutInflater inflater;

        MusicAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setMusics(List<Music> musics) {
            this.musics = musics;
            notifyDataSetChanged();
        }

        // Positions serve as ids only when the set has no id of its own
        @Override
        public long getItemId(int position) {
            return musicSet.getId() > 0 ? super.getItemId(position) : position;
        }

        @Override
        public int getItemCount() {
            // A null list, before the first load, counts as zero rows.
            return musics != null ? musics.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMusicHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMusic((MusicViewHolder) holder, position);
        }

        public void bindMusic(MusicViewHolder holder, int position) {
            Music music = musics.get(position);
            holder.titleView.setText(music.getTitle());
            holder.artistView.setText(music.getArtist());
            holder.titleView.setTextColor(skin.getPrimaryTextColor());
            holder.artistView.setTextColor(skin.getSecondaryTextColor());
            // Keeps the bound song so a tap plays the song the row shows now, even after the
            // holder is recycled.
            holder.music = music;
        }

        public MusicViewHolder createMusicHolder(ViewGroup parent, int viewType) {
            return new MusicViewHolder(inflater.inflate(R.layout.fragment_select_music_item, parent, false));
        }

    }

    private class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        TextView artistView;
        View splitView;

        Music music;

        public MusicViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.music_item_title);
            artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
            splitView = itemView.findViewById(R.id.music_item_splite);
            // The divider is optional in the row layout and is coloured only when it is present.
            if (splitView != null) {
                splitView.setBackgroundColor(skin.getDividerColor());
            }

            itemView.setOnClickListener(this);
            // The divider and item background use the skin as it was when the holder was created;
            // bindMusic updates only the text colours.
            ViewUtil.setBackground(itemView, skin.getItemBackground());
        }

        @Override
        public void onClick(View v) {
            MusicPlayService.playMusic(activity, music);
        }
    }

}
