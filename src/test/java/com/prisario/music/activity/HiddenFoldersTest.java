/*
 * Hides one of two song folders through the hidden-folders screens, checks that the recently added
 * count drops, and shows the folder again. Each song sits in its own subfolder, so hiding Jazz
 * removes only Evening from the counts.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;

import java.io.File;

import media.bassbooster.audioplayer.musicplayer.R;

public class HiddenFoldersTest extends AppTest {
    @Test
    public void aHiddenFolderLeavesTheCountsAndListsUntilShownAgain() throws Exception {
        File music = folder.newFolder("Music");
        Songs.make(new File(music, "Rock"), "morning.wav", "Morning", "Ann", "First Light", 5);
        Songs.make(new File(music, "Jazz"), "evening.wav", "Evening", "Bob", "Last Light", 5);
        MainActivity home = home(music);
        String recent = home.getString(R.string.recent_add);
        assertTrue(Device.waitFor(() -> "2 tracks".equals(count(home, recent))));

        home.findViewById(R.id.slidingmenu_hidden_folders).performClick();
        ActivityHiddenFolders hidden = started(ActivityHiddenFolders.class);
        ((Toolbar) hidden.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_add, 0);
        ActivityHiddenFoldersAdd add = started(ActivityHiddenFoldersAdd.class);
        assertTrue(Device.waitFor(() -> click(add.findViewById(R.id.recyclerview), "Jazz")));
        ((Toolbar) add.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        // Saving finishes the picker, and the home count falls to 1 track.
        assertTrue(Device.waitFor(() -> add.isFinishing() && "1 track".equals(count(home, recent))));
        View list = hidden.findViewById(R.id.recyclerview);
        assertTrue(Device.waitFor(() -> row(list, "Jazz") != null));

        // click finds the × text inside Jazz's row and clicks it.
        assertTrue(click(row(list, "Jazz"), "\u00D7"));
        // The restored count and the row leaving the list are awaited together, so both must hold
        // at once.
        assertTrue(Device.waitFor(() -> "2 tracks".equals(count(home, recent)) && row(list, "Jazz") == null));
    }
}
