/*
 * Drives the now-playing screen: it mirrors PlayerManager's current song, position, play state and
 * play mode into a toolbar, a seek bar, time labels, a lyric view and a swipeable pager of
 * album-art pages, and turns taps into player commands, dialogs or other screens. A main
 * ViewFlipper picks the mode with children 0, 1 (full lyrics) and 2 (visualizer), and two smaller
 * flippers follow it so that shared buttons change meaning. The pages come from musicList, which
 * is filled from the shuffled list or the queue depending on play mode. Song, progress, theme,
 * effect and play-state changes reach every live page through pagerAdapter.getHolders().
 * onViewCreated must run first; earlier events are skipped by null checks or deferred through
 * needsRefresh.
 */
package app.guide;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentManager;

import com.prisario.base.activity.BaseDialog;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityAlbumSave;
import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityMusicQueue;
import com.prisario.music.activity.JYEffectActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.RotationalView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.effect.EffectView;
import com.prisario.music.view.viewpager.RecyclerPagerAdapter;
import com.prisario.music.view.viewpager.ViewPager;
import com.lb.library.AndroidUtil;

import image.ColoredBitmap;
import image.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import app.dialog.LyricSettingDialog;
import app.dialog.MusicMenuDialog;
import app.dialog.SearchLyricDialog;
import app.dialog.TempoDialog;

import app.music.helper.AppStoreUtil;
import app.music.helper.FavoriteAnimator;
import app.music.helper.MusicPreference;

import media.bassbooster.audioplayer.musicplayer.R;

import player.DurationFormatter;
import player.PitchSpeedUtil;
import player.PlayerManager;

import playmode.MusicList;
import playmode.PlayModeIcons;

import audio.VisualizerManager;
import equalizer.EqualizerManager;

import util.DeviceUtil;
import util.MusicUtil;
import util.ToastUtils;
import util.StatusBarUtil;
import util.ColorUtil;

import theme.Theme;
import theme.ThemeManager;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.BaseActivity;

import event.LyricSettingsEvent;
import event.MusicDurationEvent;

import lyric.LyricBinder;
import lyric.LyricPresenter;
import lyric.LyricStatus;
import event.MusicChangedEvent;

import effect.EqualizerEvent;

import data.BackgroundRunner;
import data.MusicManager;

import listener.DoubleClickListener;

import transformer.PageTransformer;

/**
 * Registers itself as the pager, seek bar, click, visualizer and toolbar-menu listener, so one
 * onClick switch handles the buttons and pages while the player callbacks below keep the views
 * current.
 */
public class PlayContentFragment extends BaseFragment implements ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, VisualizerManager.OnVisualizerListener, Toolbar.OnMenuItemClickListener {

    private Music currentMusic;
    private TextView musicName;
    private TextView artistName;
    private ImageView visualizerIcon;
    private ViewFlipper favoriteFlipper;
    private ViewFlipper mainFlipper;
    private ViewFlipper lrcSearchFlipper;
    private ViewPager viewPager;
    private ImageView favouriteIcon;
    private LyricView lyricView;
    private TextView currentTimeText;
    private SeekBar progressBar;
    private TextView totalTimeText;
    private ImageView modelIcon;
    private ImageView playPauseIcon;
    private ImageView tempoIcon;
    private ImageView soundEffectIcon;
    private PageTransformer pageTransformer;
    private Toolbar toolbar;
    /**
     * True when the play mode is shuffle; it picks the source of musicList, and onPlayModeChanged
     * compares against it so the list is rebuilt only when shuffle is switched on or off.
     */
    private boolean useQueue;
    /**
     * Main flipper child shown before the visualizer was opened; the second tap on the visualizer
     * icon returns to it, and it survives recreation through the saved state.
     */
    private int lastMainChild;
    private boolean autoRotate;
    /**
     * -1 when effects are disabled in preferences, otherwise the stored effect type; page holders
     * read it for their effect drawable, clipping and disc mode.
     */
    private int effectMode;
    private LyricPresenter lyricHelper;
    private PlayPagerAdapter pagerAdapter;
    /**
     * Page order for the pager; after onMusicListChanged it holds at least one entry because an
     * empty result is replaced by a placeholder song.
     */
    private final List<Music> musicList = new ArrayList<>();
    /**
     * Starts true so the first onResume builds the page list; onMusicChanged sets it again
     * whenever a change arrives while the fragment is not resumed.
     */
    private boolean needsRefresh = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_content;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));

        autoRotate = MusicPreference.getInstance().getBoolean("album_auto_rotate", true);
        // Uses the same formula as syncEffectMode, which later compares against this value to
        // decide whether pages need refreshing.
        effectMode = MusicPreference.getInstance().isEffectEnable() ? MusicPreference.getInstance().getEffectType() : -1;
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_fragment_play_content);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        musicName = toolbar.findViewById(R.id.music_play_name);
        artistName = toolbar.findViewById(R.id.music_play_artist);
        artistName.setOnClickListener(this);
        visualizerIcon = toolbar.findViewById(R.id.music_play_visualizer_icon);
        visualizerIcon.setOnClickListener(this);
        favoriteFlipper = rootView.findViewById(R.id.music_favorite_flipper);
        lrcSearchFlipper = rootView.findViewById(R.id.music_lrc_search_flipper);
        viewPager = rootView.findViewById(R.id.recycler_viewpager);
        favouriteIcon = rootView.findViewById(R.id.music_play_control_favourite);
        lyricView = rootView.findViewById(R.id.music_play_lrc);
        currentTimeText = rootView.findViewById(R.id.music_play_curr_time);
        progressBar = rootView.findViewById(R.id.music_play_progress);
        totalTimeText = rootView.findViewById(R.id.music_play_total_time);
        modelIcon = rootView.findViewById(R.id.music_play_control_model);
        playPauseIcon = rootView.findViewById(R.id.music_play_control_play_pause);
        LightingColorFilter colorFilter = new LightingColorFilter(Color.WHITE, 0x00000001);
        playPauseIcon.setColorFilter(colorFilter);
        mainFlipper = rootView.findViewById(R.id.music_play_flipper);

        // Without animation support, both in and out animations are cleared so flipper changes are
        // instant.
        if (!DeviceUtil.isAnimationSupported()) {
            mainFlipper.setInAnimation(null);
            mainFlipper.setOutAnimation(null);
        }

        favouriteIcon.setOnClickListener(this);
        rootView.findViewById(R.id.music_play_control_effect).setOnClickListener(this);
        rootView.findViewById(R.id.music_play_control_more).setOnClickListener(this);
        soundEffectIcon = rootView.findViewById(R.id.music_play_sound_effect);
        soundEffectIcon.setOnClickListener(this);
        rootView.findViewById(R.id.music_play_lrc_search).setOnClickListener(this);
        rootView.findViewById(R.id.music_play_lyric_setting).setOnClickListener(this);
        modelIcon.setOnClickListener(this);
        playPauseIcon.setOnClickListener(this);
        rootView.findViewById(R.id.music_play_control_previous).setOnClickListener(this);
        rootView.findViewById(R.id.music_play_control_equalizer).setOnClickListener(this);
        rootView.findViewById(R.id.music_play_control_next).setOnClickListener(this);

        // The forward and backward buttons are wired only when the preference is on; otherwise
        // they are hidden and get no click listener, so their onClick cases cannot fire.
        if (MusicPreference.getInstance().getBoolean("show_forward_backward", false)) {
            ImageView forwardBtn = rootView.findViewById(R.id.music_play_control_forward);
            forwardBtn.setImageResource(DurationFormatter.getForwardIcon());
            forwardBtn.setOnClickListener(this);
            ImageView backwardBtn = rootView.findViewById(R.id.music_play_control_backward);
            backwardBtn.setImageResource(DurationFormatter.getBackwardIcon());
            backwardBtn.setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.music_play_control_forward).setVisibility(View.GONE);
            rootView.findViewById(R.id.music_play_control_backward).setVisibility(View.GONE);
        }

        // Must be created before setMainChild runs below, because updateFlipperViews calls
        // lyricHelper.setLrcMode.
        lyricHelper = new LyricPresenter(activity, lyricView);

        // A double tap is handed to the activity, while a single tap goes through onClick under
        // the music_play_lrc case, which toggles full-screen lyrics.
        lyricView.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onDoubleClick(View v) {
                ((MusicPlayActivity) PlayContentFragment.this.activity).onLyricDoubleClick();
            }

            @Override
            protected void onSingleClick(View v) {
                PlayContentFragment.this.onClick(v);
            }
        });
        tempoIcon = rootView.findViewById(R.id.music_play_tempo);
        tempoIcon.setOnClickListener(this);

        // The current song and shuffle state are read before the pager exists; setting useQueue
        // here means onPlayModeChanged further down rebuilds nothing unless the mode differs.
        currentMusic = PlayerManager.getInstance().getCurrentMusic();
        useQueue = PlayerManager.getInstance().getPlayMode().isShuffle();
        // Turning off first-view animation keeps a restored or preference-chosen child from
        // animating in when the screen opens.
        mainFlipper.setAnimateFirstView(false);
        favoriteFlipper.setAnimateFirstView(false);
        lrcSearchFlipper.setAnimateFirstView(false);

        // A saved flipper state wins over the full-lyric preference; with neither, the flipper
        // stays on child 0.
        if (savedInstanceState != null) {
            setMainChild(savedInstanceState.getInt("flipper_display_child", 0));
            lastMainChild = savedInstanceState.getInt("flipper_display_child_last", 0);
        } else if (MusicPreference.getInstance().isLrcFull()) {
            setMainChild(1);
        }

        // The adapter must be set before onPlayStateChanged and onPageSelected, because those
        // iterate pagerAdapter.getHolders().
        pagerAdapter = new PlayPagerAdapter(inflater);
        viewPager.setAdapter(pagerAdapter);
        pageTransformer = AppStoreUtil.createPageTransformer();
        viewPager.setPageTransformer(true, pageTransformer);
        viewPager.addOnPageChangeListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        // Routes the stored lyric preferences through the same path as a settings event, so the
        // main lyric view and the presenter start from the same values.
        applyLyricSettings(new LyricSettingsEvent(true, true, false, true, true));
        onPlayStateChanged(PlayerManager.getInstance().isPlaying());
        onPlayModeChanged();
        onPageSelected(viewPager.getCurrentItem(), false);

        // The tempo button is shown only from API 23; the current pitch and speed value is then
        // run through onEvent to set its selected state.
        if (Build.VERSION.SDK_INT >= 23) {
            tempoIcon.setVisibility(View.VISIBLE);
            tempoIcon.setOnClickListener(this);
            ImageViewCompat.setImageTintList(tempoIcon,
                    ColorUtil.createSelectedColorList(-1, ThemeManager.getInstance().getCurrentTheme().getThemeColor()));
            onEvent(PitchSpeedUtil.getCurrentValue());
        } else {
            tempoIcon.setVisibility(View.GONE);
        }

        // Enabling the visualizer is deferred until the pager's queued runnable runs, after
        // onViewCreated returns; it needs an effect mode other than -1 and the activity's consent.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (effectMode != -1 && ((MusicPlayActivity) activity).canShowVisualizer()) {
                    VisualizerManager.setEnabled(true);
                }
            }
        });
        // The equalizer's current effect goes through onEvent so the sound-effect icon starts with
        // the right selected state.
        onEvent(new EqualizerEvent(EqualizerManager.getInstance().getCurrentEffect()));
    }

    @Override
    public void onMusicChanged(Music music) {
        if (music != null) {
            // If the same song is delivered again, progress and elapsed time keep their values
            // instead of jumping back to 0.
            boolean sameMusic = MusicUtil.isEqual(currentMusic, music);
            currentMusic = music;
            if (!sameMusic) {
                progressBar.setProgress(0);
                currentTimeText.setText(DurationFormatter.formatDuration(0));
            }
            // Songs that are not available get a disabled seek bar, and the bar's maximum is the
            // song's duration, so progress is in the same units as getCurrentPosition.
            progressBar.setEnabled(music.isAvailable());
            progressBar.setMax(music.getDuration());
            totalTimeText.setText(DurationFormatter.formatDuration(music.getDuration()));
            favouriteIcon.setSelected(music.isFavorite());
            lyricView.setTimeOffset(music.getLyricOffset());
            LyricBinder.bind(lyricView, currentMusic);
            musicName.setText(music.getTitle());
            artistName.setText(music.getArtist());
            // The adapter is notified before scrollToCurrent so the pager moves within the updated
            // page list; each live holder is then rebound to its own song to refresh rotation,
            // lyric time and artwork.
            pagerAdapter.notifyDataSetChanged();
            scrollToCurrent();
            updateProgress(PlayerManager.getInstance().getCurrentPosition());

            for (RecyclerPagerAdapter.ViewHolder vh : pagerAdapter.getHolders()) {
                PlayPageHolder holder = (PlayPageHolder) vh;
                holder.bindMusic(holder.music);
            }
        }

        // While paused, the change is only noted; onResume then rebuilds the list and progress.
        if (!isResumed()) {
            needsRefresh = true;
        }
    }

    @Override
    public void onMusicListChanged() {
        musicList.clear();
        List<Music> idList = useQueue
                ? PlayerManager.getInstance().getPlayMode().getShuffledList()
                : PlayerManager.getInstance().getQueue(true);
        musicList.addAll(idList);

        // The pager always gets at least one page; the placeholder from Music.createEmpty stands
        // in for an empty queue.
        if (musicList.isEmpty()) {
            musicList.add(Music.createEmpty());
        }

        // The list can change before onViewCreated has set up the pager, so only the data is updated
        // in that case.
        if (viewPager != null) {
            pagerAdapter.notifyDataSetChanged();
            scrollToCurrent();
            updateProgress(PlayerManager.getInstance().getCurrentPosition());

            for (RecyclerPagerAdapter.ViewHolder vh : pagerAdapter.getHolders()) {
                PlayPageHolder holder = (PlayPageHolder) vh;
                holder.bindMusic(holder.music);
            }
        }
    }

    @Override
    public void updateEffectData(float[] spectrum, float[] velocity) {
        for (RecyclerPagerAdapter.ViewHolder vh : pagerAdapter.getHolders()) {
            PlayPageHolder holder = (PlayPageHolder) vh;
            if (currentMusic != null && currentMusic.equals(holder.music)) {
                holder.effectView.updateData(spectrum);
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        viewPager.removeOnPageChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        bar.post(() -> syncProgress(bar));
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user moves seek, and not while the current song has id -1; the setProgress calls in
        // updateProgress and syncProgress pass fromUser false and therefore never seek.
        if (fromUser && currentMusic != null && currentMusic.getId() != -1) {
            PlayerManager.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onPageSelected(int position, boolean userAction) {
        // Only swipes made by the user start playback; programmatic moves such as scrollToCurrent
        // and the call at the end of onViewCreated pass false and change nothing.
        if (userAction) {
            // The page list may be in shuffled order, so the tapped song is looked up in
            // getQueue(true) to get the position that playAt receives.
            int queuePosition = DurationFormatter.indexOf(
                    PlayerManager.getInstance().getQueue(true), musicList.get(position));
            // The first argument is passed as null; the index is where musicList.get(position)
            // sits in the queue.
            PlayerManager.getInstance().playAt(null, queuePosition);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void onDragging(boolean dragging) {
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        playPauseIcon.setSelected(playing);

        for (RecyclerPagerAdapter.ViewHolder vh : pagerAdapter.getHolders()) {
            PlayPageHolder holder = (PlayPageHolder) vh;
            holder.rotationalView.setRotateEnabled(autoRotate && playing);
            holder.effectView.setPlayState(playing);
        }

        lyricHelper.setPlaying(playing);
    }

    @Override
    public void onPlayModeChanged() {
        MusicList<Music> queue = PlayerManager.getInstance().getPlayMode();
        modelIcon.setImageResource(PlayModeIcons.getIconRes(queue));
        boolean newUseQueue = queue.isShuffle();

        if (useQueue != newUseQueue) {
            useQueue = newUseQueue;
            onMusicListChanged();
        }
    }

    @Override
    public void updateProgress(int position) {
        // While the user holds the bar, its thumb is left alone so playback updates do not fight
        // the drag, but the time label still follows playback.
        if (!progressBar.isPressed()) {
            progressBar.setProgress(position);
        }
        currentTimeText.setText(DurationFormatter.formatDuration(position));
        lyricView.setCurrentTime(position);

        // Page lyrics are updated only for the page whose song equals the current one; without a
        // current song that step is skipped.
        if (currentMusic == null) {
            return;
        }

        for (RecyclerPagerAdapter.ViewHolder vh : pagerAdapter.getHolders()) {
            PlayPageHolder holder = (PlayPageHolder) vh;
            if (currentMusic.equals(holder.music)) {
                holder.lyricView.setCurrentTime(position);
            }
        }
    }

    @Override
    public void onEvent(Object event) {
        // The base class handles the event first, then the instanceof chain updates this
        // fragment's controls.
        super.onEvent(event);

        if (event instanceof EqualizerEvent) {
            EqualizerEvent eqEvent = (EqualizerEvent) event;
            // An effect id of -1 leaves the sound-effect icon unselected; any other id selects it.
            boolean active = eqEvent.getEffect().getId() != -1;
            soundEffectIcon.setSelected(active);
        } else if (event instanceof LyricSettingsEvent) {
            applyLyricSettings((LyricSettingsEvent) event);
        } else if (event instanceof MusicDurationEvent) {
            // A duration reported later replaces the seek bar maximum and the total-time label.
            Music updatedMusic = ((MusicDurationEvent) event).getMusic();
            progressBar.setMax(updatedMusic.getDuration());
            totalTimeText.setText(DurationFormatter.formatDuration(updatedMusic.getDuration()));
        } else if (event instanceof PitchSpeedUtil.PitchSpeedValue) {
            PitchSpeedUtil.PitchSpeedValue pitchSpeed = (PitchSpeedUtil.PitchSpeedValue) event;
            // Player events can arrive before onViewCreated has bound the views.
            if (tempoIcon == null) {
                return;
            }
            // A progress of 0.5 counts as unchanged within 0.001; for example pitch 0.5 with speed
            // 0.75 gives 0.25 > 0.001, so the icon is selected.
            boolean pitchChanged = Math.abs(pitchSpeed.getPitchProgress() - 0.5F) > 0.001f;
            boolean speedChanged = Math.abs(pitchSpeed.getSpeedProgress() - 0.5F) > 0.001f;
            tempoIcon.setSelected(pitchChanged || speedChanged);
        } else if (event instanceof MusicChangedEvent) {
            Music changedMusic = ((MusicChangedEvent) event).getMusic();
            // A song's new lyric offset is applied to the main lyric view only if it is the
            // current song, and to each page showing that song.
            if (MusicUtil.isEqual(currentMusic, changedMusic)) {
                lyricView.setTimeOffset(changedMusic.getLyricOffset());
            }

            for (RecyclerPagerAdapter.ViewHolder vh : pagerAdapter.getHolders()) {
                PlayPageHolder holder = (PlayPageHolder) vh;
                if (MusicUtil.isEqual(holder.music, changedMusic)) {
                    holder.lyricView.setTimeOffset(changedMusic.getLyricOffset());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_play_pager:
            case R.id.music_play_lrc:
                // Flips the stored full-lyric preference and tells the app helper before switching
                // the flippers.
                boolean newState = !MusicPreference.getInstance().isLrcFull();
                AppStoreUtil.onLrcFullChanged(activity, newState);
                MusicPreference.getInstance().setLrcFull(newState);

                // Lyrics are shown only when turning full-lyric on while the flipper is not
                // already on child 1; every other case puts all three flippers on child 0.
                if (newState && mainFlipper.getDisplayedChild() != 1) {
                    setMainChild(1);
                    favoriteFlipper.setDisplayedChild(1);
                    lrcSearchFlipper.setDisplayedChild(1);
                } else {
                    setMainChild(0);
                    favoriteFlipper.setDisplayedChild(0);
                    lrcSearchFlipper.setDisplayedChild(0);
                }

                ((MusicPlayActivity) activity).updateLyricMode(!newState);
                break;
            case R.id.music_play_artist:
                // The song is copied to a local so the background lookup uses the song tapped even
                // if currentMusic changes meanwhile.
                Music artistMusic = currentMusic;
                if (artistMusic != null && artistMusic.isAvailable()) {
                    Runnable r = () -> {
                        openArtist(artistMusic);
                    };
                    BackgroundRunner.execute(r);
                }
                break;
            case R.id.music_play_visualizer_icon:
                // Opening the visualizer remembers the current child; tapping again returns to it,
                // so lyrics (1) go to the visualizer (2) and back to 1.
                int displayedChild = mainFlipper.getDisplayedChild();

                if (displayedChild != 2) {
                    lastMainChild = displayedChild;
                    setMainChild(2);
                    ((MusicPlayActivity) activity).onVisualizerShown();
                } else {
                    setMainChild(lastMainChild);
                }
                break;
            case R.id.music_play_tempo:
                TempoDialog dialog = new TempoDialog();
                FragmentManager fm = activity.getSupportFragmentManager();
                dialog.show(fm, null);
                break;
            case R.id.music_play_lyric_setting:
            // One button with two roles: when favoriteFlipper shows child 0 it toggles the
            // favorite with an animation, on child 1 it opens lyric settings, told whether the
            // lyrics are of the timed type.
            case R.id.music_play_control_favourite:
                if (currentMusic.getId() != -1) {
                    if (favoriteFlipper.getDisplayedChild() == 0) {
                        FavoriteAnimator.getInstance().animate(view);
                        PlayerManager.getInstance().toggleFavorite(currentMusic);
                    } else {
                        LyricSettingDialog.showDialog((BaseActivity) activity, lyricHelper.getLyricController().getType() == LyricStatus.TYPE_TIMED);
                    }
                } else {
                    ToastUtils.show(activity, R.string.no_music_enqueue);
                }
                break;
            case R.id.music_play_lrc_search:
            // Likewise shared: lrcSearchFlipper child 0 opens the effect group screen, child 1
            // opens lyric search for a song with an id other than -1.
            case R.id.music_play_sound_effect:
                if (lrcSearchFlipper.getDisplayedChild() == 0) {
                    ActivityEffectGroup.start(activity);
                } else {
                    if (currentMusic != null && currentMusic.getId() != -1) {
                        BaseDialog searchDialog = SearchLyricDialog.newInstance(currentMusic);
                        searchDialog.show(activity.getSupportFragmentManager(), null);
                    } else {
                        ToastUtils.show(activity, R.string.list_is_empty);
                    }
                }
                break;
            case R.id.music_play_control_play_pause:
                PlayerManager.getInstance().playPause();
                break;
            case R.id.music_play_control_forward:
                PlayerManager.getInstance().seekBy(DurationFormatter.getForwardStep(), false);
                break;
            case R.id.music_play_control_backward:
                PlayerManager.getInstance().seekBy(DurationFormatter.getBackwardStep(), false);
                break;
            case R.id.music_play_control_model:
                // Cycles to the next play mode; onPlayModeChanged then updates the icon and page
                // list.
                PlayerManager.getInstance().setPlayMode(PlayModeIcons.getNextMode());
                break;
            case R.id.music_play_control_equalizer:
                AndroidUtil.start(activity, ActivityEqualizer.class);
                break;
            case R.id.music_play_control_effect:
                AndroidUtil.start(activity, JYEffectActivity.class);
                break;
            case R.id.music_play_control_more:
                if (currentMusic != null && currentMusic.getId() != -1) {
                    BaseDialog moreDialog = MusicMenuDialog.newInstance(currentMusic);
                    moreDialog.show(getParentFragmentManager(), null);
                } else {
                    ToastUtils.show(activity, R.string.list_is_empty);
                }
                break;
            case R.id.music_play_control_previous:
                PlayerManager.getInstance().playPrevious();
                break;
            case R.id.music_play_control_next:
                PlayerManager.getInstance().playNext();
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_list_menu) {
            ActivityMusicQueue.start(activity, true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        VisualizerManager.removeListener(this);
        VisualizerManager.setForeground(false);
        lyricHelper.setActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The effect mode is refreshed before listening again, so pages use the current preference
        // when visualizer data starts arriving.
        syncEffectMode();
        VisualizerManager.addListener(this);
        VisualizerManager.setForeground(true);

        // Catches up on changes that arrived while paused, and on the first resume builds the page
        // list.
        if (needsRefresh) {
            needsRefresh = false;
            onMusicListChanged();
            updateProgress(PlayerManager.getInstance().getCurrentPosition());
        }

        lyricHelper.setActive(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved if the view was never created; the keys match the ones read in
        // onViewCreated.
        if (mainFlipper != null) {
            outState.putInt("flipper_display_child", mainFlipper.getDisplayedChild());
            outState.putInt("flipper_display_child_last", lastMainChild);
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        ImageViewCompat.setImageTintList(
                soundEffectIcon, ColorUtil.createSelectedColorList(-1, theme.getThemeColor()));
        lyricView.setCurrentTextColor(theme.getThemeColor());

        for (RecyclerPagerAdapter.ViewHolder vh : pagerAdapter.getHolders()) {
            PlayPageHolder holder = (PlayPageHolder) vh;
            holder.lyricView.setCurrentTextColor(theme.getThemeColor());
        }

        ImageViewCompat.setImageTintList(
                visualizerIcon, ColorUtil.createSelectedColorList(-1, theme.getThemeColor()));
    }

    /**
     * Reapplies only the aspects the event marks as changed, reading text size, alignment (default
     * 1) and style (default 0) from preferences; the presenter always receives the event.
     */
    public void applyLyricSettings(LyricSettingsEvent event) {
        // Lyric settings can arrive before onViewCreated has run.
        if (lyricView == null) {
            return;
        }

        if (event.isTextSizeChanged()) {
            lyricView.setTextSize(MusicPreference.getInstance().getLyricTextSize());
        }
        if (event.isAlignChanged()) {
            int align = MusicPreference.getInstance().getInt("lyric_align", 1);
            lyricView.setTextAlign(align);
        }
        if (event.isStyleChanged()) {
            int style = MusicPreference.getInstance().getInt("lyric_style", 0);
            lyricView.setTextTypeface(style);
        }

        lyricHelper.applySettings(event);
    }

    /**
     * Flipper changes go through here so the visualizer icon, lyric mode and both side flippers
     * follow the main child.
     */
    private void setMainChild(int index) {
        mainFlipper.setDisplayedChild(index);
        updateFlipperViews();
    }

    /**
     * Recomputes the effect mode from preferences and refreshes existing pages only when it
     * changed.
     */
    private void syncEffectMode() {
        int newMode = MusicPreference.getInstance().isEffectEnable()
                ? MusicPreference.getInstance().getEffectType()
                : -1;

        if (newMode != effectMode) {
            effectMode = newMode;

            for (RecyclerPagerAdapter.ViewHolder vh : pagerAdapter.getHolders()) {
                PlayPageHolder holder = (PlayPageHolder) vh;
                holder.refreshEffect();
            }
        }
    }

    private void openAlbum(MusicSet album) {
        ActivityAlbumMusic.startWithOptions(activity, album, true, false);
    }

    private void openArtist(Music music) {
        // Runs on the BackgroundRunner thread started from onClick; the artist set is looked up
        // there and the screen is opened back on the UI thread.
        MusicSet artist = MusicManager.getInstance().getMusicSet(-4, music.getArtist());
        activity.runOnUiThread(() -> openAlbum(artist));
    }

    private static void syncProgress(SeekBar bar) {
        // Snaps the bar to the player's position; being static, it touches only the bar passed in.
        int position = PlayerManager.getInstance().getCurrentPosition();
        bar.setProgress(position);
    }

    private void updateFlipperViews() {
        // Child 2 selects the visualizer icon, and child 1 enables the main lyric view and the
        // presenter's lyric mode.
        int displayedChild = mainFlipper.getDisplayedChild();
        visualizerIcon.setSelected(displayedChild == 2);
        lyricView.setEnabled(displayedChild == 1);
        lyricHelper.setLrcMode(displayedChild == 1);

        // Side flippers have only the two states, so child 2 maps to 0: the visualizer shows the
        // favorite and effect buttons, as child 0 does.
        displayedChild = (displayedChild == 1) ? 1 : 0;

        // Each side flipper is changed only when it differs, which avoids replaying its animation.
        if (favoriteFlipper.getDisplayedChild() != displayedChild) {
            favoriteFlipper.setDisplayedChild(displayedChild);
        }
        if (lrcSearchFlipper.getDisplayedChild() != displayedChild) {
            lrcSearchFlipper.setDisplayedChild(displayedChild);
        }
    }

    private void scrollToCurrent() {
        // The player's index is a queue position, while musicList may be in shuffled order.
        int targetIndex = PlayerManager.getInstance().getCurrentIndex();

        // A valid index pointing at another song falls back to the current song's position
        if (targetIndex >= 0 && targetIndex < musicList.size()
                && !musicList.get(targetIndex).equals(currentMusic)) {
            // Example: index 3 holds song B but the current song A is at page 5 in the shuffled
            // list, so the target becomes 5; an index outside musicList is passed on unchanged.
            targetIndex = musicList.indexOf(currentMusic);
        }

        // Jumps without animation, then passes every page view to pageTransformer.reset.
        viewPager.setCurrentItem(targetIndex, false);

        for (RecyclerPagerAdapter.ViewHolder vh : pagerAdapter.getHolders()) {
            pageTransformer.reset(vh.itemView);
        }
    }

    private class PlayPagerAdapter extends RecyclerPagerAdapter {

        private LayoutInflater inflater;

        PlayPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            return musicList.size();
        }

        @Override
        public boolean isHolderStale(ViewHolder holder) {
            PlayPageHolder pageHolder = (PlayPageHolder) holder;
            return !musicList.get(holder.getPosition()).equals(pageHolder.music);
        }

        @Override
        public void bindHolder(ViewHolder holder) {
            Music music = musicList.get(holder.getPosition());
            PlayPageHolder pageHolder = (PlayPageHolder) holder;
            pageHolder.bindMusic(music);
        }

        @Override
        public ViewHolder createHolder(int viewType) {
            // Each page inflates its own layout with no parent view.
            View pageView = inflater.inflate(R.layout.item_music_play_pager, null);
            return new PlayPageHolder(pageView);
        }
    }

    private class PlayPageHolder extends RecyclerPagerAdapter.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Song shown by this page; the fragment compares it to currentMusic to route progress,
         * spectrum and lyric offsets.
         */
        Music music;
        RotationalView rotationalView;
        LyricView lyricView;
        private EffectView effectView;

        /**
         * Sets up the disc, page lyric view and effect view; clipping is enabled only for effect
         * modes 0 and 4, the same rule refreshEffect applies.
         */
        PlayPageHolder(View itemView) {
            super(itemView);
            effectView = itemView.findViewById(R.id.effectView);
            rotationalView = itemView.findViewById(R.id.music_play_pager_item_image);
            rotationalView.setImageResource(R.drawable.th_music_circle);
            lyricView = itemView.findViewById(R.id.item_pager_lrc);
            lyricView.setCurrentTextColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
            rotationalView.setOnLongClickListener(this);
            rotationalView.setOnClickListener(this);
            lyricView.setOnClickListener(this);
            effectView.setEnableClip(
                    effectMode == 0 || effectMode == 4);
        }

        /**
         * Shows a song on this page: rotation follows auto-rotate and play state, and lyrics are
         * positioned only when this page holds the current song.
         */
        void bindMusic(Music music) {
            this.music = music;
            rotationalView.setRotateEnabled(
                    autoRotate && PlayerManager.getInstance().isPlaying());
            LyricBinder.bind(lyricView, music);

            if (music != null && music.equals(currentMusic)) {
                lyricView.setCurrentTime(PlayerManager.getInstance().getCurrentPosition());
            }

            // A null song keeps its previous lyric offset, while the lyrics and artwork are still
            // bound with null.
            if (music != null) {
                lyricView.setTimeOffset(music.getLyricOffset());
            }

            // The effect starts with its default color; a loaded cover replaces it with the
            // cover's color.
            rotationalView.setEffectMode(effectMode != -1);
            effectView.setEnabledDefaultColor(true);
            effectView.setEffectDrawable(effectMode);
            // On success the bitmap becomes the disc image and its color drives the effect; a
            // failed or cleared load restores the default disc image and color.
            GlideUtils.loadAlbumArt(PlayContentFragment.this.activity, music, new com.bumptech.glide.request.target.CustomViewTarget<ImageView, ColoredBitmap>(rotationalView) {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    view.setImageResource(R.drawable.th_music_circle);
                    effectView.setEnabledDefaultColor(true);
                    effectView.setEffectDrawable(effectMode);
                }

                @Override
                protected void onResourceCleared(Drawable placeholderDrawable) {
                    onLoadFailed(placeholderDrawable);
                }

                @Override
                public void onResourceReady(ColoredBitmap result, com.bumptech.glide.request.transition.Transition<? super ColoredBitmap> transition) {
                    view.setImageDrawable(
                            new BitmapDrawable(view.getResources(), result.getBitmap()));
                    effectView.setEnabledDefaultColor(false);
                    effectView.setColor(result.getColor());
                }
            });
        }

        /**
         * Reapplies the effect settings from the current effectMode without reloading the artwork
         * or lyrics.
         */
        public void refreshEffect() {
            rotationalView.setEffectMode(effectMode != -1);
            effectView.setEffectDrawable(effectMode);
            effectView.setEnableClip(
                    effectMode == 0 || effectMode == 4);
        }

        @Override
        public void onClick(View v) {
            // Passes the page's root view instead of v, so the fragment handles taps on the disc
            // or page lyrics by the root view's id.
            PlayContentFragment.this.onClick(itemView);
        }

        @Override
        public boolean onLongClick(View v) {
            // Long press opens the save-art screen only when the disc has an image; otherwise it
            // returns false and the press is not consumed.
            if (GlideUtils.hasImage(rotationalView)) {
                ActivityAlbumSave.start(
                        PlayContentFragment.this.activity,
                        rotationalView, music);
                return true;
            }
            return false;
        }
    }
}
