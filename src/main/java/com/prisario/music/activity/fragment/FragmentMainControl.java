/*
 * Shows a compact now-playing bar: a progress bar, a swipeable pager of track cards, and
 * play/pause, next and queue buttons. onBindView reads the player's current track and shuffle
 * flag, builds musicList, and then applies play state and theme. The other overridden callbacks
 * (track, progress, state, list, mode, theme) keep the views in step afterwards. musicList is the
 * single source for the adapter, the holders and the page-to-track mapping in onPageSelected. The
 * target argument picks one of three skins, and any value but 0 disables the buttons and card
 * clicks.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.dialog.DialogQueueList;
import com.prisario.music.entity.Music;
import image.ImageLoader;
import com.prisario.music.model.player.MusicPlayer;
import com.prisario.music.model.skin.SkinColorInfo;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.model.skin.SkinManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.DisplayConfig;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentMainControl extends BaseFragment implements LoopViewPager.OnPageChangeListener {
    @BindView(R.id.main_music_progress)
    ProgressBar mProgressView;                // 当前歌曲进度显示
    @BindView(R.id.main_control_pager)
    LoopViewPager mViewPager;    // 歌曲信息
    @BindView(R.id.main_control_play_pause)
    ImageView mPlayPauseView;                    //播放暂停按钮
    @BindView(R.id.main_control_next)
    ImageView mNextView;
    @BindView(R.id.main_control_list)
    ImageView mMenuView;
    private View rootView;
    private Music currentMusic;
    private MainControlAdapter adapter;
    /**
     * True while the player is in shuffle mode; musicList then follows the shuffle order instead
     * of the plain list.
     */
    private boolean customQueue;
    /**
     * Skin whose colors bind uses and whose light flag createSkin checks; it starts as a copy of
     * the global skin config and is replaced in onThemeChanged.
     */
    private SkinConfig currentSkin = MyApplication.instance.skinConfig.copy();

    /**
     * 0 is the interactive default, 1 and 2 select the play and blurred backgrounds in createSkin.
     */
    private int target = 0;

    /**
     * The value is stored under "target", which onBindView reads back; values other than 1 or 2
     * get the global skin, but only 0 enables the buttons.
     */
    public static FragmentMainControl newInstance(int target) {
        Bundle args = new Bundle();
        args.putInt("target", target);
        FragmentMainControl fragment = new FragmentMainControl();
        fragment.g(args);
        return fragment;
    }

    /**
     * Pages in pager order; never empty after onMusicListChanged and may hold repeated entries, so
     * positions are not player indices.
     */
    private final List<Music> musicList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_control;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // The current track and shuffle flag must be read before onMusicListChanged below, which
        // uses customQueue to pick the order.
        currentMusic = getMusicPlayer().getCurrentMusic();
        customQueue = getMusicPlayer().getPlayMode().isShuffle();
        if (i() != null) target = i().getInt("target", 0);
        // rootView and adapter are set before the calls below: onThemeChanged paints rootView and
        // walks the adapter's holders, and onMusicListChanged only notifies and scrolls when
        // adapter is non-null.
        this.rootView = rootView;
        adapter = new MainControlAdapter(inflater);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);
        onMusicStateChanged(MyApplication.instance.getPlayController().isPlaying());
        onMusicListChanged();
        onThemeChanged();
    }

    @Override
    public void s() {
        super.s();
        // Re-reads the current track and position from the player after super.s(), so the bar
        // matches playback.
        onMusicChanged(getMusicPlayer().getCurrentMusic());
        onMusicProgressChanged(MyApplication.instance.getPlayController().getCurrentPosition());
    }

    @Override
    public void onMusicProgressChanged(int progress) {
        // Progress is in the same units as the max taken from getDuration in onMusicChanged.
        this.mProgressView.setProgress(progress);
    }

    @Override
    public void onMusicStateChanged(boolean isPlaying) {
        this.mPlayPauseView.setSelected(isPlaying);
    }

    @Override
    public void onMusicChanged(Music music) {
        // A null track is ignored, leaving currentMusic and the bar as they were.
        if (music != null) {
            currentMusic = music;
            mProgressView.setMax(music.getDuration());
            // Jumps without animation to the first page holding the track; with two songs doubled
            // to four pages, the second song sits at pages 1 and 3 and page 1 is chosen.
            scrollToCurrent();

            // Rebinds every existing holder from musicList by its position, so visible cards pick
            // up the new data without a full adapter refresh.
            for (BaseRecyclerAdapter.ViewHolder viewHolder : adapter.getHolders()) {
                MainControlHolder holder = (MainControlHolder) viewHolder;
                holder.bind(musicList.get(holder.getPosition()), adapter.isLoopable());
            }
        }
    }

    private void scrollToCurrent() {
        int index = indexOfMusic(currentMusic);
        mViewPager.setCurrentItem(index, false);
    }

    /**
     * Linear search with the player's isSameMusic; the first match wins, and a track that is not
     * found falls back to page 0.
     */
    private int indexOfMusic(Music music) {
        MusicPlayer player = getMusicPlayer();
        for (int i = 0; i < musicList.size(); i++) {
            if (player.isSameMusic(musicList.get(i), music)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onMusicListChanged() {
        List<Music> list = getMusicPlayer().getMusicList();
        // Rebuilt from scratch on every call, so no stale page survives a list change.
        musicList.clear();
        if (customQueue) {
            // The shuffle order holds indices into the player's list; indices at or past
            // list.size() are skipped, e.g. order [2, 0, 5] on a 3-track list yields tracks 2 and
            // 0.
            for (Integer x : getMusicPlayer().getShuffleOrder()) {
                if (x < list.size()) {
                    musicList.add(list.get(x));
                }
            }
        } else {
            musicList.addAll(list);
        }
        // An empty player list still yields one placeholder page, so the adapter and holder
        // lookups always have an entry at position 0.
        if (musicList.isEmpty()) {
            musicList.add(Music.createEmpty());
        }else if (musicList.size() == 2) {
            // two songs are repeated, giving the looping pager four pages
            for (int i = 0; i < 2; i++) {
                musicList.add(musicList.get(i));
            }
        }
        // After notifying, the pager is re-centered on the current track and the progress redrawn.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            scrollToCurrent();
            onMusicProgressChanged(MyApplication.instance.getPlayController().getCurrentPosition());
        }
    }

    @Override
    public void onPlayModeChanged() {
        // Only a flip of the shuffle flag rebuilds the list; other mode changes leave the pages
        // alone.
        boolean isCustomQueue = getMusicPlayer().getPlayMode().isShuffle();
        if (customQueue != isCustomQueue) {
            customQueue = isCustomQueue;
            onMusicListChanged();
        }
    }

    @Override
    public void onThemeChanged() {
        // The new skin replaces currentSkin before the holders are rebound, so bind reads its
        // colors and album placeholder.
        currentSkin = createSkin();
        rootView.setBackgroundColor(currentSkin.getBackgroundColor());
        mProgressView.setProgressDrawable(currentSkin.getProgressDrawable());

        mPlayPauseView.setColorFilter(currentSkin.getIconColor());
        mNextView.setColorFilter(currentSkin.getIconColor());
        mMenuView.setColorFilter(currentSkin.getIconColor());

        // Buttons work only for target 0; other targets show them tinted but disabled.
        mPlayPauseView.setEnabled(isTargetDefault());
        mNextView.setEnabled(isTargetDefault());
        mMenuView.setEnabled(isTargetDefault());

        for (BaseRecyclerAdapter.ViewHolder viewHolder : adapter.getHolders()) {
            MainControlHolder holder = (MainControlHolder) viewHolder;
            holder.bind(musicList.get(holder.getPosition()), adapter.isLoopable());
        }

    }

    private SkinConfig createSkin() {
        SkinConfig config;
        // target 1 takes a fresh config with the play-screen background and leaves the other
        // fields as a new SkinConfig has them.
        if (target == 1) {
            config = new SkinConfig();
            config.background = SkinManager.getPlayBackground(activity);
        } else if (target == 2) {
            config = new SkinConfig();
            config.background = SkinManager.getBlurBackground(activity);
            // For target 2 the color style comes from the global skin when that is dark; when the
            // global skin is light, a style is derived from SkinManager color info only if the
            // previous skin was null or light, otherwise the previous dark style is reused.
            if (!MyApplication.instance.skinConfig.isLight()) {
                config.colorStyle = MyApplication.instance.skinConfig.colorStyle;
            } else if (currentSkin == null || currentSkin.isLight()) {
                SkinColorInfo colorInfo = SkinManager.getColorInfo(activity);
                config.colorStyle = SkinManager.createColorStyle(activity, colorInfo);
            } else {
                config.colorStyle = currentSkin.colorStyle;
            }
        } else {
            // Default and unknown targets use the global config object itself, so later changes to
            // it show through.
            config = MyApplication.instance.skinConfig;
        }
        return config;
    }

    private boolean isTargetDefault() {
        return target == 0;
    }

    /**
     * Pager adapter over musicList; it keeps no list of its own, so each change to musicList needs
     * notifyDataSetChanged.
     */
    private class MainControlAdapter extends BaseRecyclerAdapter {

        private LayoutInflater inflater;
        /**
         * Whether the artist line shows the swipe hint; it starts from DisplayConfig's slide-tip
         * flag and is cleared on the first user swipe.
         */
        private boolean loopEnabled;

        MainControlAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.loopEnabled = DisplayConfig.getInstance().isShowSlideTip();
        }

        private boolean isLoopable() {
            // With a single page, such as the empty placeholder, the hint is never shown even when
            // the flag is on.
            return loopEnabled && getCount() > 1;
        }

        @Override
        public int getCount() {
            return musicList.size();
        }

        @Override
        public ViewHolder onCreateHolder(int viewType) {
            return new MainControlHolder(inflater.inflate(R.layout.item_main_control_pager, null));
        }

        @Override
        public void onBindHolder(ViewHolder holder) {
            Music music = musicList.get(holder.getPosition());
            ((MainControlHolder) holder).bind(music, isLoopable());
        }

        @Override
        public boolean isHolderChanged(ViewHolder holder) {
            MainControlHolder mainHolder = (MainControlHolder) holder;
            // A holder counts as changed when the track at its position no longer equals, by
            // Music.equals, the one it last bound.
            return !musicList.get(holder.getPosition()).equals(mainHolder.music);
        }
    }

    /**
     * Card for one track; music remembers the bound track for isHolderChanged and updateArtist.
     */
    private class MainControlHolder extends BaseRecyclerAdapter.ViewHolder implements View.OnClickListener {
        TextView titleView;          //歌曲名
        TextView artistView;        //歌手名
        ImageView albumView;
        Music music;

        MainControlHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_main_control_title);
            artistView = itemView.findViewById(R.id.item_main_control_artist);
            albumView = itemView.findViewById(R.id.item_main_control_album);
            // Only target 0 cards open the full player on tap.
            if (isTargetDefault())
                itemView.setOnClickListener(this);
        }

        void bind(Music music, boolean loopable) {
            this.music = music;
            // The album placeholder follows the current skin's light or dark flag.
            ImageLoader.loadAlbum(albumView, music, currentSkin.isLight() ? R.drawable.ic_control_album : R.drawable.ic_control_album_night);
            titleView.setText(music.getTitle());
            // When the hint applies it replaces the artist name.
            if (loopable) {
                artistView.setText(R.string.sliding_to_swtich);
            } else {
                artistView.setText(music.getArtist());
            }
            titleView.setTextColor(currentSkin.getTitleColor());
            artistView.setTextColor(currentSkin.getArtistColor());
        }

        /**
         * Refreshes only the artist line after the hint is switched off; before any bind the text
         * falls back to the literal "Artist".
         */
        void updateArtist(boolean loopable) {
            if (loopable) {
                artistView.setText(R.string.sliding_to_swtich);
            } else {
                artistView.setText(music != null ? music.getArtist() : "Artist");
            }
        }

        @Override
        public void onClick(View v) {
            AndroidUtil.start(activity, MusicPlayActivity.class);
        }
    }

    @OnClick({R.id.main_control_play_pause, R.id.main_control_next, R.id.main_control_list})
    public void onViewClicked(View view) {
        // The first two buttons forward action strings to MusicPlayService; the list button builds
        // a DialogQueueList and passes it the activity's e() result.
        switch (view.getId()) {
            case R.id.main_control_play_pause:
                MusicPlayService.sendAction(activity, "music_action_play_pause");
                break;
            case R.id.main_control_next:
                MusicPlayService.sendAction(activity, "music_action_next");
                break;
            case R.id.main_control_list:
                DialogQueueList.newInstance().a(((BaseActivity) activity).e(), null);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float value, int valueInt) {
    }

    @Override
    public void onPageSelected(int position, boolean fromUser) {
        // Only selections flagged fromUser start playback; other page changes just move the pager.
        if (fromUser) {
            // The first user swipe while the hint is showing turns it off, saves that in
            // DisplayConfig and rewrites every visible artist line.
            if (adapter.isLoopable()) {
                adapter.loopEnabled = false;
                DisplayConfig.getInstance().setShowSlideTip(false);
                for (BaseRecyclerAdapter.ViewHolder holder : adapter.getHolders()) {
                    ((MainControlHolder) holder).updateArtist(adapter.isLoopable());
                }
            }
            // Pages map back to player indices through indexOf; with two songs doubled to four
            // pages, page 3 holds the same Music object as page 1, so both ask indexOf about the
            // second song.
            int pos = getMusicPlayer().indexOf(musicList.get(position));
            MusicPlayService.playAtIndex(activity, pos);
        }
    }

    @Override
    public void onPageScrollStateChanged(int newState) {
    }
}
