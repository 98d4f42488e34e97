/*
 * Lists every song from MusicManager.getMusics(-1) and lets the user tick songs to add to one
 * music set, which is passed in as a Parcelable argument. Songs already in the set go into
 * existingMusics and show as selected but disabled. The user's picks go into selectedMusics, which
 * both row clicks and the select-all button edit, and after each change updateSelectState
 * recomputes the select-all state and the count tip. The selection is written out in
 * onSaveInstanceState and reused by onViewCreated when a saved bundle exists; otherwise reloadData
 * starts with an empty selection. Save shows a loading dialog and starts an AddToListSaveThread on
 * this fragment, and the non-private hideProgress dismisses that dialog.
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

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import data.MusicManager;
import image.ImageLoader;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.progress.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import app.image.ThumbnailIcons;
import theme.Theme;
import theme.ThemeManager;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentAddToList extends BaseFragment {

    /**
     * Holds only the user's own picks: select-all subtracts the existing songs, and disabled rows
     * ignore taps. It is an ArrayList so it can be stored with putParcelableArrayList.
     */
    final ArrayList<Music> selectedMusics = new ArrayList();
    /**
     * The set that songs are added to, taken from the arguments or replaced by MusicSet(-1) when
     * none was given.
     */
    MusicSet musicSet;
    @BindView(R.id.recyclerview)
    MusicRecyclerView mRecyclerView;
    @BindView(R.id.main_info_tip)
    TextView mSelectTip;
    @BindView(R.id.main_title_layout)
    View mTitleLayout;
    @BindView(R.id.main_info_title)
    TextView mTitleView;
    @BindView(R.id.main_info_save)
    TextView mSave;
    @BindView(R.id.main_info_selectall)
    ImageView mSellectAll;
    /**
     * Songs already in musicSet, refetched on both the restore path and the reload path;
     * contains() and removeAll() on this list depend on how Music defines equality.
     */
    private final ArrayList<Music> existingMusics = new ArrayList();
    @BindView(R.id.layout_list_empty)
    View mEmptyView;
    private FragmentAddToList.MusicEditAdapter adapter;

    /**
     * The set goes into the arguments rather than a field, so it survives the fragment being
     * recreated.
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
        // Binds fields and click handlers before any of them is used below; the binding object is
        // not kept.
        new FragmentAddToList_ViewBinding(this, view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.musicSet = arguments.getParcelable("set");
        }
        if (this.musicSet == null) {
            this.musicSet = new MusicSet(-1);
        }
        this.mRecyclerView.setEmptyView(this.mEmptyView);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false));
        this.adapter = new FragmentAddToList.MusicEditAdapter(layoutInflater);
        this.adapter.setHasStableIds(true);
        this.mRecyclerView.setAdapter(this.adapter);
        this.mTitleView.setText(this.activity.getString(R.string.add_to) + " " + this.musicSet.getName());
        ((BaseActivity) this.activity).setActionBarHeight(this.mTitleLayout);
        // On a restore, the saved picks are kept while the existing songs and the full song list
        // are fetched again, so updateSelectState compares the old picks against current data.
        if (bundle != null) {
            this.selectedMusics.clear();
            this.selectedMusics.addAll(bundle.<Music>getParcelableArrayList("FragmentAddToList_select"));
            this.existingMusics.clear();
            this.existingMusics.addAll(MusicManager.getInstance().getMusicList(this.musicSet));
            this.adapter.setMusics(MusicManager.getInstance().getMusics(-1));
            updateSelectState();
        } else {
            reloadData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_to_list;
    }

    @OnClick({R.id.main_info_back, R.id.main_info_selectall, R.id.main_info_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.main_info_back:
                onBack();
                break;
            case R.id.main_info_save: {
                saveSelection();
                break;
            }
            case R.id.main_info_selectall:
                // Toggles the button's own selected state, then rebuilds the picks: when it turns
                // on, all songs minus those already in the set; when it turns off, none. For
                // example, 10 songs with 3 in the set gives 7 picks.
                view.setSelected(!view.isSelected());
                this.selectedMusics.clear();
                if (view.isSelected()) {
                    this.selectedMusics.addAll(this.adapter.musics);
                    this.selectedMusics.removeAll(this.existingMusics);
                }
                // A full redraw is needed because every row's tick is read from selectedMusics in
                // onBindViewHolder.
                this.adapter.notifyDataSetChanged();
                updateSelectState();
                break;
        }
    }

    @Override
    public void reloadData() {
        // A reload always discards the current picks, because the song list they referred to may
        // have changed.
        this.selectedMusics.clear();
        this.existingMusics.clear();
        this.existingMusics.addAll(MusicManager.getInstance().getMusicList(this.musicSet));
        this.adapter.setMusics(MusicManager.getInstance().getMusics(-1));
        updateSelectState();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The selection is kept in the state and picked up again in onViewCreated
        bundle.putParcelableArrayList("FragmentAddToList_select", this.selectedMusics);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        this.adapter.notifyDataSetChanged();
    }

    private void showProgress() {
        // Blocks the screen with a loading dialog while the save thread runs.
        LoadingDialog.show(this.activity, this.activity.getString(R.string.wainting));
    }

    final void hideProgress() {
        LoadingDialog.dismiss();
    }

    private void saveSelection() {
        // The dialog is shown before the thread starts, so it is already up when the background
        // work begins.
        showProgress();
        new AddToListSaveThread(this).start();
    }

    private void updateSelectState() {
        // Select-all shows as on only when there is at least one pick and picks plus existing
        // songs equal the row count. For example, 10 rows with 3 in the set and 7 picked gives 10,
        // so it is on. If all 10 songs are already in the set, nothing can be picked and it stays
        // off.
        this.mSellectAll.setSelected(!this.selectedMusics.isEmpty() && this.selectedMusics.size() + this.existingMusics.size() == this.adapter.getItemCount());
        this.mSelectTip.setText(getString(R.string.select_musics, this.selectedMusics.size()));
    }

    @Override
    public void onStop() {
        // Dismissed on stop so the loading dialog does not stay up over another screen.
        hideProgress();
        super.onStop();
    }

    /**
     * Keeps the list it is given in setMusics; onViewClicked reads that same list directly when
     * selecting all.
     */
    private class MusicEditAdapter extends RecyclerView.Adapter<FragmentAddToList.MusicEditHolder> {
        private LayoutInflater inflater;
        private List<Music> musics;

        public MusicEditAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setMusics(List<Music> list) {
            this.musics = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Shows zero rows until setMusics has been called, which also makes the select-all
            // count compare against 0.
            return this.musics != null ? this.musics.size() : 0;
        }

        @Override
        public void onBindViewHolder(FragmentAddToList.MusicEditHolder musicEditHolder, int i) {
            Music music = this.musics.get(i);
            ImageLoader.loadMusicCover(musicEditHolder.albumImage, music, ThumbnailIcons.getListIcon(-1));
            musicEditHolder.titleView.setText(music.getTitle());
            musicEditHolder.artistView.setText(music.getArtist());
            musicEditHolder.music = music;
            // Rows for songs already in the set are disabled and shown ticked; the enabled flag is
            // what MusicEditHolder.onClick checks before changing anything.
            if (FragmentAddToList.this.existingMusics.contains(music)) {
                musicEditHolder.menuButton.setEnabled(false);
                musicEditHolder.menuButton.setSelected(true);
            } else {
                musicEditHolder.menuButton.setEnabled(true);
                musicEditHolder.menuButton.setSelected(FragmentAddToList.this.selectedMusics.contains(music));
            }
        }

        @Override
        public FragmentAddToList.MusicEditHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        public FragmentAddToList.MusicEditHolder createHolder(ViewGroup viewGroup, int i) {
            // Inflated with no parent, so the item's root layout parameters from XML are not
            // applied.
            return new FragmentAddToList.MusicEditHolder(this.inflater.inflate(R.layout.activity_music_edit_list_item, null));
        }

        @Override
        public long getItemId(int i) {
            // Ids are row positions, so they stay stable only while the list itself is unchanged.
            return (long) i;
        }
    }

    /**
     * Each row carries the Music it shows; a tap on the row toggles that song's pick.
     */
    private class MusicEditHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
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
            // The whole row takes the click, not only the tick button.
            this.itemView.setOnClickListener(this);
            // The current theme is applied once, when the holder is created; onThemeChanged then
            // rebinds the rows.
            ThemeManager.getInstance().applyTheme(this.itemView);
        }

        @Override
        public void onClick(View view) {
            // Taps on disabled rows, which are songs already in the set, are ignored.
            if (this.menuButton.isEnabled()) {
                // The button's selected state and selectedMusics are changed together, so the tick
                // and the list stay in step without a rebind.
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
