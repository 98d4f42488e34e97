/*
 * Drives the now-playing screen. It copies player state (current track, position, play state, play
 * mode, skin) into the bound views and into a swipeable pager of cover and lyrics pages, and turns
 * taps, swipes and seek drags into commands sent through MusicPlayService. onInitView reads the
 * current track and queue mode, then creates the pager adapter and helper before calling
 * updateMusicList, because setMusicList notifies that adapter and scrolls the pager. The
 * fragment's musicList is shared by the adapter, the page callbacks and scrollToCurrentMusic.
 * Player callbacks such as onMusicChanged, updateProgress and onPlayStateChanged update the fixed
 * views and also every live page holder.
 */
package com.prisario.music.activity.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import br.com.carlosrafaelgn.fplay.visualizer.SimpleVisualizerJni;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.adapter.BaseRecyclerAdapter.ViewHolder;
import com.prisario.music.activity.ActivityVisualizer;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.DialogAddPlaylist;
import com.prisario.music.dialog.DialogLrcSearch;
import com.prisario.music.dialog.DialogPlayMore;
import com.prisario.music.entity.Music;
import com.prisario.music.model.equalizer.EqualizerDialogManager;
import equalizer.EqualizerManager;
import com.prisario.music.model.equalizer.VisualizerView;
import image.ImageLoader;
import com.prisario.music.model.lrc.LrcLoader;
import com.prisario.music.model.lrc.LrcTask;
import com.prisario.music.model.lrc.LrcView;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.DisplayConfig;
import com.prisario.music.view.MusicPlayAdLayout;
import com.prisario.music.view.RotationalImageView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.viewpager.PagerHelper;
import com.prisario.music.view.viewpager.ViewPager;
import com.lb.library.AndroidUtil;
import util.ScreenUtil;
import com.lb.library.TimeUtil;
import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Acts as its own seek bar listener and page change listener; onInitView registers both.
 */
public class FragmentPlayContent extends BaseFragment
        implements SeekBar.OnSeekBarChangeListener, ViewPager.OnPageChangeListener {

    @BindView(R.id.music_play_artist)
    TextView mArtistView;

    @BindView(R.id.fragment_play_bottom_party)
    View mBottomLayout;

    @BindView(R.id.music_play_curr_time)
    TextView mCurrTimeView;

    @BindView(R.id.music_play_control_equalizer)
    ImageView mEqualizerView;

    @BindView(R.id.music_play_control_favourite)
    ImageView mFavouriteView;

    @BindView(R.id.music_play_lrc)
    LrcView mLrcView;

    @BindView(R.id.music_play_control_model)
    ImageView mModelView;

    @BindView(R.id.music_play_control_next)
    ImageView mNextView;

    @BindView(R.id.music_play_control_play_pause)
    ImageView mPlayPauseView;

    @BindView(R.id.music_play_control_previous)
    ImageView mPreviousView;

    @BindView(R.id.music_play_progress)
    SeekBar mProgressView;

    @BindView(R.id.main_title_layout)
    LinearLayout mTitleLayout;

    @BindView(R.id.music_play_title)
    TextView mTitleView;

    @BindView(R.id.music_play_total_time)
    TextView mTotalTimeView;

    @BindView(R.id.music_play_flipper)
    ViewFlipper mViewFlipper;

    @BindView(R.id.recycler_viewpager)
    ViewPager mViewPager;

    @BindView(R.id.music_play_control_visualizer)
    ImageView mVisualizerButton;

    @BindView(R.id.music_play_visualizer)
    VisualizerView mVisualizerView;
    /**
     * Page adapter whose item count and contents come straight from musicList.
     */
    private PlayPagerAdapter pagerAdapter;
    /**
     * Page transformer installed on the pager; scrollToCurrentMusic also applies it by hand after
     * a jump.
     */
    private PagerHelper pagerHelper;
    /**
     * Cleared and refilled in place rather than replaced, so the adapter, which reads this same
     * instance, always sees the current contents.
     */
    private final List<Music> musicList = new ArrayList<>();
    /**
     * Queue mode as last applied to musicList; updateModel compares it with the player config so
     * the list is rebuilt only when the mode actually flips.
     */
    private boolean queueMode;
    /**
     * Track the screen is showing; updateProgress, bindMusic and the click actions check it for
     * null before use.
     */
    private Music currentMusic;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_content;
    }

    @Override
    protected void onInitView(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        currentMusic = getPlayer().getCurrentMusic();
        queueMode = getPlayer().getConfig().isQueueMode();
        // Disables the animation on the first shown child, so a lyrics panel restored below
        // appears at once instead of sliding in.
        mViewFlipper.setAnimateFirstView(false);
        // Child 1 of the flipper is the lyrics side, matching the index the toggle in
        // onViewClicked uses.
        if (DisplayConfig.getInstance().isShowLrc()) {
            mViewFlipper.setDisplayedChild(1);
        }

        // Paired with unregisterVisualizer in g(), so the visualizer view stops receiving data
        // once the fragment is torn down.
        EqualizerManager.getInstance().registerVisualizer(mVisualizerView);
        // Top-to-bottom gradient behind the title bar; the landscape branch below uses the same
        // two colors in reverse order behind the bottom controls.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xcc000000, 00000000});
        ViewUtil.setBackground(mTitleLayout, gradientDrawable);
        ((BaseActivity) activity).setActionBarHeight(mTitleLayout);

        // The visualizer button is hidden whenever the native visualizer reports it is not
        // enabled.
        if (!SimpleVisualizerJni.isIsEnabled())
            mVisualizerButton.setVisibility(View.GONE);

        if (ScreenUtil.isLandscape(activity)) {
            GradientDrawable gradientDrawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{00000000, 0xcc000000});
            ViewUtil.setBackground(mBottomLayout, gradientDrawable1);
        }
        // Built before updateMusicList runs, since setMusicList calls notifyDataSetChanged on this
        // adapter.
        pagerAdapter = new PlayPagerAdapter(layoutInflater);
        mViewPager.setAdapter(pagerAdapter);
        pagerHelper = new PagerHelper();
        mViewPager.setPageTransformer(false, pagerHelper);
        mViewPager.addOnPageChangeListener(this);
        mProgressView.setOnSeekBarChangeListener(this);
        updateMusicList();
        applySkin();
        // Syncs the play button, visualizer and cover rotation with the current play state once,
        // before any state-change callback arrives.
        onPlayStateChanged(MyApplication.app.isPlaying());
        updateModel();
    }

    @Override
    public void s() {
        super.s();
        // After the superclass runs, progress is refreshed from the player's current position so
        // the seek bar and lyrics are current.
        updateProgress(MyApplication.app.getPlayer().getPosition());
    }

    /**
     * Always refreshes the mode icon; rebuilds the list only on a queue-mode change, e.g. turning
     * queue mode on replaces the full playlist with just the queued entries.
     */
    @Override
    public void updateModel() {
        mModelView.setImageResource(getPlayer().getConfig().getModelIcon());
        boolean currentQueue = getPlayer().getConfig().isQueueMode();
        if (queueMode != currentQueue) {
            queueMode = currentQueue;
            updateMusicList();
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        // A null track is ignored, so the screen keeps showing the previous one.
        if (music != null) {
            currentMusic = music;
            // The seek bar maximum is the track duration, so progress values share the duration's
            // units.
            mProgressView.setMax(music.getDuration());
            mTotalTimeView.setText(TimeUtil.formatDuration(music.getDuration()));
            mFavouriteView.setSelected(music.isFavorite());
            LrcLoader.load(LrcTask.create(mLrcView, currentMusic, false));
            mTitleView.setText(music.getTitle());
            mArtistView.setText(music.getArtist());
            // The adapter is notified before scrolling so the page positions used by
            // scrollToCurrentMusic match the current musicList.
            pagerAdapter.notifyDataSetChanged();
            scrollToCurrentMusic();
            updateProgress(MyApplication.app.getPlayer().getPosition());
            // Rebinding each holder with its own track re-checks it against the new currentMusic,
            // so only the new track's page gets the live lyrics position and every cover picks up
            // the play state.
            for (ViewHolder viewHolder : pagerAdapter.getViewHolders()) {
                PlayPagerHolder holder = (PlayPagerHolder) viewHolder;
                holder.bindMusic(holder.music);
            }
        }
    }

    /**
     * Jumps the pager to the page of currentMusic. Example: in queue mode with two shown entries
     * and player index 3, index 3 is out of range, so the position comes from
     * musicList.indexOf(currentMusic). A negative player index is passed through unchanged.
     */
    private void scrollToCurrentMusic() {
        int currentIndex = getPlayer().getCurrentIndex();
        // the player's index may point to another entry of the shown list, so look the music up instead
        if (currentIndex >= 0 && (currentIndex >= musicList.size() || !musicList.get(currentIndex).equals(currentMusic))) {
            currentIndex = musicList.indexOf(currentMusic);
        }
        // A jump made in code is not fromUser, so onPageSelected does not start playback again.
        mViewPager.setCurrentItem(currentIndex, false);
        // Runs the page transformer over each holder's view straight after the jump, so their look
        // matches the new position without waiting for a scroll.
        for (ViewHolder viewHolder : pagerAdapter.getViewHolders()) {
            pagerHelper.transformPage(viewHolder.itemView);
        }
    }

    /**
     * Feeds one position to the seek bar, the time label and the main lyrics view; among the
     * pages, only the one holding currentMusic gets it, and the other pages' lyrics are left as
     * they are.
     */
    @Override
    public void updateProgress(int progress) {
        mProgressView.setProgress(progress);
        mCurrTimeView.setText(TimeUtil.formatDuration(progress));
        mLrcView.setProgress(progress);
        if (currentMusic != null) {
            for (ViewHolder viewHolder : pagerAdapter.getViewHolders()) {
                PlayPagerHolder holder = (PlayPagerHolder) viewHolder;
                if (currentMusic.equals(holder.music)) {
                    holder.lrcView.setProgress(progress);
                }
            }
        }
    }

    @Override
    public void onPlayStateChanged(boolean currentState) {
        mPlayPauseView.setSelected(currentState);
        // The stored visualizer data is cleared on every state change, so a paused visualizer does
        // not keep drawing the last frame it was given.
        mVisualizerView.setValid(currentState);
        mVisualizerView.setData(null);
        for (ViewHolder viewHolder : pagerAdapter.getViewHolders()) {
            ((PlayPagerHolder) viewHolder).coverView.setRotateEnabled(currentState);
        }
    }

    @Override
    public void updateMusicList() {
        setMusicList(getPlayer().getMusicList());
    }

    /**
     * Rebuilds the shown list from the player's list. Example: with 5 tracks and queue indexes [1,
     * 8], only track 1 is kept because 8 is out of range. An empty result gets one placeholder
     * from Music.createEmpty, so the pager always has a page.
     */
    public void setMusicList(List<Music> musicList) {
        this.musicList.clear();
        if (queueMode) {
            // in queue mode only the queued positions of the list are shown
            for (int i : getPlayer().getQueueIndexes()) {
                if (i < musicList.size()) {
                    this.musicList.add(musicList.get(i));
                }
            }
        } else {
            this.musicList.addAll(musicList);
        }
        if (this.musicList.isEmpty()) {
            this.musicList.add(Music.createEmpty());
        }
        // Before binding, or after unbinding, mViewPager is null; only the list is updated then,
        // and the pager is refreshed later.
        if (mViewPager != null) {
            pagerAdapter.notifyDataSetChanged();
            scrollToCurrentMusic();
            updateProgress(MyApplication.app.getPlayer().getPosition());
        }
    }

    @Override
    public void refreshLrc() {
        for (ViewHolder viewHolder : pagerAdapter.getViewHolders()) {
            PlayPagerHolder holder = (PlayPagerHolder) viewHolder;
            holder.bindMusic(holder.music);
        }
        LrcLoader.load(LrcTask.create(mLrcView, currentMusic, false));
    }

    /**
     * Recolors the controls from the current skin; holders created later take the theme color in
     * their constructor instead.
     */
    @Override
    public void applySkin() {
        SkinConfig skinConfig = MyApplication.app.skinManager.getConfig();
        mCurrTimeView.setTextColor(skinConfig.getTextColor());
        mTotalTimeView.setTextColor(skinConfig.getTextColor());
        mModelView.setColorFilter(skinConfig.getColorFilter());
        mPlayPauseView.setColorFilter(skinConfig.getColorFilter());
        mNextView.setColorFilter(skinConfig.getColorFilter());
        mPreviousView.setColorFilter(skinConfig.getColorFilter());
        mEqualizerView.setColorFilter(skinConfig.getColorFilter());
        mVisualizerView.setColorWithAlpha(128, skinConfig.themeColor);
        mProgressView.setProgressDrawable(skinConfig.getProgressDrawable());
        mProgressView.setThumbColorFilter(skinConfig.getColorFilter());
        mLrcView.setColor(skinConfig.themeColor);
        for (ViewHolder viewHolder : pagerAdapter.getViewHolders()) {
            ((PlayPagerHolder) viewHolder).lrcView.setColor(skinConfig.themeColor);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position, boolean fromUser) {
        // Only selections made by a swipe start playback. The page's music is mapped back to the
        // player's index because in queue mode positions differ. For example, with queue [4, 7],
        // page 1 plays entry 7.
        if (fromUser) {
            int index = getPlayer().getMusicIndex(musicList.get(position));
            MusicPlayService.playIndex(activity, index);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only changes flagged fromUser are forwarded, as a seek action carrying the new progress
     * value.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            MusicPlayService.sendAction(activity, "music_action_seek", progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Pager adapter with one page per musicList entry, reading the outer fragment's list by holder
     * position.
     */
    private class PlayPagerAdapter extends BaseRecyclerAdapter {

        private LayoutInflater inflater;

        @Override
        public int getItemCount() {
            return musicList.size();
        }

        PlayPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ViewHolder onCreateViewHolder(int viewType) {
            return new PlayPagerHolder(inflater.inflate(R.layout.item_music_play_pager, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder) {
            Music music = musicList.get(holder.getPosition());
            PlayPagerHolder playPagerHolder = (PlayPagerHolder) holder;
            playPagerHolder.bindMusic(music);
        }

        /**
         * Reports a holder as stale when the track now at its position is not the one it last
         * bound; e.g. after switching into queue mode, position 0 may hold a different track.
         */
        @Override
        public boolean isItemChanged(ViewHolder holder) {
            PlayPagerHolder pagerHolder = (PlayPagerHolder) holder;
            return !musicList.get(holder.getPosition()).equals(pagerHolder.music);
        }
    }

    /**
     * One pager page: a rotating cover and a lyrics view, both forwarding clicks to onViewClicked
     * with the page view.
     */
    private class PlayPagerHolder extends ViewHolder implements View.OnClickListener {
        ViewFlipper flipper;
        RotationalImageView coverView;
        MusicPlayAdLayout adLayout;
        LrcView lrcView;
        /**
         * Track last bound to this page; isItemChanged and updateProgress compare against it.
         */
        Music music;
        Animation fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.adv_fade_in);
        Animation fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.adv_fade_out);

        PlayPagerHolder(View view) {
            super(view);
            flipper = (ViewFlipper) view.findViewById(R.id.item_pager_flipper);
            coverView = (RotationalImageView) view.findViewById(R.id.item_pager_image);
            adLayout = (MusicPlayAdLayout) view.findViewById(R.id.music_play_native_ad_layout);
            lrcView = (LrcView) view.findViewById(R.id.item_pager_lrc);
            // Starts with the current theme color, since applySkin only recolors holders that
            // already exist.
            lrcView.setColor(MyApplication.app.skinManager.themeColor);
            coverView.setOnClickListener(this);
            lrcView.setOnClickListener(this);
        }

        /**
         * Stores the track, syncs the cover rotation with play state, and loads the cover and
         * lyrics. Only when the track is the current one does its lyrics view jump to the player's
         * position.
         */
        void bindMusic(Music music) {
            this.music = music;
            coverView.setRotateEnabled(MyApplication.app.isPlaying());
            ImageLoader.display(coverView, music, 1, R.drawable.th_music_circle);
            LrcLoader.load(LrcTask.create(lrcView, music, true));
            if (music != null && music.equals(currentMusic)) {
                lrcView.setProgress(MyApplication.app.getPlayer().getPosition());
            }
        }

        @Override
        public void onClick(View v) {
            // a click on the cover or the lyrics counts as a click on the whole page
            onViewClicked(itemView);
        }
    }

    /**
     * Detaches the page listener and unregisters the visualizer before the superclass runs,
     * undoing what onInitView registered.
     */
    @Override
    public void g() {
        mViewPager.removeOnPageChangeListener(this);
        EqualizerManager.getInstance().unregisterVisualizer(mVisualizerView);
        super.g();
    }

    /**
     * Dispatches every bound click by view id. The actions on the current track (favourite, lyrics
     * search, more, add) run only when currentMusic is non-null and its id is not -1.
     */
    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_play_pager:
            case R.id.music_play_flipper_next:
                // Flips the stored lyrics flag and shows the matching side: e.g. flag false with
                // child 0 shown becomes flag true with child 1; otherwise child 0 is shown.
                boolean showLrc = !DisplayConfig.getInstance().isShowLrc();
                DisplayConfig.getInstance().setShowLrc(showLrc);
                if (showLrc && mViewFlipper.getDisplayedChild() != 1)
                    mViewFlipper.setDisplayedChild(1);
                else mViewFlipper.setDisplayedChild(0);
                ((MusicPlayActivity) activity).logEvent(showLrc ? 92 : 26);
                break;
            case R.id.music_play_control_favourite:
                if (currentMusic != null && currentMusic.getId() != -1) {
                    MusicPlayService.sendAction(activity, "opraton_action_change_favourite", currentMusic);
                }
                break;
            case R.id.music_play_control_visualizer:
                AndroidUtil.start(activity, ActivityVisualizer.class);
                break;
            case R.id.music_play_lrc_search:
                if (currentMusic != null && currentMusic.getId() != -1) {
                    DialogLrcSearch.newInstance(currentMusic).show(((BaseActivity) activity).e(), null);
                }
                break;
            case R.id.music_play_control_model:
                MusicPlayService.sendAction(activity, "opraton_action_change_mode", -1);
                break;
            case R.id.music_play_control_play_pause:
                MusicPlayService.sendAction(activity, "music_action_play_pause");
                break;
            case R.id.music_play_control_next:
                MusicPlayService.sendAction(activity, "music_action_next");
                break;
            case R.id.music_play_control_previous:
                MusicPlayService.sendAction(activity, "music_action_previous");
                break;
            case R.id.music_play_control_equalizer:
                EqualizerDialogManager.getInstance().open(activity);
                break;
            case R.id.music_play_extra:
                ((MusicPlayActivity) activity).showExtraPanel();
                break;
            case R.id.music_play_back:
                activity.onBackPressed();
                break;
            case R.id.music_play_control_more:
                if (currentMusic != null && currentMusic.getId() != -1) {
                    DialogPlayMore.newInstance(currentMusic).show(Z(), null);
                }
                break;
            case R.id.music_play_control_add:
                if (currentMusic != null && currentMusic.getId() != -1) {
                    DialogAddPlaylist.newInstance(currentMusic).show(Z(), null);
                }
                break;
            default:
                break;
        }
    }
}
