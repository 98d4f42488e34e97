/*
 * Robolectric tests of a song set's screen and of the album list: sorting, the more menu's play
 * next, add to list and batch edit entries, and the shuffle button. threeSongs makes three tagged
 * WAV files and registers each with ShadowMediaPlayer so they can play. pick opens a toolbar menu
 * and clicks an entry in the popup it shows, while titles reads the visible row titles for
 * comparing orders.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;

/**
 * The tall screen lets every row be laid out, since titles reads only the children that exist.
 */
@Config(qualifiers = "h1500dp")
public class SetScreenTest extends AppTest {
    /**
     * Each step works on the same Tracks screen, and the later entries still work after the
     * earlier ones have opened other screens.
     */
    @Test
    public void aSetSortsPlaysNextAddsEditsAndShuffles() throws Exception {
        MainActivity home = home(threeSongs());
        ActivityAlbumMusic tracks = PlaybackTest.openTracks(home, 3);
        View list = tracks.findViewById(R.id.main_fragment_container).findViewById(R.id.recyclerview);
        assertTrue(Device.waitFor(() -> "Alpha Bravo Charlie".equals(titles(list))));
        Toolbar toolbar = tracks.findViewById(R.id.main_fragment_container).findViewById(R.id.toolbar);

        // By artist the order is Ann (Bravo), Bob (Charlie), Cid (Alpha).
        assertTrue(pick(toolbar, R.id.menu_sort, tracks.getString(R.string.sort_artist)));
        assertTrue(Device.waitFor(() -> "Bravo Charlie Alpha".equals(titles(list))));
        // Reverse flips the artist order into Alpha, Charlie, Bravo.
        assertTrue(pick(toolbar, R.id.menu_sort, tracks.getString(R.string.sort_reverse)));
        assertTrue(Device.waitFor(() -> "Alpha Charlie Bravo".equals(titles(list))));

        PlayerManager player = PlayerManager.getInstance();
        // Play next puts all three songs into the queue.
        assertTrue(pick(toolbar, R.id.menu_more, tracks.getString(R.string.play_next_2)));
        assertTrue(Device.waitFor(() -> player.getQueue(false).size() == 3));
        assertTrue(pick(toolbar, R.id.menu_more, tracks.getString(R.string.add_to_list)));
        assertTrue(Device.waitFor(() -> started(ActivityPlaylistSelect.class) != null));
        assertTrue(pick(toolbar, R.id.menu_more, tracks.getString(R.string.batch_edit)));
        assertTrue(Device.waitFor(() -> started(ActivityEdit.class) != null));

        View shuffle = tracks.findViewById(R.id.main_float_button);
        assertTrue(Device.waitFor(() -> shuffle.getVisibility() == View.VISIBLE));
        shuffle.performClick();
        assertTrue(Device.waitFor(() -> player.isPlaying()));
    }

    /**
     * Album names sort Aa before Bb; by count Bb, with two songs, comes before Aa with one, and
     * reverse flips that back.
     */
    @Test
    public void theAlbumListSortsByNumberOfSongsAndBack() throws Exception {
        MainActivity home = home(threeSongs());
        // Clicked inside waitFor, because the header row may not be laid out yet.
        assertTrue(Device.waitFor(() -> click(home.findViewById(R.id.main_header_container), home.getString(R.string.albums))));
        ActivityAlbum albums = started(ActivityAlbum.class);
        View list = albums.findViewById(R.id.main_fragment_container).findViewById(R.id.recyclerview);
        assertTrue(Device.waitFor(() -> "Aa Bb".equals(titles(list))));
        Toolbar toolbar = albums.findViewById(R.id.toolbar);

        assertTrue(pick(toolbar, R.id.menu_more, albums.getString(R.string.sort_count)));
        assertTrue(Device.waitFor(() -> "Bb Aa".equals(titles(list))));
        assertTrue(pick(toolbar, R.id.menu_more, albums.getString(R.string.sort_reverse)));
        assertTrue(Device.waitFor(() -> "Aa Bb".equals(titles(list))));
    }

    /** Alpha (by Cid) and Bravo (by Ann) on the album Bb, Charlie (by Bob) on Aa; all playable. */
    private File threeSongs() throws Exception {
        File music = folder.newFolder("Music");
        String[][] songs = {{"Alpha", "Cid", "Bb"}, {"Bravo", "Ann", "Bb"}, {"Charlie", "Bob", "Aa"}};
        for (String[] song : songs) {
            File file = Songs.make(music, song[0] + ".wav", song[0], song[1], song[2], 5);
            // Registering the file with a 5000 ms duration, which matches the 5 seconds of sound,
            // is what lets the shadow media player prepare it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        return music;
    }

    /** Taps a toolbar item and the entry of the menu it opens; false when the entry is not shown. */
    private static boolean pick(Toolbar toolbar, int item, String entry) {
        // Returns false when no popup is showing or the entry is not in it, so callers can assert
        // the result.
        toolbar.getMenu().performIdentifierAction(item, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && click(popup.getContentView(), entry);
    }

    /** The titles of the list's rows, top to bottom. */
    private static String titles(View list) {
        // Rows without a title view, such as headers, are skipped, and the titles are joined with
        // single spaces.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            TextView title = ((ViewGroup) list).getChildAt(i).findViewById(R.id.music_item_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return String.join(" ", titles);
    }
}
