/*
 * Shows a lock-screen player with track details, lyrics, progress, clock and playback controls,
 * and closes when the drag layout's slide completes. onPreCreate builds LockController before the
 * base setup, and the controller then follows the activity's onStart, onStop, onNewIntent and
 * onDestroy. It also delivers date and time through onTimeChanged. initView binds the views and
 * then calls the player callbacks once by hand to show the current state; later updates arrive
 * through the same overrides. Taps go to PlayerManager, and the seek bar stops the drag layout
 * from intercepting touches while it is being dragged.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import image.ImageLoader;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lock.LockRightLayout;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import app.dialog.LockScreenQueueDialog;

import app.music.helper.FavoriteAnimator;
import app.music.helper.MusicPreference;

import lock.LockController;
import lock.TimeCallback;

import lyric.LyricBinder;

import media.bassbooster.audioplayer.musicplayer.R;

import player.DurationFormatter;
import player.PlayerManager;

import playmode.PlayModeIcons;

import popup.MorePopup;

import theme.Theme;
import theme.ThemeManager;

import util.ColorUtil;
import util.ViewUtils;

public class LockActivity extends BaseActivity implements LockRightLayout.OnSlideCompleteListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, TimeCallback {
    private ImageView albumImage;
    private ImageView controlModeButton;
    private TextView currentTimeText;
    private LockRightLayout dragLayout;
    private TextView dateText;
    private boolean hasLockBackground;
    private ImageView favouriteButton;
    private TextView artistText;
    private LyricView lyricView;
    private LockController lockController;
    private ImageView playPauseButton;
    private SeekBar progressBar;
    private ImageView skinImage;
    private TextView timeText;
    private TextView titleText;
    private TextView totalTimeText;

    /**
     * The back key is swallowed; onSlideCompleted is what ends the activity here.
     */
    @Override
    public void onBackPressed() {
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LockActivity.class);
        // NEW_TASK allows starting from a non-activity Context, and EXCLUDE_FROM_RECENTS keeps the
        // screen out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    protected boolean isDefaultBehaviorEnabled() {
        return false;
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        currentTimeText = view.findViewById(R.id.lock_curr_time);
        totalTimeText = view.findViewById(R.id.lock_total_time);
        progressBar = view.findViewById(R.id.lock_progress);
        progressBar.setOnSeekBarChangeListener(this);
        // The preference "lock_background" defaults to 1. Any other value makes the skin view use
        // the theme's activity background, and onMusicChanged then skips loading the track image.
        hasLockBackground = MusicPreference.getInstance().getInt("lock_background", 1) == 1;
        skinImage = view.findViewById(R.id.lock_play_skin);
        if (!hasLockBackground) {
            ViewUtils.setBackground(skinImage, ThemeManager.getInstance().getCurrentTheme().getActivityBackground());
        }
        albumImage = view.findViewById(R.id.lock_play_album);
        timeText = view.findViewById(R.id.lock_time);
        dateText = view.findViewById(R.id.lock_date);
        titleText = view.findViewById(R.id.lock_play_title);
        artistText = view.findViewById(R.id.lock_play_artist);
        lyricView = view.findViewById(R.id.lock_play_lrc);
        controlModeButton = view.findViewById(R.id.control_mode);
        playPauseButton = view.findViewById(R.id.control_play_pause);
        // The play/pause icon gets a single tint color for every state.
        ImageViewCompat.setImageTintList(playPauseButton, new ColorStateList(new int[][]{ColorUtil.STATE_DEFAULT}, new int[]{-1}));
        favouriteButton = view.findViewById(R.id.lock_play_favourite);
        view.findViewById(R.id.control_previous).setOnClickListener(this);
        view.findViewById(R.id.control_next).setOnClickListener(this);
        view.findViewById(R.id.lock_more).setOnClickListener(this);
        view.findViewById(R.id.lock_play_queue).setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        controlModeButton.setOnClickListener(this);
        dragLayout = view.findViewById(R.id.pull);
        dragLayout.setOnSlideCompleteListener(this);
        // This initial sync must come after every view is found, since these callbacks use the
        // fields set above. onMusicChanged sets the seek bar's max before updateProgress sets the
        // position.
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
        onPlayStateChanged(PlayerManager.getInstance().isPlaying());
        updateProgress(PlayerManager.getInstance().getCurrentPosition());
        onPlayModeChanged();
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock;
    }

    @Override
    protected boolean onPreCreate(Bundle bundle) {
        // Built before super.onPreCreate, using the stored lock screen style, so the controller
        // exists for the later lifecycle calls that forward to it.
        lockController = new LockController(this, MusicPreference.getInstance().getLockScreenStyle());
        lockController.setTimeCallback(this);
        lockController.init();
        return super.onPreCreate(bundle);
    }

    @Override
    public void onPlayStateChanged(boolean selected) {
        playPauseButton.setSelected(selected);
    }

    @Override
    public void onPlayModeChanged() {
        // Skipped while the button is not yet bound.
        if (controlModeButton != null) {
            controlModeButton.setImageResource(PlayModeIcons.getIconRes(PlayerManager.getInstance().getPlayMode()));
        }
    }

    @Override
    public void updateProgress(int i) {
        if (lyricView != null) {
            lyricView.setCurrentTime(i);
        }
        if (!progressBar.isPressed()) {
            progressBar.setProgress(i);
        }
        currentTimeText.setText(DurationFormatter.formatDuration(i));
    }

    @Override
    public void onMusicChanged(Music music) {
        titleText.setText(music.getTitle());
        artistText.setText(music.getArtist());
        favouriteButton.setSelected(music.isFavorite());
        // The max is the track duration, so the positions passed to updateProgress map onto the
        // track length.
        progressBar.setMax(music.getDuration());
        totalTimeText.setText(DurationFormatter.formatDuration(music.getDuration()));
        if (hasLockBackground) {
            ImageLoader.loadMusicImage(skinImage, music);
        }
        ImageLoader.loadMusicCover(albumImage, music, R.drawable.th_music_circle);
        // The lyrics are bound and then moved to the current position, so a track that is already
        // playing does not show its lyrics from the top.
        LyricBinder.bind(lyricView, music);
        lyricView.setCurrentTime(PlayerManager.getInstance().getCurrentPosition());
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.control_mode:
                PlayerManager.getInstance().setPlayMode(PlayModeIcons.getNextMode());
                return;
            case R.id.control_next:
                PlayerManager.getInstance().playNext();
                return;
            case R.id.control_play_pause:
                PlayerManager.getInstance().playPause();
                return;
            case R.id.control_previous:
                PlayerManager.getInstance().playPrevious();
                return;
            case R.id.lock_more:
                new MorePopup(this).show(view);
                return;
            case R.id.lock_play_favourite:
                // The favorite animation runs only when toggleFavorite returns true; a false
                // result leaves the button as it is.
                if (PlayerManager.getInstance().toggleFavorite(PlayerManager.getInstance().getCurrentMusic())) {
                    FavoriteAnimator.getInstance().animate(view);
                    return;
                }
                return;
            case R.id.lock_play_queue:
                LockScreenQueueDialog.newInstance().show(getSupportFragmentManager(), null);
                return;
            default:
        }
    }

    /**
     * Called by LockController through the TimeCallback set in onPreCreate.
     */
    public void onTimeChanged(String date, String time) {
        dateText.setText(date);
        timeText.setText(time);
    }

    @Override
    public void onSlideCompleted(View view) {
        // Hides the view that was slid, then ends the activity through AndroidUtil.end.
        view.setVisibility(View.GONE);
        AndroidUtil.end(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lockController.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lockController.onNewIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lockController.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lockController.onStop();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (lyricView != null) {
            // The lyric highlight follows the theme color; initView also calls this once at
            // startup.
            lyricView.setCurrentTextColor(theme.getThemeColor());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While the seek bar is dragged, the drag layout is told not to intercept, so a seek is
        // not taken as the closing slide; onStopTrackingTouch lifts this.
        dragLayout.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        dragLayout.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. The setProgress calls from updateProgress report fromUser
        // false, so they cause no seek loop.
        if (fromUser) {
            PlayerManager.getInstance().seekTo(progress, false);
        }
    }
}
