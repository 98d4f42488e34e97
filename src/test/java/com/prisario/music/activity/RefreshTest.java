/*
 * Robolectric tests that screens already open refresh when data changes elsewhere. The first test
 * deletes a duplicate from the duplicate finder reached through settings and restores it from the
 * deleted-music screen, checking both the finder and the home recently-added count each time. The
 * second lowers the playlist limit in its settings dialog and checks that the home count drops.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;

import app.dialog.BaseDialog;
import app.dialog.PlaylistLimitDialog;
import media.bassbooster.audioplayer.musicplayer.R;

/** Screens left open follow deletes, restores and the playlist limit. */
@Config(qualifiers = "h1500dp")
public class RefreshTest extends AppTest {
    /**
     * Songs are deleted from the finder and restored elsewhere while the finder and the home
     * screen stay open, and both are checked after each step.
     */
    @Test
    public void aDeletedDuplicateLeavesTheFinderAndComesBackEverywhereWhenRestored() throws Exception {
        File music = twoSongs();
        // A third file tagged like Morning gives the finder a pair to show.
        Songs.make(music, "morning-copy.wav", "Morning", "Ann", "First Light", 5);
        MainActivity home = home(music);
        String recent = home.getString(R.string.recent_add);
        assertTrue(Device.waitFor(() -> "3 tracks".equals(count(home, recent))));

        ActivitySetting settings = settings(home);
        ActivitySettingTest.row(settings, R.string.duplicated_finder).performClick();
        ActivityDuplicatedFinder finder = started(ActivityDuplicatedFinder.class);
        RecyclerView copies = finder.findViewById(R.id.recyclerview);
        // Two rows are the two copies of Morning.
        assertTrue(Device.waitFor(() -> copies.getChildCount() == 2));
        // The first copy is selected before delete, so only that one goes.
        copies.getChildAt(0).performClick();
        finder.findViewById(R.id.duplicated_finder_delete).performClick();
        assertTrue(Device.waitFor(() -> dialog(finder, BaseDialog.class) != null));
        View confirm = dialog(finder, BaseDialog.class);
        assertEquals("Delete the song Morning?", ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        // The finder empties, since one song is no longer a duplicate, and the home count drops to
        // two.
        assertTrue(Device.waitFor(() -> copies.getAdapter().getItemCount() == 0 && "2 tracks".equals(count(home, recent))));

        ActivitySettingTest.row(settings, R.string.deleted_music).performClick();
        ActivityDeletedMusic deleted = started(ActivityDeletedMusic.class);
        assertTrue(Device.waitFor(() -> ((ViewGroup) deleted.findViewById(R.id.recyclerview)).getChildCount() == 1));
        deleted.findViewById(R.id.main_info_selectall).performClick();
        deleted.findViewById(R.id.restore_deleted_music).performClick();
        // Restoring brings the home count back to three, and the finder, still open, shows the
        // pair again.
        assertTrue(Device.waitFor(() -> "3 tracks".equals(count(home, recent)) && copies.getAdapter().getItemCount() == 2));
    }

    /**
     * A limit of 1 must cut the two-song recently-added count to one.
     */
    @Test
    public void aLowerPlaylistLimitCutsTheHomeCount() throws Exception {
        MainActivity home = home(twoSongs());
        String recent = home.getString(R.string.recent_add);
        assertTrue(Device.waitFor(() -> "2 tracks".equals(count(home, recent))));

        ActivitySetting settings = settings(home);
        ActivitySettingTest.row(settings, R.string.setting_playlist_limit).performClick();
        assertTrue(Device.waitFor(() -> dialog(settings, PlaylistLimitDialog.class) != null));
        View limit = dialog(settings, PlaylistLimitDialog.class);
        EditText custom = limit.findViewById(R.id.playlist_limit_edittext);
        ((View) custom.getParent()).performClick();
        custom.setText("1");
        limit.findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(Device.waitFor(() -> "1 track".equals(count(home, recent))));
    }
}
