/*
 * Robolectric tests that send media keys to MediaButtonReceiver as broadcasts and read the result
 * from the shared PlayerManager. Both tests start from PlayQueueTest's three-song queue, where
 * Alpha is followed by Bravo, and send keys through press. The second test turns the headset
 * control preference off and turns it back on at its end, so the tests after it find the
 * preference on.
 */
package com.prisario.music.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.prisario.music.activity.AppTest;
import com.prisario.music.activity.Device;
import com.prisario.music.activity.PlayQueueTest;

import org.junit.Test;

import java.time.Duration;

import app.music.helper.MusicPreference;
import player.PlayerManager;

/** Media keys sent to the app as MEDIA_BUTTON broadcasts. */
public class MediaButtonTest extends AppTest {
    @Test
    public void playPauseTogglesAndNextSkips() throws Exception {
        Context app = PlayQueueTest.startWithThreeSongs(folder.newFolder("Music")).getApplication();
        PlayerManager player = PlayerManager.getInstance();

        press(app, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(Device.waitFor(player::isPlaying));
        press(app, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(Device.waitFor(() -> "Bravo".equals(player.getCurrentMusic().getTitle())));
        // Skipping to the next track keeps it playing.
        assertTrue(player.isPlaying());
        press(app, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(Device.waitFor(() -> !player.isPlaying()));
        assertEquals("Bravo", player.getCurrentMusic().getTitle());
    }

    @Test
    public void headsetButtonCountsPressesAndIsIgnoredWhenTurnedOff() throws Exception {
        Context app = PlayQueueTest.startWithThreeSongs(folder.newFolder("Music")).getApplication();
        PlayerManager player = PlayerManager.getInstance();

        // Two quick presses skip to the next track, three go back.
        press(app, KeyEvent.KEYCODE_HEADSETHOOK);
        press(app, KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(Device.waitFor(() -> "Bravo".equals(player.getCurrentMusic().getTitle())));
        // Three presses in a row step back from Bravo to Alpha.
        for (int i = 0; i < 3; i++) {
            press(app, KeyEvent.KEYCODE_HEADSETHOOK);
        }
        assertTrue(Device.waitFor(() -> "Alpha".equals(player.getCurrentMusic().getTitle())));

        MusicPreference.getInstance().putBoolean("preference_headset_control_allow", false);
        press(app, KeyEvent.KEYCODE_MEDIA_NEXT);
        press(app, KeyEvent.KEYCODE_HEADSETHOOK);
        // With headset control off, a full second of looper time lets any delayed press handling
        // run. The unchanged title then shows that both MEDIA_NEXT and the headset key were
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Alpha", player.getCurrentMusic().getTitle());
        MusicPreference.getInstance().putBoolean("preference_headset_control_allow", true);
    }

    /** Sends a key's down and up to the receiver, as the media session does for a headset or remote. */
    private static void press(Context app, int keyCode) {
        // Each key goes out as two broadcasts, down first and then up.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, MediaButtonReceiver.class)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode));
            app.sendBroadcast(intent);
        }
        Device.waitFor(() -> true);
    }
}
