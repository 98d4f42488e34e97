/*
 * Lets the user pick a time span of one video and save it as a new file. The range view reports
 * its handle positions as fractions of the duration. These are turned into milliseconds for the
 * labels, for the player's start and end positions and for the cut itself. Controls stay disabled
 * until the player reports the media prepared, while the frame extractor feeds bitmaps into the
 * range view. Saving runs from the output path dialog to the cutter with a progress fragment, then
 * to a result dialog whose buttons end the activity.
 */
package com.prisario.video.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import format.FormatUtils;
import format.MediaNameFormatter;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.VideoCutRangeView;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.AndroidUtil;

import frame.FrameExtractor;

import theme.Theme;
import theme.ThemeManager;

import media.bassbooster.audioplayer.musicplayer.R;

import com.prisario.mediaplayer.reflect.VideoPlayOpener;

import playback.PlayerController;

import video.cutter.CutCallback;
import video.cutter.VideoCutter;

import dialog.CutResultDialog;
import dialog.OutputPathDialog;
import dialog.ProgressFragment;

import util.DebugLog;
import util.DateUtils;
import util.FileUtils;
import util.StatusBarUtil;
import util.ToastUtils;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoCutActivity extends VideoBaseActivity
    implements SurfaceHolder.Callback, VideoCutRangeView.OnViewRangeChangedListener, PlayerController.PlaybackListener,
    FrameExtractor.FrameListener, View.OnClickListener, CutCallback {
  private PlayerController playerController;
  private MediaItem mediaItem;
  /**
   * Null until the first cut starts; onDestroy cancels it only when it has been set.
   */
  private VideoCutter cutter;
  private VideoCutRangeView rangeView;
  private SurfaceView surfaceView;
  private ImageView playButton, saveButton;
  private View cutContainer;
  private TextView startTimeView, endTimeView, selectTimeView;
  private FrameExtractor frameExtractor;
  /**
   * Null until an output path is chosen, and it may still be unattached when the cutter's
   * callbacks arrive.
   */
  private ProgressFragment progressFragment;

  /**
   * Converts the selected fractions into milliseconds and starts the cutter, which reports back
   * through onProgress and onCutFinished. It returns at once while any cut is running, so a second
   * save does not start a parallel cut. Example: a duration of 60000 ms with ranges 0.25 and 0.75
   * gives 15000 and 45000 ms.
   */
  private void cutVideo(String outputPath) {
    if (VideoCutter.isRunning()) {
      return;
    }
    long leftTime = (long) (rangeView.getLeftRange() * mediaItem.getDuration());
    long rightTime = (long) (rangeView.getRightRange() * mediaItem.getDuration());
    if (DebugLog.enabled) {
      Log.e("VideoCutter", "leftTime:" + DateUtils.formatTime(leftTime));
      Log.e("VideoCutter", "rightTime:" + DateUtils.formatTime(rightTime));
    }
    cutter = new VideoCutter();
    cutter.start2(VideoCutActivity.this, mediaItem, outputPath, leftTime, rightTime, VideoCutActivity.this);

    playerController.pause();
  }

  /**
   * The extra key "video" must match the one read in onPreCreate.
   */
  public static void start(Activity activity, MediaItem mediaItem) {
    Intent intent = new Intent(activity, VideoCutActivity.class);
    intent.putExtra("video", mediaItem);
    activity.startActivity(intent);
  }

  /**
   * Used to block play, save, range dragging and tap-to-toggle until onMediaPrepared turns them
   * back on.
   */
  private void setControlsEnabled(boolean enabled) {
    playButton.setEnabled(enabled);
    saveButton.setEnabled(enabled);
    rangeView.setEnabled(enabled);
    cutContainer.setEnabled(enabled);
  }

  /**
   * Shows the output path dialog. The cut begins only from its path callback, so closing the
   * dialog without a choice starts nothing.
   */
  private void saveCut() {
    OutputPathDialog dialog = OutputPathDialog.newInstance(mediaItem);
    dialog.setListener(new OutputPathDialog.PathListener() {
      @Override
      public void onPathSelected(String path) {
        // The cut starts before the progress fragment is created. onProgress and onCutFinished
        // therefore check that it is there and added before touching it.
        cutVideo(path);
        progressFragment = ProgressFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(progressFragment, null).commitAllowingStateLoss();
      }
    });
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.add(dialog, null);
    transaction.commitAllowingStateLoss();
  }

  private void shareVideo(String path) {
    FileUtils.share(VideoCutActivity.this, path);
  }

  /**
   * Registers this activity as the listener for clicks, the surface and the range, gives the
   * player its media and disables the controls. It also starts loading thumbnail frames for the
   * range view.
   */
  @Override
  protected void initView(View view, Bundle savedInstanceState) {
    StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
    findViewById(R.id.title_back).setOnClickListener(this);
    saveButton = (ImageView) findViewById(R.id.title_save);
    saveButton.setOnClickListener(this);
    ((TextView) findViewById(R.id.title_name)).setText(MediaNameFormatter.getDisplayName(mediaItem));

    playButton = (ImageView) findViewById(R.id.video_cut_play);
    playButton.setOnClickListener(this);
    cutContainer = findViewById(R.id.video_cut_container);
    cutContainer.setOnClickListener(this);
    surfaceView = findViewById(R.id.surfaceView);
    surfaceView.getHolder().addCallback(this);
    rangeView = findViewById(R.id.video_cut_range_view);
    rangeView.setTintColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
    rangeView.setOnViewRangeChangedListener(this);
    startTimeView = findViewById(R.id.start_time);
    endTimeView = findViewById(R.id.end_time);
    selectTimeView = findViewById(R.id.select_time);
    playerController = new PlayerController();
    playerController.setListener(this);
    playerController.setMediaItem(mediaItem);
    setControlsEnabled(false);
    frameExtractor = new FrameExtractor();
    frameExtractor.setListener(this);
    frameExtractor.load(rangeView, mediaItem);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.video_activity_cut;
  }

  @Override
  protected boolean onPreCreate(Bundle savedInstanceState) {
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    if (Build.VERSION.SDK_INT >= 21) {
      getWindow().getDecorView()
          .setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
    // Falls back to MediaItem.create(1) when the intent carries no item, so the later reads of
    // mediaItem have an object to work with.
    mediaItem = getIntent().getParcelableExtra("video");
    if (mediaItem == null) {
      mediaItem = MediaItem.create(1);
    }
    return super.onPreCreate(savedInstanceState);
  }

  /**
   * Runs once the player has the media ready. It resets the labels to the full span without moving
   * the player's start or end, enables the controls and keeps the selection at least 1000 ms long.
   * With a 60000 ms video the minimum range is 1000/60000, about 0.0167.
   */
  @Override
  public void onMediaPrepared(MediaItem mediaItem) {
    playerController.play();
    onViewRangeChanged(rangeView, false, 0, 1);
    setControlsEnabled(true);
    rangeView.setMinRange(1000 / (float) mediaItem.getDuration());
    // Posted so the parent has been laid out and reports its real width and height.
    surfaceView.post(new Runnable() {
      @Override
      public void run() {
        View v = (View) surfaceView.getParent();
        int w = v.getWidth();
        int h = v.getHeight();
        int vw = mediaItem.getWidth();
        int vh = mediaItem.getHeight();
        // fit the surface into the parent while keeping the video's aspect ratio
        if (w * vh > h * vw) {
          w = (int) ((float) (h * vw) / vh);
        } else {
          // Example: a 1080x1920 parent with a 1920x1080 video gives 1080*1080, which is not
          // greater than 1920*1920. So the height becomes 1080*1080/1920 = 607 and the width stays
          // 1080.
          h = (int) ((float) (w * vh) / vw);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        params.width = w;
        params.height = h;
        surfaceView.setLayoutParams(params);
      }
    });
    playerController.pause();
  }

  /**
   * Only the left handle seeks the preview, converting its fraction to milliseconds; dragging the
   * right handle does not move playback.
   */
  @Override
  public void onRangeDragged(VideoCutRangeView view, boolean left, float time) {
    if (left) {
      int ms = (int) (time * mediaItem.getDuration());
      playerController.seekTo(ms, false);
    }
  }

  /**
   * A null path means the cut failed, so an error toast is shown and the activity closes.
   * Otherwise the progress fragment is dismissed and a result dialog offers to share and play the
   * new file. Both of the dialog's callbacks end this activity.
   */
  @Override
  public void onCutFinished(String newPath) {
    if (newPath != null) {
      if (progressFragment != null && progressFragment.isAdded()) {
        progressFragment.dismissAllowingStateLoss();
      }

      CutResultDialog dialog = CutResultDialog.newInstance(newPath);
      getSupportFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
      dialog.setListener(new CutResultDialog.ResultListener() {
        @Override
        public void onConfirm(String path) {
          shareVideo(path);
          // The new item carries only media type 1 and the path before it is handed to the player
          // opener.
          MediaItem newItem = new MediaItem();
          newItem.setMediaType(1);
          newItem.setPath(path);
          VideoPlayOpener.singleVideoPlayActivity(VideoCutActivity.this, newItem);
          AndroidUtil.end(VideoCutActivity.this);
        }

        @Override
        public void onCancel() {
          AndroidUtil.end(VideoCutActivity.this);
        }
      });
    } else {
      ToastUtils.show(this, R.string.video_cut_error);
      AndroidUtil.end(this);
    }
  }

  @Override
  public void onLoadingChanged(boolean isLoading) {
    playButton.setVisibility(isLoading ? View.GONE : View.VISIBLE);
  }

  @Override
  public void onPlayProgress(int progress) {
    // Maps playback milliseconds to the range view's fraction; for example, 30000 of 60000 ms is
    // 0.5.
    float length = (float) progress / this.mediaItem.getDuration();
    rangeView.setProgress(length, false);
  }

  @Override
  public void onFrameBitmap(int num, MediaItem item, Bitmap bitmap) {
    // Each delivered frame replaces the bitmap the range view paints; the frame number and item
    // are not used.
    rangeView.setScrollPaintBitmap(bitmap);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_back:
        onBackPressed();
        break;

      case R.id.title_save:
        saveCut();
        break;

      // Tapping the video area toggles playback, while the play button only starts it.
      case R.id.video_cut_container:
        playerController.togglePlay();
        break;

      case R.id.video_cut_play:
        playerController.play();
        break;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onDestroy() {
    // Releases the player and the frame extractor, and cancels the cutter if a cut was ever
    // started.
    playerController.release();
    frameExtractor.release();
    if (cutter != null) {
      cutter.cancel();
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    playerController.pause();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // The player gets the surface only once it exists; the changed and destroyed callbacks do
    // nothing.
    playerController.setSurfaceHolder(holder);
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
  }

  @Override
  public void onProgress(float progress) {
    // Progress arrives as a fraction and is shown as a percentage, so 0.42 becomes 42. Zero and
    // negative values are ignored.
    if (progressFragment != null && progressFragment.isAdded() && progress > 0) {
      progressFragment.setProgress((int) (progress * 100));
    }
  }

  @Override
  public void onThemeChanged(Theme theme) {
    super.onThemeChanged(theme);
    // Applied after the base theme so the status bar is left in its non-light mode.
    StatusBarUtil.setLightStatusBar(this, false);
  }

  /**
   * Converts both fractions to milliseconds for the three labels. Only user changes move the
   * player's start and end, and each moves only when it differs. Example: a duration of 60000 with
   * ranges 0.25 and 0.75 gives 15000, 45000 and a selected length of 30000.
   */
  @Override
  public void onViewRangeChanged(VideoCutRangeView view, boolean fromUser, float leftRange, float rightRange) {
    if (DebugLog.enabled) {
      Log.e("VideoCutActivity", "onViewRangeChanged left:" + leftRange + " right:" + rightRange);
    }
    int left = (int) (leftRange * this.mediaItem.getDuration());
    int right = (int) (rightRange * this.mediaItem.getDuration());
    if (fromUser) {
      if (playerController.getStartPosition() != left) {
        playerController.setStartPosition(left);
      }
      if (playerController.getEndPosition() != right) {
        playerController.setEndPosition(right);
      }
    }
    startTimeView.setText(FormatUtils.formatDuration(left));
    endTimeView.setText(FormatUtils.formatDuration(right));
    selectTimeView.setText(getString(R.string.video_cut_video_select_time, FormatUtils.formatDuration(right - left)));
  }
}
