/*
 * Rescans the music folder from the side menu after files are added and deleted, and checks the
 * scan's result line and the recently added count. A second test plays songs and checks the
 * recently played and most played counts. scan() opens the scan screen, waits for the result and
 * leaves with a second press.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.dialog.MusicSetActionDialog;
import media.bassbooster.audioplayer.musicplayer.R;

public class LibraryRefreshTest extends AppTest {
    @Test
    public void aScanTakesInAddedSongsAndDropsDeletedOnes() throws Exception {
        File music = folder.newFolder("Music");
        File morning = Songs.make(music, "morning.wav", "Morning", "Ann", "First Light", 5);
        MainActivity home = home(music);
        String recent = home.getString(R.string.recent_add);
        assertTrue(Device.waitFor(() -> "1 track".equals(count(home, recent))));

        Songs.make(music, "evening.wav", "Evening", "Bob", "Last Light", 5);
        Songs.make(music, "ding.wav", "Ding", "Bob", "Sounds", 1); // under 50 KB: left out
        // Three files are now present, but only Morning and Evening count.
        assertEquals("2 songs in the library", scan(home));
        assertTrue(Device.waitFor(() -> "2 tracks".equals(count(home, recent))));

        assertTrue(morning.delete());
        // With Morning's file deleted, the scan keeps only Evening.
        assertEquals("1 songs in the library", scan(home));
        assertTrue(Device.waitFor(() -> "1 track".equals(count(home, recent))));
    }

    @Test
    public void playingSongsFillsRecentlyAndMostPlayed() throws Exception {
        File music = twoSongs();
        for (File song : music.listFiles()) {
            // A 5-second MediaInfo for each file lets ShadowMediaPlayer prepare and play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        MainActivity home = home(music);
        String played = home.getString(R.string.recent_play);
        String most = home.getString(R.string.most_play);
        // Nothing has been played yet, so the list starts at 0 tracks.
        assertTrue(Device.waitFor(() -> "0 tracks".equals(count(home, played))));

        // Plays the recently added set through its action menu; the one song that starts puts 1
        // track in both lists.
        menu(home, row(homeList(home), home.getString(R.string.recent_add)), MusicSetActionDialog.class, R.string.operation_play);
        assertTrue(Device.waitFor(() -> "1 track".equals(count(home, played)) && "1 track".equals(count(home, most))));
        // Skipping to the next song adds the second song to recently played.
        home.findViewById(R.id.main_control_play_next).performClick();
        assertTrue(Device.waitFor(() -> "2 tracks".equals(count(home, played))));
    }

    /** Runs a scan on the scan screen of the side menu; returns its result line. */
    private static String scan(MainActivity home) {
        home.findViewById(R.id.menu_scan).performClick();
        ScanMusicActivity scan = started(ScanMusicActivity.class);
        TextView result = scan.findViewById(R.id.scan_result_text);
        scan.findViewById(R.id.scan_button).performClick();
        // The result text stays empty until the scan has finished.
        assertTrue(Device.waitFor(() -> result.length() > 0));
        // A second press after the result closes the scan screen, which the next assertion checks.
        scan.findViewById(R.id.scan_button).performClick();
        assertTrue(scan.isFinishing());
        return result.getText().toString();
    }
}
