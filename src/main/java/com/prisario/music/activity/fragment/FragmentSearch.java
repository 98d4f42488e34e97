/*
 * Shows the songs of a default music set on a search screen and narrows the list as the user
 * types. The query is trimmed and lowercased, then matched against each song's lowercased title or
 * artist. The base class's queryData/onDataLoaded cycle loads the songs and hands them to
 * SearchAdapter. The adapter keeps the complete list and a filtered copy, and reapplies the last
 * keyword whenever new songs arrive. Tapping a row plays that song with the default set, the row
 * menu opens a set dialog, and the YouTube entry starts a web search with the typed text.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisario.music.activity.ActivityYoutubeWeb;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.MusicSetDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import image.ImageLoader;
import com.prisario.music.model.data.MusicLoader;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.StringUtils;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.view.BaseRecyclerAdapter.BaseViewHolder;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.InputMethodUtil;
import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentSearch extends BaseFragment implements TextWatcher {

    @BindView(R.id.recyclerview)
    MusicRecyclerView mRecyclerView;
    /**
     * Created in onViewCreated. onDataLoaded, onMusicChanged, applySkin and onTextChanged all
     * dereference it, so it must exist before reloadData or applySkin runs.
     */
    private SearchAdapter adapter;
    /**
     * Read by onBindViewHolder and by each SearchViewHolder constructor, so rows created later use
     * whatever skin was current at that moment. applySkin replaces it with the application's
     * config.
     */
    private SkinConfig skin;
    /**
     * The single set used three ways: it is queried for the song list, handed to the player, and
     * handed to the set dialog. The player therefore receives this set, not the filtered rows on
     * screen.
     */
    private MusicSet allMusic;
    @BindView(R.id.main_title_layout)
    View mTitleLayout;
    @BindView(R.id.layout_list_empty)
    View mEmptyView;
    @BindView(R.id.main_search_edittext)
    EditText mSearch;
    @BindView(R.id.main_search_youtube)
    TextView mYoutubeTitle;
    @BindView(R.id.main_search_youtube_arrow)
    ImageView mArrowImage;
    @BindView(R.id.main_search_cancel)
    View mCancel;

    public FragmentSearch() {
        this.allMusic = MusicSet.createDefault();
        this.skin = MyApplication.app.skinConfig;
    }

    @Override
    public void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        mRecyclerView.setEmptyView(mEmptyView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is built and attached before the text listener is added and before
        // reloadData runs, because both of those paths end in adapter calls.
        adapter = new SearchAdapter(inflater);
        adapter.setHasStableIds(true);
        mRecyclerView.setAdapter(adapter);
        mSearch.addTextChangedListener(this);
        ((BaseActivity) activity).setActionBarHeight(mTitleLayout);

        // reloadData calls loadData, and the list fills once the loaded result reaches
        // onDataLoaded.
        reloadData();
        applySkin();

        // Focus and the soft keyboard are given to the search box at once. t() hides the keyboard
        // again.
        mSearch.requestFocus();
        InputMethodUtil.showSoftInput(mSearch, activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected Object queryData() {
        // The returned List<Music> is what onDataLoaded later casts back.
        return MusicLoader.getInstance().getMusicList(allMusic);
    }

    @Override
    protected void onDataLoaded(Object object) {
        // Unchecked cast that relies on queryData returning a List<Music>. setSongs copies the
        // songs and filters them with the current keyword.
        adapter.setSongs((List<Music>) object);
    }

    @Override
    public void reloadData() {
        loadData();
    }

    @Override
    public void onMusicChanged(Music music) {
        // Only the playing reference changes, but every row is rebound so the highlight moves to
        // the new song.
        adapter.setPlayingMusic(music);
    }

    @Override
    public void applySkin() {
        skin = MyApplication.app.skinConfig;
        applySkinToView(mEmptyView, skin);

        mArrowImage.setImageResource(skin.isNight() ? R.drawable.ic_list_arrow : R.drawable.ic_list_arrow_night_2);
        mTitleLayout.setBackgroundColor(skin.getTitleBackground());
        // Fixed translucent white whatever the skin: text at alpha 0xCC (about 80%), hint at 0x80
        // (about 50%).
        mSearch.setTextColor(0xCCFFFFFF);
        mSearch.setHintTextColor(0x80ffffff);
        mYoutubeTitle.setTextColor(skin.getTextColor());
        // Rebinding makes onBindViewHolder reread the new skin's text and highlight colors.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // A null sequence clears the filter just as an empty one does. Otherwise the query is
        // trimmed and lowercased once here, so filter can compare it directly with lowercased
        // titles and artists; for example "  Queen " becomes "queen".
        if (s == null) {
            adapter.filter(null);
        } else {
            adapter.filter(s.toString().trim().toLowerCase());
        }
    }

    /**
     * Keeps every loaded song in allSongs and the rows to show in filteredSongs. Adapter positions
     * always index filteredSongs.
     */
    private class SearchAdapter extends BaseRecyclerAdapter {
        private final List<Music> allSongs = new ArrayList<>();
        private final List<Music> filteredSongs = new ArrayList<>();
        private LayoutInflater inflater;
        private Music playingMusic;
        /**
         * Last keyword given to filter, already trimmed and lowercased. It is kept so setSongs can
         * reapply it when data reloads in the middle of a search.
         */
        private String keyword;

        public SearchAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setSongs(List<Music> songs) {
            allSongs.clear();
            // The songs are copied into the adapter's own list, so the caller's list is not held.
            allSongs.addAll(songs);
            filter(keyword);
        }

        public void filter(String keyword) {
            this.keyword = keyword;
            filteredSongs.clear();
            // A null or empty keyword shows every song and hides the cancel button. Otherwise the
            // cancel button shows and a song is kept when its lowercased title or artist contains
            // the keyword; for example "love" keeps a song titled "Glove".
            if (StringUtils.isEmpty(keyword)) {
                mCancel.setVisibility(View.GONE);
                filteredSongs.addAll(allSongs);
            } else {
                mCancel.setVisibility(View.VISIBLE);
                for (Music song : allSongs) {
                    if (song.getTitle().toLowerCase().contains(keyword) ||
                            song.getArtist().toLowerCase().contains(keyword)) {
                        filteredSongs.add(song);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public void setPlayingMusic(Music music) {
            playingMusic = music;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return filteredSongs != null ? filteredSongs.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            SearchViewHolder searchViewHolder = (SearchViewHolder) holder;
            // position indexes the filtered list, not the full one.
            Music music = filteredSongs.get(position);
            ImageLoader.load(searchViewHolder.albumImage, music, skin.getIcon(-1));
            searchViewHolder.titleText.setText(music.getTitle());
            searchViewHolder.artistText.setText(music.getArtist());

            // A matching row colors both lines with the highlight color. Every other row resets
            // both colors, which recycled holders need because a holder may last have shown the
            // playing song.
            boolean isPlaying = music.equals(playingMusic);
            if (isPlaying) {
                searchViewHolder.titleText.setTextColor(skin.highlightColor);
                searchViewHolder.artistText.setTextColor(skin.highlightColor);
            } else {
                searchViewHolder.titleText.setTextColor(skin.getTextColor());
                searchViewHolder.artistText.setTextColor(skin.getSubTextColor());
            }

            // The state indicator is hidden on every search row.
            searchViewHolder.stateView.setVisibility(View.GONE);
            // The holder keeps its bound song so onClick knows which song to act on.
            searchViewHolder.music = music;
            // The menu listener is set on each bind, while the row listener is set once in the
            // constructor. Both go to the same onClick.
            searchViewHolder.menuImage.setOnClickListener(searchViewHolder);
        }

        @Override
        public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SearchViewHolder viewHolder;
            // Inflated without a parent, so the item root's layout_ attributes are not turned into
            // LayoutParams here.
            View convertView = inflater.inflate(R.layout.fragment_music_list_item, null);
            viewHolder = new SearchViewHolder(convertView);
            return viewHolder;
        }
    }

    /**
     * Row views are looked up and styled once, from the skin current at creation. The holder also
     * serves as click listener for the whole row and for its menu icon.
     */
    private class SearchViewHolder extends BaseViewHolder implements View.OnClickListener {

        ImageView albumImage, menuImage;
        TextView titleText, artistText;
        View splitter;
        View stateView;
        Music music;

        public SearchViewHolder(View convertView) {
            super(convertView);
            albumImage = (ImageView) convertView.findViewById(R.id.music_item_album);
            menuImage = (ImageView) convertView.findViewById(R.id.music_item_menu);
            titleText = (TextView) convertView.findViewById(R.id.music_item_title);
            artistText = (TextView) convertView.findViewById(R.id.music_item_artist);
            // The splitter may be absent from the item layout, hence the null check before
            // coloring it.
            splitter = convertView.findViewById(R.id.music_item_splite);
            stateView = convertView.findViewById(R.id.music_item_state);

            menuImage.setImageResource(skin.isNight() ? R.drawable.ic_item_menu : R.drawable.ic_item_menu_w);
            if (splitter != null)
                splitter.setBackgroundColor(skin.getSplitterColor());
            stateView.setBackgroundColor(skin.highlightColor);

            itemView.setOnClickListener(this);
            ViewUtil.setBackground(itemView, skin.getAccentColor());
        }

        @Override
        public void onClick(View v) {
            // The menu icon opens MusicSetDialog for this song and the default set. Any other
            // click hides the keyboard first, then plays the song with the default set.
            if (v == menuImage) {
                MusicSetDialog.newInstance(music, allMusic).a(Z(), null);
            } else {
                InputMethodUtil.hideSoftInput(mSearch, activity);
                MusicPlayService.play(activity, allMusic, music);
            }
        }

    }

    @Override
    public void t() {
        super.t();
        // Hides the keyboard after the superclass step.
        InputMethodUtil.hideSoftInput(mSearch, activity);
    }

    public static FragmentSearch newInstance() {
        return new FragmentSearch();
    }

    /**
     * The binding class routes the back, cancel and YouTube views here, and the switch tells them
     * apart by id.
     */
    @OnClick({R.id.main_search_back, R.id.main_search_cancel, R.id.fragment_search_youtube})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.main_search_back:
                onBackPressed();
                break;
            case R.id.main_search_cancel:
                // Clearing the text fires onTextChanged with an empty sequence, which restores the
                // full list and hides the cancel button.
                mSearch.setText("");
                break;
            case R.id.fragment_search_youtube:
                // The YouTube search gets the raw text, which is not trimmed or lowercased like
                // the filter keyword. A null Editable becomes an empty string.
                String keyword = mSearch.getText() != null ? mSearch.getText().toString() : "";
                ActivityYoutubeWeb.startSearch(activity, keyword);
                break;
        }
    }

}
