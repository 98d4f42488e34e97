/*
 * Tests that tapping a track row starts that song, and that the bottom control bar's next and
 * previous buttons move through the queue and update the title shown. songs, openTracks, row and
 * text are reused by PlayModeTest. openTracks and row find a view through child, which matches a
 * child by the text of a descendant with a given id. Both poll with Device.waitFor until that view
 * is there.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

import com.prisario.music.entity.Music;

import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;
import playmode.MusicList;

public class PlaybackTest extends AppTest {
    @Test
    public void tappingASongPlaysItAndTheBarFollowsNextAndPrevious() throws Exception {
        File music = folder.newFolder("Music");
        songs(music, "Alpha", "Bravo", "Charlie");
        ActivityAlbumMusic screen = openTracks(home(music), 3);
        PlayerManager player = PlayerManager.getInstance();
        // In loop all, next from the last song wraps to the first, so the expected title below can
        // be taken as index + 1 modulo 3.
        player.setPlayMode(MusicList.MODE_LOOP_ALL);

        row(screen, "Bravo").performClick();
        assertTrue(Device.waitFor(() -> player.isPlaying() && "Bravo".equals(player.getCurrentMusic().getTitle())));
        // The control bar is the view of the fragment held in main_fragment_banner_2 of the tracks
        // screen.
        View bar = screen.getSupportFragmentManager().findFragmentById(R.id.main_fragment_banner_2).getView();
        assertTrue(Device.waitFor(() -> "Bravo".equals(text(bar, R.id.main_control_title))));

        List<Music> queue = player.getQueue(false);
        assertEquals(3, queue.size());
        // The expected title is read from the queue rather than assumed: with Bravo at index 1 it
        // is entry 2, and at index 2 it would wrap to entry 0.
        String next = queue.get((player.getCurrentIndex() + 1) % 3).getTitle();
        bar.findViewById(R.id.main_control_next).performClick();
        assertTrue(Device.waitFor(() -> next.equals(player.getCurrentMusic().getTitle()) && next.equals(text(bar, R.id.main_control_title))));
        assertTrue(player.isPlaying());
        bar.findViewById(R.id.main_control_previous).performClick();
        assertTrue(Device.waitFor(() -> "Bravo".equals(player.getCurrentMusic().getTitle()) && "Bravo".equals(text(bar, R.id.main_control_title))));
    }

    /** Makes 5-second songs, registers them with the shadowed MediaPlayer and points the library at them. */
    static void songs(File dir, String... titles) throws Exception {
        for (String title : titles) {
            // Files are named after the lower-cased title, so Alpha becomes alpha.wav, and each
            // song is registered as 5000 ms long.
            File file = Songs.make(dir, title.toLowerCase() + ".wav", title, "Ann", "Light", 5);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        Device.useMediaFolder(dir);
    }

    /** Taps the home screen's Tracks tile once it counts the songs; returns the screen it starts. */
    static ActivityAlbumMusic openTracks(MainActivity main, int count) {
        ViewGroup tiles = main.findViewById(R.id.main_header_container);
        // One-slot arrays let the lambdas store the view they find, since lambdas can only capture
        // effectively final locals.
        View[] tile = new View[1];
        // The tile must exist and also show the expected count, so the tap waits until all the
        // songs have been counted.
        assertTrue(Device.waitFor(() -> (tile[0] = child(tiles, R.id.main_header_item_title, main.getString(R.string.tracks))) != null
                && String.valueOf(count).equals(text(tile[0], R.id.main_header_item_count))));
        tile[0].performClick();
        return started(ActivityAlbumMusic.class);
    }

    /** The shown row of the song with this title, once the list has loaded. */
    static View row(ActivityAlbumMusic screen, String title) {
        View[] row = new View[1];
        // Only the list's attached children are searched, so the song's row must be laid out for
        // it to be found.
        assertTrue(Device.waitFor(() -> (row[0] = child(screen.findViewById(R.id.recyclerview), R.id.music_item_title, title)) != null));
        return row[0];
    }

    /** The child of parent whose view id shows this text, or null. */
    private static View child(ViewGroup parent, int id, String text) {
        // The first match wins; a child without a view of that id gives null text and never
        // matches.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (text.equals(text(parent.getChildAt(i), id))) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns null when parent has no view with that id; the assignment assumes any view found is
     * a TextView.
     */
    static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
