/*
 * Lists music folders as a vertical list, with title-bar buttons for back, search and a folder
 * menu. Each row shows the folder name, its song count and its parent path. onViewCreated builds
 * the adapter and calls reloadData, which calls startLoad; loadData returns the sets for id -6,
 * and onLoadFinished passes a result to the adapter. updateSkin rereads the shared skin config and
 * rebinds the rows. Tapping a row opens FragmentMusic for that set, and tapping its menu icon
 * opens MusicSetInfoDialog.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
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
import com.prisario.music.util.FolderTitles;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.view.BaseRecyclerAdapter.BaseViewHolder;
import com.prisario.music.view.recycle.MusicRecyclerView;
import util.ViewUtils;

import java.io.File;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentFolder extends BaseFragment {
    @BindView(R.id.recyclerview)
    MusicRecyclerView mRecyclerView;
    @BindView(R.id.main_title_layout)
    View mTitleLayout;
    @BindView(R.id.layout_list_empty)
    View mEmptyView;
    @BindView(R.id.folder_title)
    TextView mTitleView;
    private FolderAdapter adapter;
    /**
     * Read when the fragment is built and again in updateSkin; holders and binds read this field,
     * so rows use a new skin only after updateSkin replaces it.
     */
    private SkinConfig skinConfig = MyApplication.appData.skinConfig;

    @Override
    protected Object loadData() {
        return getMusicSets();
    }

    public static FragmentFolder newInstance() {
        return new FragmentFolder();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_folder;
    }

    @Override
    protected void onViewCreated(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        mRecyclerView.setEmptyView(mEmptyView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new FolderAdapter(inflater);
        // The stable ids are the positions themselves (see getItemId), so an id names a slot in
        // the list, not a folder.
        adapter.setHasStableIds(true);
        mRecyclerView.setAdapter(adapter);
        // -6 is the same set id that is passed to getMusicSets, FolderMenuDialog and
        // getDefaultCover.
        mTitleView.setText(FolderTitles.getTitle(-6));
        ((BaseActivity) activity).setActionBarHeight(mTitleLayout);
        // The load is started before updateSkin, and updateSkin relies on the adapter built above.
        reloadData();
        updateSkin();
    }

    @Override
    public void reloadData() {
        startLoad();
    }

    protected List<MusicSet> getMusicSets() {
        return MusicLoader.getInstance().getMusicSets(-6);
    }

    @Override
    protected void onLoadFinished(Object result) {
        // A result that arrives while adapter is still unset is dropped.
        if (adapter != null)
            adapter.setMusicSets((List<MusicSet>) result);
    }

    @Override
    public void updateSkin() {
        skinConfig = MyApplication.appData.skinConfig;
        applySkin(mEmptyView, skinConfig);
        mTitleLayout.setBackgroundColor(skinConfig.getTitleBackgroundColor());
        // Rebinding makes onBindViewHolder use the new config for covers, but colours set in the
        // FolderViewHolder constructor stay as they were on holders that already exist.
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.folder_back, R.id.folder_search, R.id.folder_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.folder_back:
                onBack();
                break;
            case R.id.folder_search:
                ((MainActivity) activity).showFragment(FragmentSearch.newInstance(), true);
                break;
            case R.id.folder_more:
                new FolderMenuDialog(activity, -6).show(view);
                break;
        }
    }

    private class FolderAdapter extends BaseRecyclerAdapter {
        private LayoutInflater inflater;
        private List<MusicSet> musicSets;
        private String suffix;

        FolderAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            // Built once as a space followed by the des_all_music string; a count of 12 is shown
            // as "12", then the space, then that string.
            suffix = " " + activity.getString(R.string.des_all_music);
        }

        public void setMusicSets(List<MusicSet> musicSets) {
            this.musicSets = musicSets;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Before the first load musicSets is null, and the list shows as empty.
            return musicSets != null ? musicSets.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            FolderViewHolder viewHolder = (FolderViewHolder) holder;
            MusicSet musicSet = musicSets.get(position);
            ImageLoader.loadMusicSet(viewHolder.albumView, musicSet, skinConfig.getDefaultCover(-6));
            // The set's path is treated as a file path, with its last segment as the title and the
            // rest as the description; /sdcard/Music/Rock gives the title Rock and the description
            // /sdcard/Music.
            File folderFile = new File(musicSet.getPath());
            viewHolder.titleView.setText(folderFile.getName());
            viewHolder.artistView.setText(musicSet.getMusicCount() + suffix);
            viewHolder.desView.setText(folderFile.getParent());
            // Stored so that the holder's onClick knows which set this row shows after the holder
            // is recycled.
            viewHolder.musicSet = musicSet;
            // The holder itself handles clicks on both the row and its menu icon.
            viewHolder.menuView.setOnClickListener(viewHolder);
        }

        public FolderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.fragment_folder_list_item, parent, false);
            return new FolderViewHolder(view);
        }
    }

    private class FolderViewHolder extends BaseViewHolder implements View.OnClickListener {
        ImageView albumView, menuView;
        TextView titleView, artistView, desView;
        View splitView;
        MusicSet musicSet;

        public FolderViewHolder(View itemView) {
            super(itemView);
            albumView = (ImageView) itemView.findViewById(R.id.music_item_album);
            menuView = (ImageView) itemView.findViewById(R.id.music_item_menu);
            titleView = (TextView) itemView.findViewById(R.id.music_item_title);
            artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
            desView = (TextView) itemView.findViewById(R.id.music_item_des);
            splitView = itemView.findViewById(R.id.music_item_splite);

            menuView.setImageResource(skinConfig.isLight() ? R.drawable.ic_item_menu : R.drawable.ic_item_menu_w);
            // The layout may have no split view, hence the null check.
            if (splitView != null)
                splitView.setBackgroundColor(skinConfig.getSplitColor());
            titleView.setTextColor(skinConfig.getTitleColor());
            artistView.setTextColor(skinConfig.getTextColor());
            desView.setTextColor(skinConfig.getTextColor());

            itemView.setOnClickListener(this);
            ViewUtils.setItemBackground(itemView, skinConfig.getStatusBarColor());
        }

        @Override
        public void onClick(View v) {
            // The holder listens on both the row and the menu icon, so v tells the two apart.
            if (v == menuView) {
                MusicSetInfoDialog.newInstance(musicSet).show(FragmentFolder.this.Z(), null);
            } else {
                ((MainActivity) activity).showFragment(FragmentMusic.newInstance(musicSet), true);
            }
        }
    }
}
