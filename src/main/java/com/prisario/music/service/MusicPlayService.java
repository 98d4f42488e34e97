package com.prisario.music.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.IBinder;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.prisario.music.activity.LockActivity;
import com.prisario.music.activity.base.MusicStateListener;
import com.prisario.music.entity.Music;

import app.music.helper.MusicPreference;
import app.player.ShakeManager;
import desklyric.DesktopLyricManager;
import media.bassbooster.audioplayer.musicplayer.R;
import lyric.StatusBarLyricsManager;
import player.PlayerManager;
import player.VolumeManager;

/**
 * Foreground service that keeps playback alive while the app is in the background. It shows the
 * playing track in a notification with previous, play/pause and next buttons, publishes it to a
 * media session (lock screen, headsets, Bluetooth), pauses when the headphones are pulled out
 * (or a Bluetooth device disconnects) and plays when they are plugged in, as the settings say,
 * shows the lock screen player when the screen goes off and lets ShakeManager watch for shakes
 * while music plays.
 * PlayerManager starts it on play and stops it on stop; while paused the notification stays but
 * the service leaves the foreground.
 */
public class MusicPlayService extends Service implements MusicStateListener {
    public static final String ACTION_PLAY_PAUSE = "music_action_play_pause";
    public static final String ACTION_NEXT = "music_action_next";
    public static final String ACTION_PREVIOUS = "music_action_previous";
    public static final String ACTION_STOP = "music_action_stop";

    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1001;

    private MediaSession session;
    private boolean foreground;
    private boolean noisyRegistered;

    /**
     * Pulled-out headphones pause playback when the user has that setting on; a Bluetooth audio
     * device that disconnects (the sound was still going to it) follows its own setting.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean bluetooth = ((AudioManager) getSystemService(AUDIO_SERVICE)).isBluetoothA2dpOn();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) && (bluetooth
                    ? MusicPreference.getInstance().isBluetoothAutoStop() : MusicPreference.getInstance().isHeadsetOutStop())
                    && PlayerManager.getInstance().isPlaying()) {
                PlayerManager.getInstance().pause();
                VolumeManager.getInstance().setShowResumeDialog(true);
            }
        }
    };

    /** Plugged-in headphones start playback when the user has that setting on. */
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state the system hands over at registration is no plugging in.
            if (!isInitialStickyBroadcast() && intent.getIntExtra("state", 0) == 1
                    && MusicPreference.getInstance().isHeadsetInPlay()) {
                PlayerManager.getInstance().play();
            }
        }
    };

    /** The screen going off brings up the lock screen player when the user has it on. */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MusicPreference.getInstance().isLockScreen() && PlayerManager.getInstance().isPlaying()) {
                LockActivity.start(context);
            }
        }
    };

    /** The service exists; while it does, it follows the player by itself. */
    private static boolean running;

    /**
     * Starts the service (in the foreground on Android 8 and later) unless it runs already.
     */
    public static void start(Context context) {
        if (!running) {
            ContextCompat.startForegroundService(context, new Intent(context, MusicPlayService.class));
            // The floating lyrics left on in an earlier run come back as music plays.
            if (MusicPreference.getInstance().isShowDesktopLyrics()) {
                DesktopLyricManager.getInstance().setEnabled(true);
            }
            if (StatusBarLyricsManager.getInstance().getSettings().isEnabled()) {
                StatusBarLyricsManager.getInstance().setEnabled(true);
            }
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, MusicPlayService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        session = new MediaSession(this, "MusicPlayService");
        session.setCallback(new SessionCallback());
        Intent buttonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        buttonIntent.setComponent(new ComponentName(this, MediaButtonReceiver.class));
        session.setMediaButtonReceiver(PendingIntent.getBroadcast(this, 0, buttonIntent, immutableFlag()));
        session.setActive(true);
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        PlayerManager.getInstance().addListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started with startForegroundService must enter the foreground at once, even
        // when it leaves it again right away because nothing plays.
        enterForeground();
        String action = intent == null ? null : intent.getAction();
        PlayerManager player = PlayerManager.getInstance();
        if (ACTION_STOP.equals(action)) {
            // The player stops this service in turn.
            player.stop();
            return START_NOT_STICKY;
        }
        if (ACTION_PLAY_PAUSE.equals(action)) {
            player.playPause();
        } else if (ACTION_NEXT.equals(action)) {
            player.playNext();
        } else if (ACTION_PREVIOUS.equals(action)) {
            player.playPrevious();
        }
        update();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        running = false;
        PlayerManager.getInstance().removeListener(this);
        ShakeManager.getInstance().update(false);
        setNoisyReceiver(false);
        unregisterReceiver(screenOffReceiver);
        unregisterReceiver(headsetReceiver);
        session.setActive(false);
        session.release();
        stopForeground(true);
        // A notification left behind while paused is no longer tied to the service.
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public void onMusicChanged(Music music) {
        update();
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        update();
    }

    @Override
    public void updateProgress(int position) {
        updateSessionState();
    }

    /** Brings notification, session and foreground state in line with the player. */
    private void update() {
        boolean playing = PlayerManager.getInstance().isPlaying();
        setNoisyReceiver(playing);
        ShakeManager.getInstance().update(playing);
        updateSessionState();
        updateMetadata();
        if (playing) {
            enterForeground();
        } else {
            if (foreground) {
                stopForeground(false);
                foreground = false;
            }
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
        }
    }

    private void enterForeground() {
        Notification notification = buildNotification();
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        foreground = true;
    }

    private Notification buildNotification() {
        PlayerManager player = PlayerManager.getInstance();
        Music music = player.getCurrentMusic();
        boolean playing = player.isPlaying();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play)
                .setContentTitle(music.isAvailable() ? music.getTitle() : getString(R.string.app_name))
                .setContentText(music.getArtist())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setOngoing(playing)
                .setDeleteIntent(serviceIntent(ACTION_STOP))
                .addAction(android.R.drawable.ic_media_previous, getString(R.string.notification_previous), serviceIntent(ACTION_PREVIOUS))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        getString(playing ? R.string.notification_pause : R.string.notification_play), serviceIntent(ACTION_PLAY_PAUSE))
                .addAction(android.R.drawable.ic_media_next, getString(R.string.notification_next), serviceIntent(ACTION_NEXT));
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, immutableFlag()));
        }
        return builder.build();
    }

    private PendingIntent serviceIntent(String action) {
        Intent intent = new Intent(this, MusicPlayService.class).setAction(action);
        // From a notification the app may be in the background, where only foreground service
        // starts are allowed.
        if (Build.VERSION.SDK_INT >= 26) {
            return PendingIntent.getForegroundService(this, action.hashCode(), intent, immutableFlag());
        }
        return PendingIntent.getService(this, action.hashCode(), intent, immutableFlag());
    }

    private static int immutableFlag() {
        return Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    private void updateSessionState() {
        PlayerManager player = PlayerManager.getInstance();
        int state = player.isPlaying() ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED;
        session.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE
                        | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackState.ACTION_SEEK_TO | PlaybackState.ACTION_STOP)
                .setState(state, player.getCurrentPosition(), player.isPlaying() ? 1f : 0f)
                .build());
    }

    private void updateMetadata() {
        Music music = PlayerManager.getInstance().getCurrentMusic();
        session.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, music.getTitle())
                .putString(MediaMetadata.METADATA_KEY_ARTIST, music.getArtist())
                .putString(MediaMetadata.METADATA_KEY_ALBUM, music.getAlbum())
                .putLong(MediaMetadata.METADATA_KEY_DURATION, music.getDuration())
                .build());
    }

    private void setNoisyReceiver(boolean register) {
        if (register == noisyRegistered) {
            return;
        }
        if (register) {
            registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        } else {
            unregisterReceiver(noisyReceiver);
        }
        noisyRegistered = register;
    }

    /** Transport commands from the lock screen, Bluetooth devices and other controllers. */
    private static class SessionCallback extends MediaSession.Callback {
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
            KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            return MediaButtonReceiver.handleKeyEvent(event) || super.onMediaButtonEvent(mediaButtonIntent);
        }

        @Override
        public void onPlay() {
            PlayerManager.getInstance().play();
        }

        @Override
        public void onPause() {
            PlayerManager.getInstance().pause();
        }

        @Override
        public void onSkipToNext() {
            PlayerManager.getInstance().playNext();
        }

        @Override
        public void onSkipToPrevious() {
            PlayerManager.getInstance().playPrevious();
        }

        @Override
        public void onSeekTo(long position) {
            PlayerManager.getInstance().seekTo((int) position, false);
        }

        @Override
        public void onStop() {
            PlayerManager.getInstance().stop();
        }
    }
}
