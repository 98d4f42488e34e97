/*
 * One Robolectric test of search: it opens the search screen from the home toolbar, types queries
 * and checks that songs match by title and artists by name. It also checks that the query is
 * trimmed and case is ignored.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;

import media.bassbooster.audioplayer.musicplayer.R;

public class SearchTest extends AppTest {
    @Test
    public void typingFindsSongsByTitleAndArtistsByName() throws Exception {
        MainActivity home = home(twoSongs());
        View main = home.findViewById(R.id.main_fragment_container);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_search, 0);
        ActivitySearch search = started(ActivitySearch.class);
        View results = search.findViewById(R.id.main_fragment_container).findViewById(R.id.recyclerview);
        assertTrue(Device.waitFor(() -> row(results, "Morning") != null));
        // The query field is found by its tag under the toolbar.
        EditText query = search.findViewById(R.id.toolbar).findViewWithTag("editText");

        // Upper case and spaces on both sides still match Evening and drop Morning, so the query
        // is trimmed and compared without case.
        query.setText(" EVEN ");
        assertTrue(Device.waitFor(() -> row(results, "Morning") == null));
        assertEquals("Bob", subtitle(results, "Evening"));

        query.setText("ann");
        assertTrue(Device.waitFor(() -> row(results, "Ann") != null));
        // "ann" adds an artists header counting one match.
        assertNotNull(text(results, search.getString(R.string.artists) + " (1)  \u25BE"));
        assertNull(row(results, "Evening"));
    }
}
