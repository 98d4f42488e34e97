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
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicLoader;
import image.ImageLoader;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.util.SettingsStore;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.ViewUtil;
import com.lb.library.progress.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Lets the user pick songs from the whole library to add to one set. Songs already in the set are
 * shown but cannot be picked, so the UI never puts an entry of existingMusics into selectedMusics.
 */
public class FragmentAddToList extends BaseFragment {

    final ArrayList<Music> selectedMusics = new ArrayList();
    MusicSet musicSet;
    @BindView
    MusicRecyclerView mRecyclerView;
    @BindView
    TextView mSelectTip;
    @BindView
    View mTitleLayout;
    @BindView
    TextView mTitleView;
    @BindView
    TextView mSave;
    @BindView
    ImageView mSellectAll;
    private final ArrayList<Music> existingMusics = new ArrayList();
    private SkinConfig skin = MyApplication.instance.skin;
    @BindView
    View mEmptyView;
    private FragmentAddToList.MusicEditAdapter adapter;

    /**
     * The set travels as a Parcelable under "set". If it is absent, onViewCreated falls back to
     * MusicSet(-1).
     */
    public static FragmentAddToList newInstance(MusicSet set) {
        FragmentAddToList musicEditFragment = new FragmentAddToList();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", set);
        musicEditFragment.setArguments(bundle);
        return musicEditFragment;
    }

    @Override
    public void onViewCreated(View view, LayoutInflater layoutInflater, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.musicSet = arguments.getParcelable("set");
        }
        if (this.musicSet == null) {
            this.musicSet = new MusicSet(-1);
        }
        this.mRecyclerView.setEmptyView(this.mEmptyView);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity, LinearLayoutManager.VERTICAL, false));
        this.adapter = new FragmentAddToList.MusicEditAdapter(layoutInflater);
        this.adapter.setHasStableIds(true);
        this.mRecyclerView.setAdapter(this.adapter);
        this.mTitleView.setText(this.mActivity.getString(R.string.add_to) + " " + this.musicSet.getName());
        ((MainActivity) this.mActivity).setActionBarHeight(this.mTitleLayout);
        // On recreation, the selection saved in onSaveInstanceState is restored instead of
        // cleared. The set contents and the library are queried again.
        if (bundle != null) {
            this.selectedMusics.clear();
            // Restored entries are matched against the fresh lists with contains, so they match
            // through Music.equals.
            this.selectedMusics.addAll((ArrayList) SettingsStore.getObject("FragmentAddToList_select", true));
            this.existingMusics.clear();
            this.existingMusics.addAll(MusicLoader.getInstance().getMusicList(this.musicSet));
            this.adapter.setMusics(MusicLoader.getInstance().getMusics(-1));
            updateSelectState();
        } else {
            reloadData();
        }
        applySkin();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_to_list;
    }

    @OnClick({R.id.main_info_back, R.id.main_info_selectall, R.id.main_info_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.main_info_back:
                ((MainActivity) this.mActivity).popFragment();
                break;
            case R.id.main_info_save: {
                saveSelection();
                break;
            }
            case R.id.main_info_selectall:
                // The toggle flips first and the list is rebuilt from the new state. Selecting all
                // skips songs already in the set, and deselecting empties the whole selection.
                view.setSelected(!view.isSelected());
                this.selectedMusics.clear();
                if (view.isSelected()) {
                    this.selectedMusics.addAll(this.adapter.musics);
                    this.selectedMusics.removeAll(this.existingMusics);
                }
                // Every row is rebound so the check marks follow the new selection.
                this.adapter.notifyDataSetChanged();
                updateSelectState();
                break;
        }
    }

    @Override
    public void reloadData() {
        this.selectedMusics.clear();
        this.existingMusics.clear();
        this.existingMusics.addAll(MusicLoader.getInstance().getMusicList(this.musicSet));
        this.adapter.setMusics(MusicLoader.getInstance().getMusics(-1));
        updateSelectState();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The selection is kept in memory and picked up again in onViewCreated
        SettingsStore.putObject("FragmentAddToList_select", this.selectedMusics);
    }

    @Override
    public void applySkin() {
        this.skin = MyApplication.instance.skin;
        this.mTitleLayout.setBackgroundColor(this.skin.getPrimaryColor());
        this.mSellectAll.setImageDrawable(this.skin.getSelectAllDrawable(this.mActivity));
        this.adapter.notifyDataSetChanged();
        ViewUtil.setBackground(this.mSave, this.skin.getButtonBackground());
        setEmptyViewSkin(this.mEmptyView, this.skin);
    }

    private void showProgress() {
        LoadingDialog.show(this.mActivity, this.mActivity.getString(R.string.wainting));
    }

    final void hideProgress() {
        LoadingDialog.dismiss();
    }

    /**
     * Saving runs on a separate thread while a loading dialog is shown.
     */
    private void saveSelection() {
        showProgress();
        new AddToListSaveThread(this).start();
    }

    /**
     * Select-all shows as checked only when the selection plus the existing songs cover every row.
     * For example, 10 rows with 3 already in the set need 7 selected. An empty selection never
     * counts, so a list made entirely of existing songs leaves it unchecked.
     */
    private void updateSelectState() {
        this.mSellectAll.setSelected(!this.selectedMusics.isEmpty() && this.selectedMusics.size() + this.existingMusics.size() == this.adapter.getItemCount());
        this.mSelectTip.setText(getString(R.string.select_musics, this.selectedMusics.size()));
    }

    @Override
    public void onStop() {
        hideProgress();
        super.onStop();
    }

    private class MusicEditAdapter extends BaseRecyclerAdapter {
        private LayoutInflater inflater;
        private List<Music> musics;

        public MusicEditAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Keeps the given list reference, and select-all adds from this same list.
         */
        public void setMusics(List<Music> list) {
            this.musics = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.musics != null ? this.musics.size() : 0;
        }

        @Override
        public void onBindViewHolder(BaseRecyclerAdapter.BaseViewHolder baseViewHolder, int i) {
            FragmentAddToList.MusicEditHolder musicEditHolder = (FragmentAddToList.MusicEditHolder) baseViewHolder;
            Music music = this.musics.get(i);
            ImageLoader.loadMusicImage(musicEditHolder.albumImage, music, FragmentAddToList.this.skin.getDefaultMusicImage(-1));
            musicEditHolder.titleView.setText(music.getTitle());
            musicEditHolder.artistView.setText(music.getArtist());
            musicEditHolder.music = music;
            // Songs already in the set get a disabled check. Only the other rows reflect
            // selectedMusics.
            if (FragmentAddToList.this.existingMusics.contains(music)) {
                musicEditHolder.menuButton.setEnabled(false);
            } else {
                musicEditHolder.menuButton.setEnabled(true);
                musicEditHolder.menuButton.setSelected(FragmentAddToList.this.selectedMusics.contains(music));
            }
        }

        @Override
        public BaseRecyclerAdapter.BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        public FragmentAddToList.MusicEditHolder createHolder(ViewGroup viewGroup, int i) {
            return new FragmentAddToList.MusicEditHolder(this.inflater.inflate(R.layout.activity_music_edit_list_item, null));
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the stable id.
            return (long) i;
        }
    }

    private class MusicEditHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener {
        Music music;
        ImageView albumImage;
        TextView artistView;
        ImageView menuButton;
        View splitter;
        TextView titleView;

        public MusicEditHolder(View view) {
            super(view);
            this.albumImage = (ImageView) view.findViewById(R.id.music_item_album);
            this.menuButton = (ImageView) view.findViewById(R.id.music_item_menu);
            this.titleView = (TextView) view.findViewById(R.id.music_item_title);
            this.artistView = (TextView) view.findViewById(R.id.music_item_artist);
            this.splitter = view.findViewById(R.id.music_item_splite);
            if (this.splitter != null) {
                this.splitter.setBackgroundColor(FragmentAddToList.this.skin.getDividerColor());
            }
            this.itemView.setOnClickListener(this);
            ViewUtil.setBackground(this.itemView, FragmentAddToList.this.skin.getItemBackground());
            this.titleView.setTextColor(FragmentAddToList.this.skin.getPrimaryTextColor());
            this.artistView.setTextColor(FragmentAddToList.this.skin.getSecondaryTextColor());
            this.menuButton.setImageDrawable(FragmentAddToList.this.skin.getCheckDrawable(FragmentAddToList.this.mActivity));
        }

        @Override
        public void onClick(View view) {
            // Clicks on a disabled row, meaning a song already in the set, are ignored. Removal
            // goes through Music.equals.
            if (this.menuButton.isEnabled()) {
                this.menuButton.setSelected(!this.menuButton.isSelected());
                if (this.menuButton.isSelected()) {
                    FragmentAddToList.this.selectedMusics.add(this.music);
                } else {
                    FragmentAddToList.this.selectedMusics.remove(this.music);
                }
                FragmentAddToList.this.updateSelectState();
            }
        }
    }
}
