/*
 * Full-screen video playback screen that renders the shared PlayerManager's output into a
 * TextureView, with subtitles, a night cover and an overlay of controls layered over it. initView
 * finds the views, builds the VideoOverlayController and a first TextureView, then registers for
 * player callbacks. onSurfaceTextureAvailable hands the new Surface to the player, and the view
 * becomes visible once onMediaPrepared sees a finished prepare. Bus events drive subtitle timing,
 * item changes and closing, while onPause and onResume pair through autoPlay to pause and restart
 * playback. Display mode and scale are kept here and applied through PlayerUiHelper on each
 * prepare, rotation or explicit call.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import bus.Subscribe;

import androidx.fragment.app.Fragment;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.view.SubtitleDragLayout;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;
import com.prisario.mediaplayer.view.SurfaceOverlayView;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.mode.video.view.VideoABView;
import com.prisario.video.mode.video.view.VideoDisplayView;
import com.prisario.video.mode.video.view.VideoOverlayController;
import com.prisario.video.mode.video.view.VideoOverlayView;

import controller.ControllerFragment;

import display.PlaybackTarget;

import helper.AppWallHelper;
import helper.ScreenHelper;

import event.MusicChangeEvent;

import lyric.LyricFileOps;

import media.bassbooster.audioplayer.musicplayer.R;

import event.MediaDisplayEvent;
import mediaevent.MediaPlayCompleteEvent;
import mediaevent.MediaPlayStateEvent;
import mediaevent.MediaPreparedEvent;
import mediaevent.MusicProgressEvent;

import playback.PlayerCallbackManager;
import player.MediaDisplay;
import player.PlayerManager;

import playfragment.HistoryFragment;
import playfragment.VolumeFragment;

import subtitle.SubtitleBinder;

import subtitleevent.SubtitleDownloadEvent;
import subtitleevent.SubtitleLoadEvent;
import subtitleevent.SubtitleOffsetEvent;
import subtitleevent.SubtitleSettingEvent;

import theme.Theme;
import theme.ThemeManager;

import util.DebugLog;
import util.DensityUtils;
import util.ToastUtils;

import videoplayer.ActivityHelper;
import settings.PlayerSettings;
import videoplayer.PlayerUiHelper;

public class VideoPlayActivity extends VideoBaseActivity implements PlayerCallbackManager.Listener,
        TextureView.SurfaceTextureListener {

    /**
     * recreateTextureView replaces this view rather than reusing it, so any code still holding an
     * earlier instance holds a detached view; getTextureView returns the current one.
     */
    private TextureView textureView;
    private SubtitleView subtitleView;
    private SubtitleDragLayout subtitleDragLayout;
    private FrameLayout playerParent;
    private View nightModeCover;
    /**
     * Passed to every PlayerUiHelper.applyDisplayMode call and cleared when a different path
     * starts playing.
     */
    private boolean aspectLocked = false;
    /**
     * True by default. onPreCreate overwrites it from the KEY_AUTO_PLAY extra when an intent
     * exists, onResume consumes it once, and onPause sets it again if it paused playing media.
     */
    private boolean autoPlay = true;

    /**
     * Cached from onPlayStateChanged and served by getPlayState and getPosition.
     */
    private int playState;
    private long position;
    /**
     * One of PlayerUiHelper's MODE_ values, restored from PlayerSettings only while
     * remember-aspect-ratio is on.
     */
    private int displayMode = PlayerUiHelper.MODE_FIT;
    /**
     * Zoom factor handed to applyDisplayMode; setDisplayMode with notify true resets it to 1.
     */
    private float scale = 1.0f;
    public VideoOverlayController overlayController;
    /**
     * Time of the last back press that showed the exit toast, used by the two-press exit in
     * onBackPressed.
     */
    private long lastBackPressTime = 0;
    /**
     * Lets onMediaPrepared auto-show the overlay only on the first finished prepare of each path;
     * onMediaItemChanged sets it back to true.
     */
    private boolean firstPrepare = true;
    /**
     * Set when the result with request code 10119 comes back; onRestart reads it to retry pending
     * playback.
     */
    private boolean returnedFromSettings = false;
    public boolean inPlayback = false;

    /**
     * Its path is compared in onMediaItemChanged to decide whether the TextureView has to be
     * rebuilt.
     */
    private MediaItem currentMediaItem = null;

    /**
     * Swaps in a fresh TextureView. This runs at init, on a multi-window change, and when a
     * different path starts playing. It also resets displayMode to MODE_FIT unless the
     * remember-aspect-ratio setting is on.
     */
    private void recreateTextureView() {
        // Detach any existing TextureView
        if (textureView != null && textureView.getParent() != null) {
            // Clearing the listener first keeps the discarded view's surface callbacks from
            // reaching this activity.
            textureView.setSurfaceTextureListener(null);
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        // Create fresh TextureView
        textureView = new TextureView(this);
        // Starts 200dp tall and centred; setDisplayMode and setVideoSize later pass this view to
        // PlayerUiHelper.
        FrameLayout.LayoutParams textureViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 200f));
        textureViewParams.gravity = Gravity.CENTER;
        textureView.setLayoutParams(textureViewParams);
        // Index 0 puts the video beneath the other children of playerParent, so the overlays draw
        // on top; playerParent has to be assigned already, which initView does before its first
        // call.
        playerParent.addView(textureView, 0);
        if (!PlayerSettings.getInstance().isRememberAspectRatio()) {
            displayMode = PlayerUiHelper.MODE_FIT;
        } else {
            displayMode = PlayerSettings.getInstance().getDisplayMode();
        }
        // Set listener and hide the view until the media is prepared
        textureView.setSurfaceTextureListener(this);
        textureView.setAlpha(0f);
    }

    /**
     * The extra is read back in onPreCreate. A context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK for startActivity to work.
     */
    public static void start(Context context, boolean autoPlay) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void setOverlayShown(boolean isShown) {
        overlayController.setShown(isShown);
    }

    public void setInPlayback(boolean isPlaying) {
        this.inPlayback = isPlaying;
    }

    /**
     * The argument means locked, so true turns subtitle dragging off.
     */
    public void setCanDrag(boolean lock) {
        subtitleDragLayout.setCanDrag(!lock);
    }

    public void setAspectLocked(boolean aspectLocked) {
        this.aspectLocked = aspectLocked;
    }

    public void toggleNightCover() {
        nightModeCover.setVisibility(nightModeCover.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The new Surface is handed to the player only while its display is of type TYPE_SURFACE.
        // Otherwise the screen closes, as onMediaDisplayChanged does.
        if (PlayerManager.getInstance().getMediaDisplay().getType() == MediaDisplay.TYPE_SURFACE) {
            PlayerManager.getInstance().setDisplay(PlaybackTarget.ofSurface(new Surface(surface)));
            // Replays the prepared check with the current preparing flag: if the media finished
            // preparing before the surface existed, the view is revealed now; if it is still
            // preparing, nothing happens until the real MediaPreparedEvent arrives.
            onMediaPrepared(MediaPreparedEvent.create(PlayerManager.getInstance().getCurrentItem(), PlayerManager.getInstance().isPreparing()));
        } else {
            finish();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself; the player gets a
        // new Surface on the next onSurfaceTextureAvailable.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onPlayStateChanged(int state, long position) {
        this.position = position;
        this.playState = state;
        // Position and state are cached for getPosition and getPlayState. STATE_PLAYING also
        // calls onPlaying before the refresh.
        if (state == PlayerCallbackManager.STATE_PLAYING) {
            overlayController.onPlaying();
        }
        overlayController.refresh();
    }

    /**
     * For a display of type TYPE_SURFACE, this detaches the surface, pauses, seeks to the current
     * position and saves state before finishing.
     */
    @Override
    public void finish() {
        // When finish comes from onMediaDisplayChanged or from onSurfaceTextureAvailable, the
        // display is already of another type, so this block is skipped and the player is left
        // untouched.
        if (PlayerManager.getInstance().getMediaDisplay().getType() == MediaDisplay.TYPE_SURFACE) {
            PlayerManager.getInstance().setDisplay(PlaybackTarget.ofNone());
            PlayerManager.getInstance().pause();
            PlayerManager.getInstance().seekTo(PlayerManager.getInstance().getCurrentPosition(), false);
            PlayerManager.getInstance().saveState();
        }
        super.finish();
    }

    public void refreshController() {
    }

    public void stopOverlay() {
        overlayController.stop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_play;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        PlayerUiHelper.setFullScreen(this, true);
        PlayerUiHelper.applyWindowInsets(this);

        subtitleDragLayout = findViewById(R.id.player_subtitle_drag_layout);
        subtitleView = findViewById(R.id.player_subtitle_view);
        // Built before the callback registration below, since onPlayStateChanged and the progress
        // handler use the controller without a null check.
        overlayController = new VideoOverlayController(this,
                (VideoOverlayView) findViewById(R.id.video_overlay_view),
                (VideoDisplayView) findViewById(R.id.video_display_view),
                (VideoABView) findViewById(R.id.video_ab_view),
                (SurfaceOverlayView) findViewById(R.id.surface_overlay_view));
        overlayController.init();
        if (PlayerSettings.getInstance().isSaveBrightness()) {
            overlayController.applyBrightness(this, PlayerSettings.getInstance().getBrightness());
        }
        // Assigned before recreateTextureView, which adds the new view into it.
        playerParent = findViewById(R.id.player_parent);
        nightModeCover = rootView.findViewById(R.id.night_mode_cover_view);
        nightModeCover.setVisibility(View.GONE);

        recreateTextureView();

        // Replays the current play state so the subtitle view matches the player before any bus
        // event arrives.
        onMediaPlayStateChanged(MediaPlayStateEvent.create(PlayerManager.getInstance().isPlaying()));
        currentMediaItem = PlayerManager.getInstance().getCurrentItem();
        // The pending flag is cleared before use, so it opens the history list only once.
        if (PlayerSettings.getInstance().hasPendingFragment()) {
            PlayerSettings.getInstance().clearPendingFragment();
            playFromHistory();
        }
        PlayerCallbackManager.getInstance().register(this);
        // Reset the subtitle style unless it should be remembered
        if (!PlayerSettings.getInstance().isRememberSubtitleSettings()) {
            // When subtitle settings are not remembered, every open resets them to white text of
            // size 18, which onSubtitleSettingChanged applies in sp.
            PlayerSettings.getInstance().setSubtitleTextColor(Color.WHITE);
            PlayerSettings.getInstance().setSubtitleTextSize(18);
        }

        // Applies the just-stored colour, size and visibility without waiting for a bus event.
        onSubtitleSettingChanged(SubtitleSettingEvent.create());

        // Binds subtitles for the item playing when the screen opened; onMediaItemChanged repeats
        // this for later items.
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.setMediaItem(currentMediaItem);
            currentMediaItem.setMediaType(1);
            SubtitleBinder.bind(currentMediaItem, subtitleView);
        }
    }

    @Subscribe
    public void onMediaPlayStateChanged(MediaPlayStateEvent event) {
        subtitleView.setPlaying(event.isPlaying());
        if (event.isPlaying()) onPlaybackStarted();
    }

    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event) {
        if (!event.isPreparing()) {
            // The overlay shows itself only for items with a duration above 1000, and only on the
            // first finished prepare of a path. Every finished prepare resets the scale through
            // notify and makes the video visible.
            if (event.getMediaItem().getDuration() > 1000 && firstPrepare) {
                overlayController.show();
            }
            setDisplayMode(displayMode, true, false);
            textureView.setAlpha(1f);
            firstPrepare = false;
        }
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        subtitleView.setCurrentTime(event.getPosition());
        // Each progress event moves the subtitles forward and asks the controller whether the
        // overlay should hide.
        if (overlayController.shouldAutoHide()) hideOverlay();
    }

    @Subscribe
    public void onMediaItemChanged(MusicChangeEvent event) {
        // The same path keeps the TextureView, the aspect lock and the overlay state. Any other
        // path rebuilds the view, hides the overlay and re-arms the overlay show on first prepare.
        if (!currentMediaItem.getPath().equals(event.getMediaItem().getPath())) {
            recreateTextureView();
            setOverlayShown(false);
            firstPrepare = true;
            aspectLocked = false;
        }
        // Stored even when the path matches, so later path comparisons and the reference check in
        // onSubtitleLoadResult use the newest item object.
        currentMediaItem = event.getMediaItem();
        currentMediaItem.setMediaType(1);

        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.setMediaItem(currentMediaItem);
            SubtitleBinder.bind(currentMediaItem, subtitleView);
        }
    }

    public void onPlaybackStarted() {
    }

    public void hideOverlay() {
        overlayController.hide();
    }

    public void showControllerFragment(ControllerFragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The tag is the fragment's simple class name, and no back-stack entry is added, so back
        // does not restore the previous fragment.
        fragmentTransaction.replace(R.id.video_play_controller_container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    protected boolean onPreCreate(Bundle b) {
        // Keeps the screen on for as long as the activity's window exists, whether or not media is
        // playing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PlayerUiHelper.setNavigationBarColor(this, 0x4d000000);
        ScreenHelper.apply(this, true);
        ActivityHelper.register(this);
        if (getIntent() != null) {
            // The intent's presence decides this. If the display is not of type TYPE_SURFACE, it
            // becomes a surface target with no Surface yet.
            if (PlayerManager.getInstance().getMediaDisplay().getType() != MediaDisplay.TYPE_SURFACE)
                PlayerManager.getInstance().setDisplay(PlaybackTarget.ofSurface(null));
            // With an intent present, a missing extra means no autoplay; the field's true default
            // only applies when there is no intent.
            autoPlay = getIntent().getBooleanExtra("KEY_AUTO_PLAY", false);
        }
        return super.onPreCreate(b);
    }

    @Override
    protected boolean shouldApplyStatusBar() {
        return false;
    }

    public ControllerFragment getControllerFragment() {
        try {
            // If showFragment placed a fragment of another type in the container, the cast throws;
            // the error is logged and null returned.
            return (ControllerFragment) getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container);
        } catch (Exception e) {
            DebugLog.error("MainActivity", e);
        }
        return null;
    }

    public void removeControllerFragment() {
        ControllerFragment controllerFragment = (ControllerFragment) getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container);
        if (controllerFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(controllerFragment);
            fragmentTransaction.commit();
        }
    }

    public boolean isInPlayback() {
        return inPlayback;
    }

    public boolean isNightCoverVisible() {
        return nightModeCover.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Detach the surface and recreate the TextureView
        PlayerManager.getInstance().setDisplay(PlaybackTarget.ofSurface(null));
        recreateTextureView();
    }

    public FrameLayout getOverlayLayout() {
        return findViewById(R.id.video_overlay_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code sets the flag that onRestart acts on.
        if (requestCode == 10119) {
            returnedFromSettings = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (returnedFromSettings && AppWallHelper.isRequested()) {
            AppWallHelper.setRequested(false);
            // After a 500 ms delay the permission is checked. Only success starts the pending
            // playback and clears the flag; a denial leaves the flag set for the next restart.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppWallHelper.checkPermission(VideoPlayActivity.this)) {
                        PlayerManager.getInstance().startPendingPlayback();
                        returnedFromSettings = false;
                    }
                }
            }, 500);
        }
    }

    public void playFromHistory() {
        showFragment(HistoryFragment.newInstance(), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes at most once per pause from onPause or per initial autoplay request, and only
        // while the player still targets a surface.
        if (PlayerManager.getInstance().getMediaDisplay().getType() == MediaDisplay.TYPE_SURFACE && autoPlay) {
            autoPlay = false;
            PlayerManager.getInstance().play();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first pops fragments, then lets the overlay consume it; the two-press exit applies
        // only when neither does.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (!overlayController.handleBack()) {
            // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms
            // (1500 apart) exits, while one at 12500 ms (2500 apart) shows the toast again and
            // restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.show(this, R.string.video_exit);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onPause() {
        if (PlayerManager.getInstance().getMediaDisplay().getType() == MediaDisplay.TYPE_SURFACE) {
            if (PlayerManager.getInstance().isPlaying()) {
                // Records that playback was running so onResume restarts it; media that was
                // already paused stays paused on return.
                autoPlay = true;
                PlayerManager.getInstance().pause();
            }
        }
        setInPlayback(false);
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newOri = newConfig.orientation;
        overlayController.onConfigurationChanged(newConfig);
        // notify false keeps the user's scale while the display mode is applied again for the new
        // configuration.
        setDisplayMode(displayMode, false, false);
        // A VolumeFragment on screen is closed through onBackPressed, and a new one is shown so it
        // is built for the new configuration.
        if (getControllerFragment() != null && getControllerFragment() instanceof VolumeFragment) {
            onBackPressed();
            showFragment(new VolumeFragment(), true);
        }
    }

    @Override
    protected void onDestroy() {
        // This guards a destroy that happens before initView created the controller.
        if (overlayController != null) {
            overlayController.release();
        }
        // Mirrors the register in initView so the callback manager stops calling a destroyed
        // activity.
        PlayerCallbackManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed (true) so they adjust volume here instead of the system. A
        // VolumeFragment in the controller container takes them; otherwise the overlay controller
        // does.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (getControllerFragment() != null && getControllerFragment() instanceof VolumeFragment) {
                ((VolumeFragment) getControllerFragment()).adjustVolume(true);
            } else {
                overlayController.adjustVolume(true);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (getControllerFragment() != null && getControllerFragment() instanceof VolumeFragment) {
                ((VolumeFragment) getControllerFragment()).adjustVolume(false);
            } else {
                overlayController.adjustVolume(false);
            }
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showFragment(Fragment fragment, boolean isAdd, boolean hasAnim) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The custom animations are video_right_in and video_left_out for entering, and
        // video_left_in and video_right_out for popping.
        if (hasAnim)
            fragmentTransaction.setCustomAnimations(R.anim.video_right_in, R.anim.video_left_out, R.anim.video_left_in, R.anim.video_right_out);
        fragmentTransaction.replace(R.id.video_play_controller_container, fragment, fragment.getClass().getSimpleName());
        // Only isAdd puts the replacement on the back stack, which onBackPressed pops before any
        // exit logic runs.
        if (isAdd)
            fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Any display other than type TYPE_SURFACE closes this screen.
        if (event.getDisplay().getType() != MediaDisplay.TYPE_SURFACE) {
            finish();
        }
    }

    @Subscribe
    public void onMediaPlayComplete(MediaPlayCompleteEvent event) {
        // Finishing at completion runs the surface teardown in finish, which pauses the player and
        // saves its state.
        finish();
    }

    public void setDisplayMode(int mode, boolean notify, boolean force) {
        // notify true resets the zoom to 1 before applying, as on each fresh prepare; false keeps
        // the current scale.
        if (notify) {
            scale = 1;
        }
        this.displayMode = mode;
        // The mode is saved only while remember-aspect-ratio is on, and recreateTextureView reads
        // it back under the same setting.
        if (PlayerSettings.getInstance().isRememberAspectRatio())
            PlayerSettings.getInstance().setDisplayMode(displayMode);
        PlayerUiHelper.applyDisplayMode(this, textureView, nightModeCover, displayMode, getScale(), aspectLocked);
        overlayController.setDisplayMode(displayMode, force);
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getPlayState() {
        return playState;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    @Override
    public void applyTheme(Theme theme) {
        ThemeManager.getInstance().applyTheme(rootView, this);
    }

    public long getPosition() {
        return position;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        PlayerUiHelper.setVideoSize(this, textureView, videoWidth, videoHeight);
    }

    public void applyScale(float scale) {
        // Applies the given zoom without storing it, so a later setDisplayMode uses the stored
        // scale instead. Example: applyScale(2f) followed by a rotation goes back to the scale
        // last set through setScale.
        PlayerUiHelper.applyDisplayMode(this, textureView, nightModeCover, displayMode, scale, aspectLocked);
    }

    public void resetTransform() {
        PlayerUiHelper.resetTransform(this, textureView);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public boolean isAspectLocked() {
        return aspectLocked;
    }

    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadEvent event) {
        // A load for the video shown before the current one arrives late: it is dropped.
        if (event.getMediaItem() != subtitleView.getMediaItem()) {
            return;
        }
        subtitleView.setSubtitle(event.getMediaItem(), event.getSubtitle());
        // Dragging is on only when subtitles are set visible and a subtitle was actually loaded.
        subtitleDragLayout.setEnabled(PlayerSettings.getInstance().isSubtitleVisible() && event.getSubtitle() != null);
    }

    @Subscribe
    public void onSubtitleOffset(SubtitleOffsetEvent event) {
        // Moves the subtitles to the current position at once, so an offset change shows without
        // waiting for the next progress event.
        subtitleView.setCurrentTime(PlayerManager.getInstance().getCurrentPosition());
    }

    @Subscribe
    public void onSubtitleSettingChanged(SubtitleSettingEvent event) {
        subtitleView.setTextColor(PlayerSettings.getInstance().getSubtitleTextColor());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, PlayerSettings.getInstance().getSubtitleTextSize());
        subtitleView.setVisibility(PlayerSettings.getInstance().isSubtitleVisible() ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        String filePath = event.getFilePath();
        // A null filePath means the download failed; both messages name the requested subtitle.
        String message = filePath != null ? getString(R.string.video_subtitle_download_succeed, event.getSubtitle().getName()) :
                getString(R.string.video_subtitle_download_failed, event.getSubtitle().getName());
        ToastUtils.show(this, message);
        // Remember the downloaded subtitle path
        LyricFileOps.save(event.getRequest().getMediaItem(), filePath);
    }
}
