/*
 * Shows the current track as pages of a looping pager, with a progress bar and play/pause, next
 * and queue buttons, and keeps them in step with PlayerManager. Page data is loaded through named
 * tasks posted with postTask. The shuffle flag is read once in onViewCreated and picks the source:
 * the play mode's shuffled list or the player queue. onPlayModeChanged reloads the pages only when
 * that flag flips. A swipe made by the user turns the chosen page back into a queue index and
 * plays it, while changes made in code only move the pager.
 */
package app.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import adapter.MusicControlAdapter;

import app.music.helper.MusicPreference;

import com.prisario.music.activity.base.BaseFragment;

import com.prisario.music.activity.ActivityMusicQueue;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.viewpager.LoopViewPager;

import event.PlaylistEvent;
import event.SwipeEnabledEvent;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import player.DurationFormatter;
import player.PlayerManager;

import theme.Theme;

import task.TaskRunner;

/**
 * Pager of tracks with a progress bar, play/pause, next and queue buttons. shuffle picks whether
 * pages come from the playlist or from the player's music list.
 */
public class MainControlFragment extends BaseFragment implements View.OnClickListener, LoopViewPager.OnPageChangeListener {
    private LoopViewPager pager;
    private MusicControlAdapter pagerAdapter;
    private SeekBar progressBar;
    private ImageView playPauseButton;
    private boolean shuffle;

    public static MainControlFragment newInstance() {
        return new MainControlFragment();
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object flag, View view) {
        if ("mainControlLayout".equals(flag)) {
            // Light themes get an opaque light-grey background. Other themes get a low-alpha black
            // overlay.
            view.setBackgroundColor(theme.isLightTheme() ? 0xfff8f8f8 : 0x1A000000);
            return true;
        }
        return false;
    }

    @Override
    public void onMusicChanged(Music currentMusic) {
        // The bar's maximum is set at once from the argument. The pager update is deferred, and it
        // reads the player's current track at run time rather than the argument.
        this.progressBar.setMax(currentMusic.getDuration());
        postTask(new TaskRunner.NamedTask("updateMusic") {
            @Override
            public void run() {
                pagerAdapter.setMusic(pager, PlayerManager.getInstance().getCurrentMusic());
                // setMusic only positions the pager, so refreshPages is what rebinds the visible
                // pages to the new state.
                pagerAdapter.refreshPages();
            }
        }, true);
    }

    @Override
    public void refreshData() {
        postTask(new TaskRunner.NamedTask("updateMusicList") {
            @Override
            public void run() {
                // The result is a fresh list. When there are no tracks, a single Music.createEmpty() is
                // added so the pager always has a page.
                List<Music> musicList = new ArrayList<Music>();
                // The flag captured in onViewCreated or onPlayModeChanged decides the source, so
                // both paths must update it before calling refreshData.
                musicList.addAll(shuffle ? PlayerManager.getInstance().getPlayMode().getShuffledList() :
                        PlayerManager.getInstance().getQueue(true));
                if (musicList.isEmpty())
                    musicList.add(Music.createEmpty());
                pagerAdapter.setData(musicList);
            }
        }, true);
    }

    @Override
    public void onMusicListChanged() {
        refreshData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_control;
    }

    @Override
    public void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Defaults to true when the preference has never been stored.
        boolean canSwipe = MusicPreference.getInstance().getBoolean("swipe_change_songs", true);
        // Captured here. onPlayModeChanged keeps it in sync and reloads only when it actually
        // changes.
        shuffle = PlayerManager.getInstance().getPlayMode().isShuffle();

        this.progressBar = rootView.findViewById(R.id.main_music_progress);
        this.playPauseButton = rootView.findViewById(R.id.main_control_play_pause);
        this.pager = rootView.findViewById(R.id.main_control_pager);
        this.pagerAdapter = new MusicControlAdapter(inflater);
        // The adapter and the pager both receive the flag here, and onEvent updates both again on
        // SwipeEnabledEvent, so the two never disagree.
        pagerAdapter.setSwipeEnabled(canSwipe);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);

        pager.setEnabled(canSwipe);
        playPauseButton.setOnClickListener(this);
        rootView.findViewById(R.id.main_control_play_next).setOnClickListener(this);
        rootView.findViewById(R.id.main_control_play_list).setOnClickListener(this);

        // Seeds the button state before any player callback arrives, then starts the first page
        // load.
        onPlayStateChanged(PlayerManager.getInstance().isPlaying());
        refreshData();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position, boolean fromUser) {
        // Only swipes made by the user start playback, so positioning the pager from code never
        // calls playAt.
        if (!fromUser)
            return;
        // On a user swipe with swiping enabled, the sliding-switch preference and the adapter's
        // auto refresh are both turned off before the new track starts.
        if (pagerAdapter.isSwipeEnabled()) {
            MusicPreference.getInstance().setSlidingSwitch(false);
            pagerAdapter.setAutoRefresh(false);
        }
        // The page's track is looked up in the same queue that refreshData reads in non-shuffle
        // mode. In shuffle mode the pages come from the shuffled list, yet the index still refers
        // to the queue.
        int index = DurationFormatter.indexOf(PlayerManager.getInstance().getQueue(true), pagerAdapter.getMusic(position));
        PlayerManager.getInstance().playAt(null, index);
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        // The selected state mirrors playback, so the layout can switch the play/pause icon from
        // it.
        playPauseButton.setSelected(isPlaying);
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof PlaylistEvent) {
            refreshData();
        } else if (event instanceof SwipeEnabledEvent) {
            // Events that arrive before onViewCreated are ignored.
            if (pager != null) {
                boolean enabled = ((SwipeEnabledEvent) event).isEnabled();
                pager.setEnabled(enabled);
                pagerAdapter.setSwipeEnabled(enabled);
            }
        }
    }

    @Override
    public void onPlayModeChanged() {
        // Compares against the cached flag, so play-mode changes that leave shuffle as it was do
        // not reload the pages.
        boolean shuffleNow = PlayerManager.getInstance().getPlayMode().isShuffle();
        if (shuffle != shuffleNow) {
            shuffle = shuffleNow;
            refreshData();
        }
    }

    @Override
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_control_play_pause) {
            PlayerManager.getInstance().playPause();
        } else if (id == R.id.main_control_play_next) {
            PlayerManager.getInstance().playNext();
        } else if (id == R.id.main_control_play_list) {
            ActivityMusicQueue.start(activity, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int progress = PlayerManager.getInstance().getCurrentPosition();
        updateProgress(progress);
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // pagerAdapter stays null until onViewCreated, so a theme applied earlier reaches only the
        // fragment's own views.
        if (pagerAdapter != null) pagerAdapter.applyTheme(theme);
    }
}
