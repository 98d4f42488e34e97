/*
 * Robolectric tests for playlists: making one from the home list's recently-added row, the rules
 * PlaylistDialog applies to names, and filling an empty playlist from its own screen. The tests
 * click through the UI and then check the home rows and their track counts with the AppTest
 * helpers, polling with Device.waitFor. Every naming goes through the name helper, which clears
 * the toast record, fills and confirms the open PlaylistDialog and returns the toast it gave, so
 * each naming attempt is judged by its toast.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.dialog.BaseDialog;
import app.dialog.MusicSetActionDialog;
import app.dialog.PlaylistDialog;
import data.MusicManager;
import media.bassbooster.audioplayer.musicplayer.R;

/**
 * The tall screen lets more rows be laid out at once, which matters because the row lookups only
 * see rows that are on screen.
 */
@Config(qualifiers = "h1500dp")
public class PlaylistTest extends AppTest {
    /**
     * Adds both recently added songs to a new playlist, checks that its home row counts them, then
     * deletes the playlist and checks that its row is gone.
     */
    @Test
    public void playlistMadeFromHomeShowsItsSongsThereAndLeavesWhenDeleted() throws Exception {
        MainActivity home = home(twoSongs());
        String recent = home.getString(R.string.recent_add);
        assertTrue(Device.waitFor(() -> "2 tracks".equals(count(home, recent))));

        // Opens the action dialog of the recently-added row and picks its Add to entry.
        menu(home, row(homeList(home), recent), MusicSetActionDialog.class, R.string.add_to);
        ActivityPlaylistSelect[] select = new ActivityPlaylistSelect[1];
        assertTrue(Device.waitFor(() -> (select[0] = started(ActivityPlaylistSelect.class)) != null));
        RecyclerView picks = select[0].findViewById(R.id.recyclerview);
        // The first row of the picker is the one clicked to make a new playlist; clicking it opens
        // the PlaylistDialog that name then fills.
        assertTrue(Device.waitFor(() -> picks.getChildCount() > 1));
        picks.getChildAt(0).performClick();
        assertEquals(select[0].getString(R.string.succeed), name(select[0], "Road trip"));
        // Making the playlist leaves the add button selected, so one click adds the two songs to
        // it.
        View add = select[0].findViewById(R.id.add_to_list);
        assertTrue(add.isSelected());
        add.performClick();
        assertTrue(Device.waitFor(() -> "2 tracks".equals(count(home, "Road trip"))));

        // Deleting goes through the same action dialog followed by a confirm dialog.
        menu(home, row(homeList(home), "Road trip"), MusicSetActionDialog.class, R.string.list_delete);
        assertTrue(Device.waitFor(() -> dialog(home, BaseDialog.class) != null));
        dialog(home, BaseDialog.class).findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(Device.waitFor(() -> row(homeList(home), "Road trip") == null));
    }

    /**
     * The order of the names matters: "Road Trip" must succeed first for " road trip " to count as
     * taken, which shows the check trims spaces and ignores case; the blank name gives the input
     * error instead.
     */
    @Test
    public void aPlaylistNeedsANameNoOtherPlaylistHas() throws Exception {
        MainActivity home = home(folder.newFolder("Music"));
        for (String name : new String[]{"Road Trip", " road trip ", "  "}) {
            PlaylistDialog.newInstance(0).show(home.getSupportFragmentManager(), null);
            assertEquals(home.getString(name.equals("Road Trip") ? R.string.succeed
                    : name.isBlank() ? R.string.input_error : R.string.name_exist), name(home, name));
        }
        // Only the first name made a playlist.
        assertEquals(1, MusicManager.getInstance().getPlaylists(false).size());
        assertTrue(Device.waitFor(() -> row(homeList(home), "Road Trip") != null));
    }

    /**
     * Makes an empty playlist, opens it, adds Evening through the song picker its empty view
     * opens, and checks that both the home count and the playlist screen still open below show the
     * song.
     */
    @Test
    public void anEmptyPlaylistIsFilledFromItsOwnScreen() throws Exception {
        MainActivity home = home(twoSongs());
        PlaylistDialog.newInstance(0).show(home.getSupportFragmentManager(), null);
        name(home, "Road Trip");
        assertTrue(Device.waitFor(() -> row(homeList(home), "Road Trip") != null));
        row(homeList(home), "Road Trip").performClick();
        ActivityAlbumMusic album = started(ActivityAlbumMusic.class);
        assertTrue(Device.waitFor(() -> album.findViewById(R.id.layout_list_empty).isShown()));
        ((ViewGroup) album.findViewById(R.id.layout_list_empty)).getChildAt(2).performClick();

        ActivityMusicSelect select = started(ActivityMusicSelect.class);
        View list = select.findViewById(R.id.recyclerview);
        assertTrue(Device.waitFor(() -> row(list, "Evening") != null));
        row(list, "Evening").performClick();
        // The tip shows how many songs are picked, here 1.
        assertEquals(select.getString(R.string.select_musics, 1), ((TextView) select.findViewById(R.id.main_info_tip)).getText().toString());
        select.findViewById(R.id.main_info_save).performClick();
        // Saving closes the picker.
        assertTrue(Device.waitFor(select::isFinishing));
        assertTrue(Device.waitFor(() -> "1 track".equals(count(home, "Road Trip"))));
        // The playlist screen still open below shows the song on return.
        assertTrue(Device.waitFor(() -> row(album.findViewById(R.id.recyclerview), "Evening") != null));
    }

    /** Types a name into the open playlist dialog and confirms; returns the toast it gives. */
    private static String name(FragmentActivity activity, String name) {
        // Clearing first keeps a toast from an earlier call from ending the wait below at once.
        ShadowToast.reset();
        assertTrue(Device.waitFor(() -> dialog(activity, PlaylistDialog.class) != null));
        View dialog = dialog(activity, PlaylistDialog.class);
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(name);
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }
}
