/*
 * Lets the user trim a video: it plays the video on a SurfaceView, takes a start and end from a
 * 100-tick RangeBar2, and turns that range into start and length values for the cut dialogs. The
 * MediaPlayer is prepared asynchronously from initViews. Until onPrepared sets prepared,
 * isPlayerReady is false and every playback, seek and save handler does nothing. A main-thread
 * Handler does two jobs: it hides the loading view and sets the thumbnail strip behind the range
 * bar, and it polls the playback position every 250 ms while playing. seekPending links a pause to
 * the next play, which restarts from the left handle. Cut results arrive through CutManager, which
 * holds this activity as its listener until onDestroy.
 */
package com.prisario.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import lib.core.video.Colors;
import lib.core.video.Drawables;
import lib.core.video.Ids;
import lib.core.video.Layouts;
import lib.core.video.Menus;
import lib.core.video.Strings;
import lib.core.video.task.FileScanner;
import lib.core.video.task.CutManager;
import com.lb.library.ActivityTracker;
import lib.core.video.task.ThumbnailTask;
import lib.core.video.util.VideoUtils;

import com.edmodo.rangebar.RangeBar;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.entity.Video;
import com.prisario.video.view.RangeBar2;
import com.lb.library.AndroidUtil;
import com.lb.library.TimeUtil;
import util.StatusBarUtil;

import java.io.File;

/**
 * 剪切视频页面
 */

public class CutActivity extends VideoBaseActivity implements SurfaceHolder.Callback, View.OnClickListener, RangeBar2.OnRangeChangedListener, MediaPlayer
        .OnCompletionListener, MediaPlayer.OnPreparedListener, CutManager.CutListener {

    /**
     * MSG_BACKGROUND carries an optional Drawable for the range bar; MSG_VIDEO_SCROLL reposts
     * itself while the video plays.
     */
    private static final int MSG_BACKGROUND = 0;
    private static final int MSG_VIDEO_SCROLL = 1;

    private Video video;
    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private TextView startTimeView, endTimeView, selectTimeView;
    private RangeBar2 rangeBar;
    /**
     * Set true once in onPrepared and never reset; together with a non-null player it gates all
     * controls.
     */
    private boolean prepared = false;
    /**
     * Video length in milliseconds from the player; it stays zero until preparation finishes.
     */
    private int duration;
    /**
     * True when the playhead may have left the start handle, so the next togglePlay seeks to the
     * left index before starting.
     */
    private boolean seekPending = false;

    private int positionToMillis(int progress) {
        // Tick indexes run from 0 to 99, so dividing by 99 maps the last tick to the full
        // duration: with duration 60000, index 33 gives 60000 * 33 / 99 = 20000 ms.
        return (int) (duration * progress / 99.0F);
    }

    private void prepareMedia() {
        try {
            // A missing video or path is thrown so it takes the same cleanup and toast path as a
            // failed setDataSource.
            if (video == null || TextUtils.isEmpty(video.getPath())) {
                throw new IllegalArgumentException();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(video.getPath());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            // A null player keeps isPlayerReady false for the rest of the activity; the
            // MSG_BACKGROUND with no drawable only hides the loading view.
            mediaPlayer = null;
            handler.obtainMessage(MSG_BACKGROUND, null).sendToTarget();
            Toast.makeText(this, Strings.video_donot_support_video, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isPlayerReady() {
        return mediaPlayer != null && prepared;
    }

    public static void start(Context context, Video video) {
        Intent intent = new Intent(context, CutActivity.class);
        intent.putExtra("key_video", video);
        context.startActivity(intent);
    }

    private void pausePlayback() {
        if (isPlayerReady()) {
            // Removing the pending poll message stops position updates, and the play button
            // overlay returns.
            handler.removeMessages(MSG_VIDEO_SCROLL);
            findViewById(Ids.btnPlay).setVisibility(View.VISIBLE);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    private void togglePlay() {
        if (isPlayerReady()) {
            if (mediaPlayer.isPlaying()) {
                pausePlayback();
            } else {
                // The seek uses the left handle, so after a pause caused by the bar, the right
                // handle or completion, playback starts at the selected start.
                if (seekPending) {
                    seekPending = false;
                    mediaPlayer.seekTo(positionToMillis(rangeBar.getLeftIndex()));
                }
                findViewById(Ids.btnPlay).setVisibility(View.GONE);
                mediaPlayer.start();
                // Starts the polling loop, which keeps reposting itself while the player is
                // playing.
                handler.sendEmptyMessage(MSG_VIDEO_SCROLL);
            }
        }
    }

    private void saveCut() {
        if (isPlayerReady()) {
            pausePlayback();
            lib.core.video.dialog.CutNameDialog.newInstance(video).show(getSupportFragmentManager(), null);
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Cleared again in onDestroy, so CutManager stops calling back once the activity is
        // destroyed.
        CutManager.getInstance().setListener(this);
        StatusBarUtil.applyStatusBarHeight(findViewById(Ids.status_bar_space));
        Toolbar toolbar = (Toolbar) rootView.findViewById(Ids.toolbar);
        toolbar.setNavigationIcon(Drawables.video_vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(Menus.video_menu_activity_cut);
        toolbar.getMenu().findItem(Ids.menu_save).getActionView().setOnClickListener(this);
        findViewById(Ids.surfaceView_layout).setOnClickListener(this);
        surfaceView = (SurfaceView) findViewById(Ids.surfaceView);
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.getHolder().addCallback(this);
        // The surface stays GONE until onPrepared shows it, so surfaceCreated and surfaceChanged
        // first run with a prepared player and can size the view and attach the display.
        surfaceView.setVisibility(View.GONE);
        startTimeView = (TextView) findViewById(Ids.start_time);
        endTimeView = (TextView) findViewById(Ids.end_time);
        selectTimeView = (TextView) findViewById(Ids.select_time);
        rangeBar = (RangeBar2) findViewById(Ids.rangebar);
        // 100 ticks give indexes 0 to 99, the range positionToMillis expects.
        rangeBar.setTickCount(100);
        rangeBar.setOnRangeChangedListener(this);
        rangeBar.setBackgroundColor(getResources().getColor(Colors.video_black));
        rangeBar.setStateListener(new RangeBar.b_2() {
            @Override
            public void b() {
                pausePlayback();
                // The state listener's callback pauses playback and marks a seek to the left
                // handle as pending.
                seekPending = true;
            }
        });
        if (getIntent() != null) {
            video = (Video) getIntent().getParcelableExtra("key_video");
        }
        toolbar.setTitle(video != null ? video.getVideoName() : getString(android.R.string.unknownName));
        // The bar stays disabled and the labels stay at zero until onPrepared knows the duration.
        rangeBar.setEnabled(false);
        startTimeView.setText(TimeUtil.formatDuration(0L));
        endTimeView.setText(TimeUtil.formatDuration(0L));
        selectTimeView.setText(getString(Strings.video_cut_video_select_time, TimeUtil.formatDuration(0L)));
        prepareMedia();
    }

    @Override
    protected int getLayoutResId() {
        return Layouts.video_activity_cut;
    }

    @Override
    public void applyTheme(lib.core.base.theme.Theme theme) {
        super.applyTheme(theme);
        StatusBarUtil.setLightStatusBar(this, false);
    }

    @Override
    protected boolean setupWindow(Bundle savedInstanceState) {
        // 保持屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return super.setupWindow(savedInstanceState);
    }

    @Override
    public void onLeftIndexChanged(int progress) {
        if (isPlayerReady()) {
            // Moving the start handle seeks without pausing, so ongoing playback continues from
            // the new start.
            mediaPlayer.seekTo(positionToMillis(progress));
            updateSelectTime();
            updateCurrentTime();
        }
    }

    @Override
    public void onRightIndexChanged(int progress) {
        if (isPlayerReady()) {
            // Moving the end handle pauses and seeks there to preview the end frame, then marks a
            // seek so the next play starts from the left handle again.
            pausePlayback();
            seekPending = true;
            mediaPlayer.seekTo(positionToMillis(progress));
            updateSelectTime();
            updateCurrentTime();
        }
    }

    @Override
    public void onSaveNamed(String filePath) {
        // Indexes become milliseconds and then microseconds: with duration 60000, left 33 and
        // right 66 give a start of 20000000 and an end of 40000000. The local duration, which
        // shadows the field, is then 20000000.
        long start = positionToMillis(rangeBar.getLeftIndex()) * 1000L;
        long end = positionToMillis(rangeBar.getRightIndex()) * 1000L;
        long duration = end - start;
        lib.core.video.dialog.CutProgressDialog.newInstance(video, start, duration, filePath).show(getSupportFragmentManager(), null);
    }

    public void updateSelectTime() {
        // The length comes from the index gap: left 10 and right 55 on a 99000 ms video give 99000
        // * 45 / 99 = 45000 ms.
        int time = positionToMillis(rangeBar.getRightIndex() - rangeBar.getLeftIndex());
        selectTimeView.setText(getString(Strings.video_cut_video_select_time, TimeUtil.formatDuration(time)));
    }

    public void updateCurrentTime() {
        if (isPlayerReady()) {
            // The start label shows the player's actual position, which follows any seek.
            startTimeView.setText(TimeUtil.formatDuration(mediaPlayer.getCurrentPosition()));
        }
    }

    @Override
    public void onFinishWithPath(String path) {
        // Unregisters itself before clearing the tracker, opens the result when a path is given,
        // and then ends this screen.
        ActivityTracker.getInstance().unregister(this);
        ActivityTracker.getInstance().clear();
        if (path != null) {
            VideoUtils.openVideo(this, path);
        }
        AndroidUtil.end(this);
    }

    @Override
    public void onCutResult(boolean result, String path) {
        if (result) {
            // The saved file is passed to FileScanner before the result dialog shows its path.
            new FileScanner(this, new File(path));
            lib.core.video.dialog.CutResultDialog.newInstance(path).show(getSupportFragmentManager(), null);
        } else {
            Toast.makeText(this, Strings.video_cut_video_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.menu_save) {
            saveCut();
        } else if (id == Ids.surfaceView_layout) {
            togglePlay();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        pausePlayback();
        // After completion, the next play restarts from the left handle and the bar's progress
        // marker is reset.
        seekPending = true;
        rangeBar.resetProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release errors are printed and ignored, so teardown always finishes.
        CutManager.getInstance().setListener(null);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built on the main Looper, so both messages are handled on the UI thread even when sent from
     * other threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_BACKGROUND) {
                findViewById(Ids.videoLoadingView).setVisibility(View.GONE);
                // A null object, as sent by a failed prepareMedia, only hides the loading view.
                Drawable bitmapDrawable = (Drawable) msg.obj;
                if (bitmapDrawable != null) {
                    rangeBar.setBackground(bitmapDrawable);
                }
            } else if (msg.what == MSG_VIDEO_SCROLL) {
                if (isPlayerReady() && mediaPlayer.isPlaying()) {
                    // Playback progress as a percentage: 15000 ms into a 60000 ms video gives 25.
                    float percent = (float) mediaPlayer.getCurrentPosition() / duration * 100f;
                    updateCurrentTime();
                    rangeBar.setProgress(percent);
                    // Reposts itself every 250 ms; the loop ends when the player stops playing or
                    // pausePlayback removes the pending message.
                    handler.sendEmptyMessageDelayed(MSG_VIDEO_SCROLL, 250);
                }
            }
        }
    };

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // The duration is read only after preparation; positionToMillis and the polling both
        // depend on it.
        duration = mediaPlayer.getDuration();
        surfaceView.setVisibility(View.VISIBLE);
        rangeBar.setEnabled(true);
        startTimeView.setText(TimeUtil.formatDuration(0L));
        endTimeView.setText(TimeUtil.formatDuration(duration));
        selectTimeView.setText(getString(Strings.video_cut_video_select_time, TimeUtil.formatDuration(duration)));
        // Posting to the range bar defers the thumbnail task to a later UI-thread pass, so the
        // bar's width and height are read after layout.
        rangeBar.post(new Runnable() {
            @Override
            public void run() {
                ThumbnailTask mediaStoreBackgroundTask = new ThumbnailTask(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), rangeBar.getWidth(), rangeBar.getHeight(), video, new ThumbnailTask
                        .Callback() {
                    @Override
                    public void onThumbnailLoaded(Drawable bitmapDrawable) {
                        // Skips the strip if the activity was destroyed while thumbnails were
                        // loading.
                        if (!isDestroyed()) {
                            handler.obtainMessage(MSG_BACKGROUND, bitmapDrawable).sendToTarget();
                        }
                    }
                });
                mediaStoreBackgroundTask.execute();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen pauses playback and stops polling.
        pausePlayback();
    }

    @Override
    public void onRangeSeek(int percent) {
        //更新相应的时间
        if (isPlayerReady()) {
            pausePlayback();
            // The value is used as a tick index, the same as in the handle callbacks.
            mediaPlayer.seekTo(positionToMillis(percent));
            updateSelectTime();
            updateCurrentTime();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolderx) {
        // 按视频宽高比例调整surface的大小
        if (isPlayerReady()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            View parent = findViewById(Ids.surfaceView_layout);
            int[] sizes = VideoUtils.getFitSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), parent.getWidth(), parent.getHeight());
            // sizes[0] and sizes[1] are the width and height fitted to the container; the params
            // change only when they differ, avoiding a needless relayout.
            if (params.width != sizes[0] || params.height != sizes[1]) {
                params.width = sizes[0];
                params.height = sizes[1];
                surfaceView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (isPlayerReady()) {
            // Attaches the player to the new surface, then seeks to the current position so the
            // paused frame is drawn onto it.
            mediaPlayer.setDisplay(surfaceHolder);
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.seekTo(currentPosition);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

}
