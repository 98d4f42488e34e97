/*
 * Drives the play screen's controls and gesture handling, with its timers on one main-thread
 * Handler. init builds the views and overlays and has to run first: refresh returns early until
 * the seek bar exists, and the other handlers use the overlays created there. Visibility lives in
 * shown and locked; each touch stamps lastInteraction and reposts autoHideRunnable, which hides
 * only when shouldAutoHide agrees and otherwise checks again later. Seeking has two paths sharing
 * userSeeking: the seek bar, and a horizontal drag that moves seekTarget, asks a FrameSession for
 * preview frames on a background thread and seeks on onGestureEnd.
 */
package com.prisario.video.mode.video.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.SurfaceOverlayView;
import com.prisario.video.activity.VideoActivityEqualizer;
import com.prisario.video.activity.VideoPlayActivity;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.music.helper.DialogBuilders;
import bus.AppEventBus;
import controller.ControllerFragment;
import commondialog.DialogHelper;
import commondialog.ListDialogFactory;
import format.FormatUtils;
import format.MediaNameFormatter;
import media.bassbooster.audioplayer.musicplayer.R;
import playback.PlayerCallbackManager;
import player.PlayerManager;
import player.VolumeManager;
import playfragment.VolumeFragment;
import settings.PlayerSettings;
import subtitle.SubtitleBinder;
import subtitleevent.SubtitleSettingEvent;
import util.DebugLog;
import util.ToastUtils;
import video.dialog.VideoInfoDialog;
import video.overlay.FastForwardOverlay;
import video.overlay.FramePreviewPopup;
import video.overlay.QueueOverlay;
import video.overlay.RewindOverlay;
import video.overlay.SleepOverlay;
import videoplayer.PlayerUiHelper;

/**
 * The controls of the play screen and what the gestures on the video do. The controls (title
 * bar, seek bar, transport and tool buttons) hide themselves a few seconds after the last touch
 * while the video plays. Gestures: a tap shows or hides the controls, a double tap on the sides
 * jumps 10 s back or ahead (in the middle it plays or pauses), a horizontal drag seeks with a
 * frame preview, a vertical drag sets the brightness (left half) or the volume (right half), a
 * pinch zooms. The lock button turns all of that off until unlocked.
 */
public class VideoOverlayController implements SurfaceOverlayView.GestureListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Milliseconds without a touch before playing controls hide; it is also the interval at which
     * autoHideRunnable checks again.
     */
    private static final long AUTO_HIDE_DELAY = 4000;
    /**
     * Milliseconds jumped by a double tap on either side.
     */
    private static final int SKIP_STEP = 10000;
    /** A drag across the whole width seeks by this much. */
    private static final int SEEK_RANGE = 90000;
    /**
     * Milliseconds of subtitle offset added or removed by the More menu's two shift items.
     */
    private static final int SUBTITLE_STEP = 500;

    private final VideoPlayActivity activity;
    private final VideoOverlayView overlayView;
    private final VideoDisplayView displayView;
    private final VideoABView abView;
    private final SurfaceOverlayView surfaceView;
    /**
     * Main-looper handler, so auto-hide and delivered preview frames run on the UI thread; release
     * clears all of its callbacks at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private View topBar;
    private View bottomBar;
    private View unlockButton;
    private TextView titleText;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private ImageView playButton;

    private FastForwardOverlay fastForwardOverlay;
    private RewindOverlay rewindOverlay;
    private SleepOverlay sleepOverlay;
    private QueueOverlay queueOverlay;
    private FramePreviewPopup framePreview;

    /**
     * Whether the controls count as visible; onSingleTap toggles it, and autoHideRunnable
     * reschedules only while it is true.
     */
    private boolean shown;
    private boolean locked;
    /**
     * True while the seek bar thumb is held or a drag seek runs; it stops refresh from moving the
     * bar under the finger and blocks auto-hide.
     */
    private boolean userSeeking;
    /**
     * Uptime in ms of the last touch recorded by touched().
     */
    private long lastInteraction;
    /**
     * Path of the item refresh saw last, used to notice that another item started.
     */
    private String itemPath;

    /**
     * Position when the drag seek began and the position it currently points at, both in ms.
     */
    private int seekStartPosition;
    private int seekTarget;
    /**
     * Brightness and volume captured at the first move of a vertical drag; later moves add to
     * these start values, so the change follows the total finger travel.
     */
    private float dragStartBrightness;
    private int dragStartVolume;
    private boolean dragStarted;

    /**
     * Preview reader of the current drag seek, or null when none runs.
     */
    private FrameSession frameSession;

    private final Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides only when every auto-hide condition holds; if, say, the video is paused at
            // this run, it checks again after another AUTO_HIDE_DELAY as long as the controls are
            // still shown.
            if (shouldAutoHide()) {
                hide();
            } else if (shown) {
                handler.postDelayed(this, AUTO_HIDE_DELAY);
            }
        }
    };

    public VideoOverlayController(VideoPlayActivity activity, VideoOverlayView overlayView, VideoDisplayView displayView,
                                  VideoABView abView, SurfaceOverlayView surfaceView) {
        this.activity = activity;
        this.overlayView = overlayView;
        this.displayView = displayView;
        this.abView = abView;
        this.surfaceView = surfaceView;
    }

    /**
     * Builds the controls into the overlay view and connects them; call once.
     */
    public void init() {
        View controls = LayoutInflater.from(activity).inflate(R.layout.video_layout_overlay_controls, overlayView, false);
        overlayView.addView(controls);
        topBar = controls.findViewById(R.id.overlay_top_bar);
        bottomBar = controls.findViewById(R.id.overlay_bottom_bar);
        unlockButton = controls.findViewById(R.id.overlay_unlock);
        titleText = controls.findViewById(R.id.overlay_title);
        currentTimeText = controls.findViewById(R.id.overlay_time_current);
        totalTimeText = controls.findViewById(R.id.overlay_time_total);
        seekBar = controls.findViewById(R.id.overlay_seek);
        playButton = controls.findViewById(R.id.overlay_play);
        seekBar.setOnSeekBarChangeListener(this);
        int[] buttons = {R.id.overlay_back, R.id.overlay_queue, R.id.overlay_more, R.id.overlay_play, R.id.overlay_prev,
                R.id.overlay_next, R.id.overlay_display_mode, R.id.overlay_volume, R.id.overlay_lock, R.id.overlay_unlock,
                R.id.overlay_ab};
        // Every button goes to onClick, which dispatches on the view id.
        for (int id : buttons) {
            controls.findViewById(id).setOnClickListener(this);
        }
        surfaceView.setGestureListener(this);
        fastForwardOverlay = new FastForwardOverlay(activity);
        rewindOverlay = new RewindOverlay(activity);
        sleepOverlay = new SleepOverlay(activity);
        queueOverlay = new QueueOverlay(activity);
        framePreview = new FramePreviewPopup(activity);
        // shown starts true so touched() below schedules the auto-hide; the unlock button, meant
        // only for the locked state, starts hidden.
        shown = true;
        overlayView.setControlsVisible(false, unlockButton);
        refresh();
        touched();
    }

    /**
     * Shows the controls (only the unlock button while locked) and restarts the auto-hide time.
     */
    public void show() {
        shown = true;
        // While locked only the unlock button appears, so the bars cannot be used.
        if (locked) {
            overlayView.setControlsVisible(true, unlockButton);
        } else {
            overlayView.setControlsVisible(true, topBar, bottomBar);
        }
        refresh();
        touched();
    }

    public void hide() {
        shown = false;
        // Cancels the pending auto-hide; touched() posts it again only once shown is true.
        handler.removeCallbacks(autoHideRunnable);
        overlayView.setControlsVisible(false, topBar, bottomBar, unlockButton);
    }

    public void setShown(boolean isShown) {
        if (isShown) {
            show();
        } else {
            hide();
        }
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Whether the controls have waited long enough to hide: shown, the video playing, nobody
     * seeking, and no touch for a few seconds.
     */
    public boolean shouldAutoHide() {
        // All four must hold; e.g. shown, playing, not seeking, but last touch 3500 ms ago gives
        // false and the runnable waits another round.
        return shown && !userSeeking && PlayerManager.getInstance().isPlaying()
                && SystemClock.uptimeMillis() - lastInteraction >= AUTO_HIDE_DELAY;
    }

    private void touched() {
        lastInteraction = SystemClock.uptimeMillis();
        // Removing before posting keeps one pending auto-hide, so the delay always counts from the
        // latest touch.
        handler.removeCallbacks(autoHideRunnable);
        if (shown) {
            handler.postDelayed(autoHideRunnable, AUTO_HIDE_DELAY);
        }
    }

    /**
     * Playback (re)started: the screen counts as in playback and the controls start their
     * auto-hide time.
     */
    public void onPlaying() {
        activity.setInPlayback(true);
        touched();
    }

    /**
     * Brings title, times, seek bar and play button up to date, and jumps back for A-B repeat.
     */
    public void refresh() {
        // Before init the views do not exist, so the call does nothing.
        if (seekBar == null) {
            return;
        }
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        String path = item == null ? null : item.getPath();
        // A different path means another item, so its A-B points are dropped; a null path leaves
        // them as they are.
        if (path != null && !path.equals(itemPath)) {
            abView.clear();
        }
        itemPath = path;
        int duration = item == null ? 0 : item.getDuration();
        int position = PlayerManager.getInstance().getCurrentPosition();
        titleText.setText(item == null ? "" : MediaNameFormatter.getDisplayName(item));
        totalTimeText.setText(FormatUtils.formatDuration(duration));
        // At least 1, so an item with zero or unknown duration still gives the bar a valid range.
        seekBar.setMax(Math.max(1, duration));
        // While the user holds the thumb or drag-seeks, the bar and time stay where the finger put
        // them.
        if (!userSeeking) {
            seekBar.setProgress(position);
            currentTimeText.setText(FormatUtils.formatDuration(position));
        }
        playButton.setSelected(activity.getPlayState() == PlayerCallbackManager.STATE_PLAYING);
        // The A-B jump happens only here, at the first refresh whose position is at or past B;
        // e.g. A 5000, B 12000, a refresh at 12100 seeks back to 5000.
        int repeatTarget = abView.getRepeatTarget(position);
        if (repeatTarget >= 0) {
            PlayerManager.getInstance().seekTo(repeatTarget, true);
        }
    }

    /**
     * Takes every layer off the video: the controls and the overlays.
     */
    public void stop() {
        hide();
        queueOverlay.hide();
        framePreview.hide();
        sleepOverlay.hide();
    }

    /**
     * The screen goes away: stops timers and the frame preview reader.
     */
    public void release() {
        // A null token removes every callback and message of this handler, the auto-hide included.
        handler.removeCallbacksAndMessages(null);
        queueOverlay.hide();
        framePreview.hide();
        // Shuts down the background reader of a drag seek that never ended.
        endFramePreview();
    }

    /**
     * Back pressed: closes an open panel or overlay, or keeps the screen while locked. Returns
     * false when the screen may handle back itself.
     */
    public boolean handleBack() {
        // Checked in this order: open controller panel, queue, sleep overlay, then lock; the first
        // match consumes the back press.
        ControllerFragment panel = activity.getControllerFragment();
        if (panel != null) {
            panel.close();
            return true;
        }
        if (queueOverlay.isShowing()) {
            queueOverlay.hide();
            return true;
        }
        if (sleepOverlay.isShowing()) {
            sleepOverlay.hide();
            return true;
        }
        // While locked back never leaves the screen; it shows the unlock button and a message
        // instead.
        if (locked) {
            show();
            displayView.showMessage(activity.getString(R.string.video_screen_locked));
            return true;
        }
        return false;
    }

    /**
     * One volume step up or down, shown in the middle of the video.
     */
    public void adjustVolume(boolean up) {
        VolumeManager volumeManager = VolumeManager.getInstance();
        // Clamped to 0..max, e.g. with max 15 an up step at 15 stays 15 and a down step at 0 stays
        // 0.
        int volume = Math.max(0, Math.min(volumeManager.getMaxVolume(), volumeManager.getVolume() + (up ? 1 : -1)));
        volumeManager.setVolume(volume);
        showVolume(volume);
    }

    private void showVolume(int volume) {
        displayView.showMessage(activity.getString(R.string.video_volume_value, volume, VolumeManager.getInstance().getMaxVolume()));
    }

    /**
     * Sets the window brightness to value (0 to 1); a negative value follows the system again.
     */
    public void applyBrightness(Activity activity, float value) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Non-negative values are clamped to 0.01..1, e.g. 1.4 becomes 1 and 0 becomes 0.01.
        params.screenBrightness = value < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : Math.max(0.01f, Math.min(1f, value));
        activity.getWindow().setAttributes(params);
    }

    private float getBrightness() {
        // A value of 0 or more is a window override; a negative one means the system setting, read
        // on its 0..255 scale and divided down to 0..1, or 0.5 when it cannot be read.
        float value = activity.getWindow().getAttributes().screenBrightness;
        if (value >= 0) {
            return value;
        }
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Settings.SettingNotFoundException e) {
            return 0.5f;
        }
    }

    /**
     * The display mode changed; with force its name is shown in the middle of the video.
     */
    public void setDisplayMode(int mode, boolean force) {
        if (force) {
            String[] names = activity.getResources().getStringArray(R.array.video_display_modes);
            // The index is clamped into the array, so an out-of-range mode shows the nearest name
            // instead of throwing.
            displayView.showMessage(names[Math.max(0, Math.min(mode, names.length - 1))]);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        queueOverlay.onConfigurationChanged(newConfig);
        framePreview.onConfigurationChanged(newConfig);
        sleepOverlay.onConfigurationChanged(newConfig);
    }

    // ------------------------------------------------------------------ buttons

    @Override
    public void onClick(View v) {
        touched();
        int id = v.getId();
        if (id == R.id.overlay_back) {
            activity.onBackPressed();
        } else if (id == R.id.overlay_play) {
            if (PlayerManager.getInstance().isPlaying()) {
                PlayerManager.getInstance().pause();
            } else {
                PlayerManager.getInstance().play();
            }
        } else if (id == R.id.overlay_prev) {
            PlayerManager.getInstance().playPrevious();
        } else if (id == R.id.overlay_next) {
            PlayerManager.getInstance().playNext();
        } else if (id == R.id.overlay_queue) {
            hide();
            queueOverlay.show();
        } else if (id == R.id.overlay_display_mode) {
            // Steps to the next mode; the last one wraps round to 0.
            activity.setDisplayMode((activity.getDisplayMode() + 1) % PlayerUiHelper.MODE_COUNT, true, true);
        } else if (id == R.id.overlay_volume) {
            hide();
            activity.showFragment(new VolumeFragment(), true);
        } else if (id == R.id.overlay_lock) {
            setLocked(true);
        } else if (id == R.id.overlay_unlock) {
            setLocked(false);
        } else if (id == R.id.overlay_ab) {
            // mark returns how many points are now set, 0, 1 or 2, which indexes the message
            // array: cleared, A set, B set.
            int points = abView.mark(PlayerManager.getInstance().getCurrentPosition());
            int[] messages = {R.string.video_ab_cleared, R.string.video_ab_point_a, R.string.video_ab_point_b};
            displayView.showMessage(activity.getString(messages[points]));
        } else if (id == R.id.overlay_more) {
            showMoreDialog();
        }
    }

    private void setLocked(boolean locked) {
        this.locked = locked;
        activity.setAspectLocked(locked);
        activity.setCanDrag(locked);
        // hide then show redraws for the new lock state: locked shows only the unlock button,
        // unlocked shows the bars.
        hide();
        show();
    }

    private void showMoreDialog() {
        final ListDialogFactory.ListDialogConfig config = DialogBuilders.createListDialogConfig(activity);
        config.items = Arrays.asList(activity.getResources().getStringArray(R.array.video_overlay_more));
        config.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the chosen action runs, so it does not stay over
                // a panel or overlay the action opens.
                DialogHelper.dismiss(activity, config);
                onMoreItem(position);
            }
        };
        ListDialogFactory.show(activity, config);
    }

    private void onMoreItem(int position) {
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        // Positions follow the order of R.array.video_overlay_more; any position above 6 opens the
        // info dialog when there is an item.
        switch (position) {
            case 0:
                hide();
                activity.playFromHistory();
                break;
            case 1:
                activity.toggleNightCover();
                break;
            case 2:
                hide();
                sleepOverlay.show();
                break;
            case 3:
                boolean visible = !PlayerSettings.getInstance().isSubtitleVisible();
                PlayerSettings.getInstance().setSubtitleVisible(visible);
                // The event lets subscribers pick up the changed subtitle visibility.
                AppEventBus.getInstance().post(SubtitleSettingEvent.create());
                break;
            case 4:
            case 5:
                // Item 4 adds SUBTITLE_STEP to the offset and item 5 subtracts it; a false result
                // shows the no-subtitle toast.
                int delta = position == 4 ? SUBTITLE_STEP : -SUBTITLE_STEP;
                if (!SubtitleBinder.shiftOffset(delta)) {
                    ToastUtils.show(activity, R.string.video_subtitle_none);
                }
                break;
            case 6:
                VideoActivityEqualizer.start(activity, true, PlayerManager.getInstance().isPlaying());
                break;
            default:
                if (item != null) {
                    VideoInfoDialog.newInstance(item, item.isHidden()).show(activity.getSupportFragmentManager(), null);
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user update the time here; refresh sets the time itself when it moves
        // the bar.
        if (fromUser) {
            currentTimeText.setText(FormatUtils.formatDuration(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userSeeking = true;
        touched();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        userSeeking = false;
        // The player seeks once, when the thumb is released, not on every progress change.
        PlayerManager.getInstance().seekTo(seekBar.getProgress(), false);
        touched();
    }

    // ------------------------------------------------------------------ gestures

    @Override
    public void onSingleTap() {
        setShown(!shown);
    }

    @Override
    public void onDoubleTap(int side) {
        // side is negative for the left part of the screen, positive for the right, 0 for the
        // middle; double taps do nothing while locked or disabled in settings.
        if (locked || !PlayerSettings.getInstance().isDoubleTapEnabled()) {
            return;
        }
        PlayerManager player = PlayerManager.getInstance();
        if (side < 0) {
            if (rewindOverlay.rewind()) {
                // Seeks only when the overlay's call returns true; floored at 0, so a rewind 4 s
                // into the video lands at 0.
                player.seekTo(Math.max(0, player.getCurrentPosition() - SKIP_STEP), false);
            }
        } else if (side > 0) {
            if (fastForwardOverlay.fastForward()) {
                player.seekTo(player.getCurrentPosition() + SKIP_STEP, false);
            }
        } else if (player.isPlaying()) {
            player.pause();
        } else {
            player.play();
        }
    }

    @Override
    public void onSeekStart(float x) {
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        // With no item or no known duration userSeeking stays false, so onSeekMove and
        // onGestureEnd also ignore this drag.
        if (locked || item == null || item.getDuration() <= 0) {
            return;
        }
        userSeeking = true;
        seekStartPosition = PlayerManager.getInstance().getCurrentPosition();
        seekTarget = seekStartPosition;
        framePreview.resetIndicator();
        framePreview.show();
        startFramePreview(item);
    }

    @Override
    public void onSeekMove(float fraction, float x) {
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        if (!userSeeking || item == null) {
            return;
        }
        // fraction is scaled by SEEK_RANGE and clamped to 0..duration; e.g. start 30000 and
        // fraction 0.5 give 75000, fraction -0.5 gives 0.
        seekTarget = Math.max(0, Math.min(item.getDuration(), seekStartPosition + (int) (fraction * SEEK_RANGE)));
        framePreview.updateProgress(item, seekTarget);
        framePreview.moveIndicator(x);
        // Each move queues a request; the session decodes only the newest one.
        requestFrame(seekTarget);
    }

    @Override
    public void onVerticalDrag(boolean leftHalf, float fraction) {
        if (locked) {
            return;
        }
        // Start values are taken once per gesture; onGestureEnd resets dragStarted.
        if (!dragStarted) {
            dragStarted = true;
            dragStartBrightness = getBrightness();
            dragStartVolume = VolumeManager.getInstance().getVolume();
        }
        if (leftHalf) {
            // Adds the fraction to the start value, e.g. start 0.4 and fraction 0.3 give 0.7.
            float value = Math.max(0.01f, Math.min(1f, dragStartBrightness + fraction));
            applyBrightness(activity, value);
            if (PlayerSettings.getInstance().isSaveBrightness()) {
                PlayerSettings.getInstance().setBrightness(value);
            }
            displayView.showMessage(activity.getString(R.string.video_brightness_value, Math.round(value * 100)));
        } else {
            int max = VolumeManager.getInstance().getMaxVolume();
            // The fraction is turned into steps of max, e.g. max 15, start 5, fraction 0.2 give 5
            // + 3 = 8, clamped to 0..max.
            int volume = Math.max(0, Math.min(max, dragStartVolume + Math.round(fraction * max)));
            // Setting only on change avoids repeated calls while the finger moves within one step.
            if (volume != VolumeManager.getInstance().getVolume()) {
                VolumeManager.getInstance().setVolume(volume);
            }
            showVolume(volume);
        }
    }

    @Override
    public void onScale(float factor) {
        if (locked || activity.isAspectLocked()) {
            return;
        }
        // Multiplies the current scale, kept within 0.5..3; e.g. 2.5 times 1.5 gives 3.
        float scale = Math.max(0.5f, Math.min(3f, activity.getScale() * factor));
        activity.setScale(scale);
        activity.applyScale(scale);
        displayView.showMessage(activity.getString(R.string.video_zoom_value, Math.round(scale * 100)));
    }

    @Override
    public void onGestureEnd() {
        dragStarted = false;
        // framePreview is shown only from onSeekStart, so a vertical drag or pinch ending here
        // does not seek.
        if (userSeeking && framePreview.isShowing()) {
            userSeeking = false;
            framePreview.hide();
            endFramePreview();
            // Seeks once to the final target; refresh then redraws the bar, which it now may since
            // userSeeking is false.
            PlayerManager.getInstance().seekTo(seekTarget, false);
            refresh();
        }
    }

    // ------------------------------------------------------------------ seek preview frames

    /**
     * Reads preview frames of one video on its own thread, for one drag. Only the latest request
     * is decoded.
     */
    private final class FrameSession {
        /**
         * One thread runs the open, every request and the close in submission order, so the
         * retriever is only ever used on that thread.
         */
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        MediaMetadataRetriever retriever;
        /**
         * Written on the main thread and read on the executor thread; volatile makes the newest
         * value visible there, so outdated requests are skipped.
         */
        volatile int latestPosition = -1;

        FrameSession(final MediaItem item) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever opened = new MediaMetadataRetriever();
                    try {
                        opened.setDataSource(item.getPath());
                        // Assigned only after setDataSource succeeds, so requests skip the
                        // retriever while it failed to open.
                        retriever = opened;
                    } catch (RuntimeException e) {
                        DebugLog.error("VideoOverlay", e);
                        release(opened);
                    }
                }
            });
        }

        void request(final int position) {
            latestPosition = position;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Skips work when opening failed or a newer position was asked for; e.g.
                    // requests for 10000, 11000 and 12000 queued quickly may decode only 12000.
                    if (retriever == null || position != latestPosition) {
                        return;
                    }
                    final Bitmap frame;
                    try {
                        // The time is in microseconds, hence ms times 1000; the frame is the
                        // nearest sync frame, scaled to fit within 320 by 180.
                        frame = retriever.getScaledFrameAtTime(position * 1000L,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 320, 180);
                    } catch (RuntimeException e) {
                        DebugLog.error("VideoOverlay", e);
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the main thread, so a frame from a session that has since
                            // ended or been replaced is dropped.
                            if (frameSession == FrameSession.this) {
                                framePreview.setFrame(frame);
                            }
                        }
                    });
                }
            });
        }

        void end() {
            // The release is queued behind any pending requests, and shutdown lets queued tasks
            // finish, so requests run before the retriever is released.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (retriever != null) {
                        release(retriever);
                        retriever = null;
                    }
                }
            });
            executor.shutdown();
        }

        private void release(MediaMetadataRetriever r) {
            try {
                r.release();
            } catch (Exception e) {
                DebugLog.error("VideoOverlay", e);
            }
        }
    }

    private void startFramePreview(MediaItem item) {
        // Ends any earlier session first so its thread and retriever do not linger.
        endFramePreview();
        frameSession = new FrameSession(item);
    }

    private void requestFrame(int position) {
        if (frameSession != null) {
            frameSession.request(position);
        }
    }

    private void endFramePreview() {
        if (frameSession != null) {
            frameSession.end();
            // Cleared at once so frames still arriving from the ended session fail the identity
            // check in request.
            frameSession = null;
        }
    }
}
