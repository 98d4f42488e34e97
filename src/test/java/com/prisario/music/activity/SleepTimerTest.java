/*
 * Robolectric tests of the sleep timer. A shared setup plays a song on loop-all, sets a 10-minute
 * stop timer on the sleep screen with or without waiting for the song to end, and returns the
 * player. The tests then move the main looper's clock with idle and check playback and the timer
 * state of SleepTimerManager.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

import app.music.player.SleepTimerManager;
import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;
import playmode.MusicList;

public class SleepTimerTest extends AppTest {
    @Test
    public void aTimerSetOnTheScreenStopsPlaybackWhenItRunsOut() throws Exception {
        PlayerManager player = setTenMinutesWhilePlaying(false);
        // After 9 minutes it is still playing; 61 more seconds pass the 10-minute mark.
        idle(Duration.ofMinutes(9));
        assertTrue(player.isPlaying());
        idle(Duration.ofSeconds(61));
        assertFalse(player.isPlaying());
        // Once the timer has fired it goes back to no timer.
        assertEquals(SleepTimerManager.TYPE_NONE, SleepTimerManager.getInstance().getTimerType());
    }

    @Test
    public void waitingForTheSongToEndStopsAfterItInsteadOfPlayingTheNext() throws Exception {
        PlayerManager player = setTenMinutesWhilePlaying(true);
        // Past the 10 minutes, the timer waits and playback goes on.
        idle(Duration.ofSeconds(601));
        assertEquals(SleepTimerManager.TYPE_WAITING, SleepTimerManager.getInstance().getTimerType());
        assertTrue(player.isPlaying());
        int index = player.getCurrentIndex();
        // Seeks near the end so the song finishes within the 400 ms idled next; on loop-all the
        // player would move on, but the timer stops it on the same index.
        player.seekTo(4800, false);
        idle(Duration.ofMillis(400));
        assertFalse(player.isPlaying());
        assertEquals(index, player.getCurrentIndex());
    }

    /**
     * Plays a song from the Tracks screen, opens the sleep timer from the side menu, picks "stop",
     * sets "wait for the song to end" and picks 10 minutes.
     */
    private PlayerManager setTenMinutesWhilePlaying(boolean waitForSongEnd) throws Exception {
        File music = folder.newFolder("Music");
        PlaybackTest.songs(music, "Alpha", "Bravo");
        MainActivity main = home(music);
        PlayerManager player = PlayerManager.getInstance();
        // Loop-all keeps the stop from being caused by the queue running out.
        player.setPlayMode(MusicList.MODE_LOOP_ALL);
        PlaybackTest.row(PlaybackTest.openTracks(main, 2), "Alpha").performClick();
        assertTrue(Device.waitFor(() -> player.isPlaying() && !player.isPreparing()));

        main.findViewById(R.id.menu_sleep).performClick();
        ActivitySleep screen = started(ActivitySleep.class);
        screen.findViewById(R.id.sleep_end_stop).performClick();
        CompoundButton wait = screen.findViewById(R.id.sleep_wait_song_end);
        // performClick toggles the switch, so it is clicked only when its state differs from the
        // one wanted.
        if (wait.isChecked() != waitForSongEnd) {
            wait.performClick();
        }
        ListView list = screen.findViewById(R.id.sleep_list);
        assertTrue(Device.waitFor(() -> list.getChildCount() > 1));
        // Row 1 is the 10-minute choice; picking it closes the screen and starts the timer.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(screen.isFinishing());
        assertEquals(SleepTimerManager.TYPE_RUNNING, SleepTimerManager.getInstance().getTimerType());
        return player;
    }

    private static void idle(Duration duration) {
        // idleFor advances the main looper's clock and runs the tasks that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
