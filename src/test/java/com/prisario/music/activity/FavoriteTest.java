/*
 * Marks a song as a favourite from its menu in the recently added list. It checks that the My
 * favorite count on the home screen follows, both right away and after the process ends and
 * MainActivity is built again. Finally, toggleFavorite must refuse an empty Music.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.dialog.MusicDetailDialog2;
import com.prisario.music.entity.Music;
import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;

public class FavoriteTest extends AppTest {
    @Test
    public void heartInTheSongMenuCountsInMyFavoriteAfterARestart() throws Exception {
        MainActivity home = home(twoSongs());
        String favorite = home.getString(R.string.my_favorite);
        String recent = home.getString(R.string.recent_add);
        // Waits until both songs are loaded before the list is opened.
        assertTrue(Device.waitFor(() -> "2 tracks".equals(count(home, recent))));

        row(homeList(home), recent).performClick();
        ActivityAlbumMusic album = started(ActivityAlbumMusic.class);
        View songs = album.findViewById(R.id.main_fragment_container);
        assertTrue(Device.waitFor(() -> row(songs, "Evening") != null));
        row(songs, "Evening").findViewById(R.id.music_item_menu).performClick();
        assertTrue(Device.waitFor(() -> dialog(album, MusicDetailDialog2.class) != null));
        View heart = dialog(album, MusicDetailDialog2.class).findViewById(R.id.bottom_menu_title_icon);
        heart.performClick();
        assertTrue(heart.isSelected());
        // The home screen that is still open updates its count without a restart.
        assertTrue(Device.waitFor(() -> "1 track".equals(count(home, favorite))));

        endProcess();
        // setup() takes the new activity through create, start and resume, as a launch would.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Device.waitFor(() -> "1 track".equals(count(restarted, favorite))));
        assertFalse(PlayerManager.getInstance().toggleFavorite(Music.createEmpty()));
    }
}
