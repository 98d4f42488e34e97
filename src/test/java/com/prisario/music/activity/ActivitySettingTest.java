/*
 * Checks a switch row of the settings screen end to end. Tapping it flips the stored preference,
 * and the player then follows the headset and Bluetooth settings on real broadcasts. A reopened
 * settings screen shows the stored state. The row helper finds a settings row by its title string.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prisario.music.service.MusicPlayService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.music.helper.MusicPreference;
import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;

public class ActivitySettingTest extends AppTest {
    @Test
    public void tappingASwitchRowFlipsTheSettingThePlayerFollowsAndTheScreenShowsItAgain() throws Exception {
        MainActivity home = PlayQueueTest.startWithThreeSongs(folder.newFolder("Music"));
        ActivitySetting settings = settings(home);
        assertFalse(MusicPreference.getInstance().isHeadsetInPlay());
        View row = row(settings, R.string.setting_headset_in_play);
        assertFalse(((CompoundButton) row.findViewById(R.id.setting_item_switch)).isChecked());

        row.performClick();

        assertTrue(MusicPreference.getInstance().isHeadsetInPlay());
        // The flip is written through to the music_preference shared preferences, not only held in
        // memory.
        assertTrue(settings.getSharedPreferences("music_preference", Context.MODE_PRIVATE)
                .getBoolean("preference_headset_in_play", false));
        // Another setting on the same screen is left alone.
        assertTrue(MusicPreference.getInstance().isHeadsetOutStop());

        // Paused, plugged-in headphones start playback; with "pause when Bluetooth disconnects" off,
        // a Bluetooth device going leaves it playing, while pulled-out headphones still pause it.
        Application app = RuntimeEnvironment.getApplication();
        PlayerManager player = PlayerManager.getInstance();
        // The first tap starts playback, and the next check reads the service the app then asks to
        // start.
        home.findViewById(R.id.main_control_play_pause).performClick();
        assertTrue(Device.waitFor(player::isPlaying));
        // Robolectric does not run started services by itself. So the service is built from the
        // intent the app sent and taken through create and one start command.
        ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        home.findViewById(R.id.main_control_play_pause).performClick();
        // A plug-in broadcast with state 1 while paused must resume playback, which the newly set
        // preference allows.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertTrue(Device.waitFor(player::isPlaying));
        // One tap turns off pausing when Bluetooth disconnects.
        row(settings, R.string.setting_bluetooth_auto_pause).performClick();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With A2DP routing on, the noisy broadcast stands for a Bluetooth device going away.
        audio.setBluetoothA2dpOn(true);
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // The looper is idled so the broadcast is handled before the check. A wait on a state that
        // already holds would pass before the receiver ran.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // With routing off, the same broadcast stands for wired headphones being pulled out, which
        // still pauses.
        audio.setBluetoothA2dpOn(false);
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertTrue(Device.waitFor(() -> !player.isPlaying()));
        service.destroy();

        // A second settings screen reads the stored value afresh, so the checked switch shows that
        // the setting persisted.
        row = row(settings(home), R.string.setting_headset_in_play);
        assertTrue(((CompoundButton) row.findViewById(R.id.setting_item_switch)).isChecked());
        row.performClick();
        assertFalse(MusicPreference.getInstance().isHeadsetInPlay());
    }

    /** The settings row whose title is the string titleRes. */
    static View row(Activity activity, int titleRes) {
        ViewGroup container = activity.findViewById(R.id.setting_container);
        String title = activity.getString(titleRes);
        // Children that have no title view are skipped. The first row whose title matches is
        // returned.
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView titleView = container.getChildAt(i).findViewById(R.id.setting_item_title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return container.getChildAt(i);
            }
        }
        // Fails with the missing title in the message; the return after it is never reached.
        assertNotNull("no row " + title, null);
        return null;
    }
}
