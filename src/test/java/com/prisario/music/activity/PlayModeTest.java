/*
 * Tests the play modes: the drawer entry that cycles them, and how each mode picks what plays
 * after a song ends or next is pressed. start makes three 5 s songs through PlaybackTest.songs and
 * opens home. playToEnd plays a queue position, seeks close to its end and advances the shadowed
 * main looper past it. The second test reuses one player across all the modes, so each step starts
 * from the queue position the step before it left.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;
import playmode.MusicList;

public class PlayModeTest extends AppTest {
    private MainActivity start() throws Exception {
        File music = folder.newFolder("Music");
        PlaybackTest.songs(music, "Alpha", "Bravo", "Charlie");
        return home(music);
    }

    @Test
    public void theMenuEntryCyclesThePlayModes() throws Exception {
        MainActivity activity = start();
        // Starting from loop-all fixes the start of the cycle, so the clicks give loop one,
        // shuffle, order and then loop all again.
        PlayerManager.getInstance().setPlayMode(MusicList.MODE_LOOP_ALL);
        activity.openDrawer();
        View menu = activity.findViewById(R.id.main_drawer_container);
        assertTrue(Device.waitFor(() -> Device.drawn(activity) && menu.getLeft() == 0));
        // modes and names are parallel arrays: entry i holds the mode and its label after click
        // number i + 1.
        int[] modes = {MusicList.MODE_LOOP_ONE, MusicList.MODE_SHUFFLE, MusicList.MODE_ORDER, MusicList.MODE_LOOP_ALL};
        int[] names = {R.string.play_mode_loop_one, R.string.play_mode_shuffle, R.string.play_mode_order, R.string.play_mode_loop_all};
        for (int i = 0; i < modes.length; i++) {
            menu.findViewById(R.id.menu_play_mode).performClick();
            assertEquals(modes[i], PlayerManager.getInstance().getPlayMode().getMode());
            assertEquals(activity.getString(names[i]), PlaybackTest.text(menu, R.id.menu_play_mode_text));
        }
    }

    @Test
    public void eachModeDecidesWhatFollowsASong() throws Exception {
        // Tapping Alpha in the tracks list queues all three songs.
        PlaybackTest.row(PlaybackTest.openTracks(start(), 3), "Alpha").performClick();
        PlayerManager player = PlayerManager.getInstance();
        assertEquals(3, player.getQueueSize());

        player.setPlayMode(MusicList.MODE_ORDER);
        // In order mode, the end of the last song stops play: the index stays at 2 and the
        // position is reset to 0.
        playToEnd(player, 2);
        assertFalse(player.isPlaying());
        assertEquals(2, player.getCurrentIndex());
        assertEquals(0, player.getCurrentPosition());

        player.setPlayMode(MusicList.MODE_LOOP_ALL);
        playToEnd(player, 2);
        // Loop all wraps from index 2 back to index 0 and keeps playing.
        assertTrue(Device.waitFor(() -> player.getCurrentIndex() == 0 && player.isPlaying()));

        // Loop one repeats the song; the next button still moves on.
        player.setPlayMode(MusicList.MODE_LOOP_ONE);
        playToEnd(player, 1);
        // A position under 1000 ms means the song restarted rather than running on past 4.8 s.
        assertTrue(Device.waitFor(() -> player.isPlaying() && player.getCurrentPosition() < 1000));
        assertEquals(1, player.getCurrentIndex());
        player.playNext();
        assertEquals(2, player.getCurrentIndex());

        // Shuffle visits every song once; the next round does not start with the last one.
        player.setPlayMode(MusicList.MODE_SHUFFLE);
        Set<Integer> seen = new HashSet<>();
        seen.add(player.getCurrentIndex());
        // With three songs, two next presses must each give a new index, so all three are covered.
        for (int i = 0; i < 2; i++) {
            player.playNext();
            assertTrue(seen.add(player.getCurrentIndex()));
        }
        int last = player.getCurrentIndex();
        player.playNext();
        assertTrue(last != player.getCurrentIndex());
    }

    /** Plays queue position index from just before its end and lets the clock run past it. */
    private static void playToEnd(PlayerManager player, int index) {
        // null is passed as the first argument, and index selects the queue position.
        player.playAt(null, index);
        assertTrue(Device.waitFor(() -> player.isPlaying() && !player.isPreparing() && player.getCurrentIndex() == index));
        // 4800 ms is 200 ms before the 5 s end registered for each song, so the 400 ms idle below
        // runs past the end.
        player.seekTo(4800, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
