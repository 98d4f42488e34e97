package com.prisario.music.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import app.music.helper.MusicPreference;
import player.PlayerManager;
import settings.PlaybackSettings;

/**
 * Turns media keys (headset button, Bluetooth controls, keyboards) into player commands. The
 * single headset button counts its presses: one toggles play/pause, two skip to the next track,
 * three go back to the previous one.
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    /** Presses closer together than this count as one gesture. */
    private static final long CLICK_WINDOW_MS = 400;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static int clickCount;
    private static final Runnable clickAction = () -> {
        int count = clickCount;
        clickCount = 0;
        PlayerManager player = PlayerManager.getInstance();
        if (count == 1) {
            player.playPause();
        } else if (count == 2) {
            player.playNext();
        } else {
            player.playPrevious();
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (handleKeyEvent(event) && isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
    }

    /**
     * Counts one press of the play/pause button; the command runs once the presses stop.
     */
    public static void handleButton() {
        clickCount++;
        handler.removeCallbacks(clickAction);
        if (clickCount >= 3) {
            clickAction.run();
        } else {
            handler.postDelayed(clickAction, CLICK_WINDOW_MS);
        }
    }

    /**
     * Handles a media key. Returns true when the key was used. Keys are ignored when headset
     * control is turned off in the settings.
     */
    public static boolean handleKeyEvent(KeyEvent event) {
        if (event == null || !MusicPreference.getInstance().isHeadsetControlAllow()) {
            return false;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            // The matching key-ups of the keys handled below are used up too.
            return isMediaKey(event.getKeyCode());
        }
        if (event.getRepeatCount() > 0) {
            return isMediaKey(event.getKeyCode());
        }
        PlayerManager player = PlayerManager.getInstance();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                handleButton();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (PlaybackSettings.getInstance().isAutoPlay()) {
                    player.play();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
                player.pause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                player.playNext();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                player.playPrevious();
                return true;
            default:
                return false;
        }
    }

    private static boolean isMediaKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                return true;
            default:
                return false;
        }
    }
}
