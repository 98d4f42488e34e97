/*
 * Robolectric tests of the tab manager dialog, which is opened from the settings screen, and of
 * how it changes the tiles of the home header. Each test builds a home screen through the AppTest
 * helpers and opens the dialog with openDialog. It works the dialog's rows through select and
 * drag, then closes it with OK or Cancel. header reads the tile titles, with counts if asked, so
 * the order before and after can be compared as plain lists of strings.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dialog.TabManagerDialog;
import media.bassbooster.audioplayer.musicplayer.R;

public class TabManagerDialogTest extends AppTest {
    @Test
    public void hidingAndDraggingTabsRebuildsTheHomeHeader() throws Exception {
        File music = folder.newFolder("Music");
        Songs.make(music, "morning.wav", "Morning", "Ann", "First Light", 5);
        MainActivity home = home(music);
        String tracks = home.getString(R.string.tracks), albums = home.getString(R.string.albums);
        String artists = home.getString(R.string.artists), folders = home.getString(R.string.folders);
        // Tile counts fill in after the home screen is built, so the test polls until Tracks shows
        // the one song made above before it reads the order.
        assertTrue(Device.waitFor(() -> header(home, true).contains(tracks + "=1")));
        List<String> before = header(home, false);
        // Only the first four tiles are pinned here; any tiles after Folders are copied unchanged
        // into expected further down.
        assertEquals(Arrays.asList(tracks, albums, artists, folders), before.subList(0, 4));

        RecyclerView list = openDialog(home).findViewById(R.id.tab_manager_recycler);
        // Hide "Albums", then drag "Folders" by its handle above "Artists" (row 3 to row 2).
        select(list, 1).performClick();
        // Moving the row up by 1.5 row heights takes its centre from 3.5 to 2.0 row heights below
        // the top of row 0, which is far enough for Folders to land at position 2, above Artists.
        drag(list, 3, -1.5f);
        // The dropped row is no longer dimmed.
        assertEquals(1f, list.findViewHolderForAdapterPosition(2).itemView.getAlpha(), 0f);
        // OK is pressed on the dialog's root view because the button sits outside the list.
        list.getRootView().findViewById(R.id.dialog_button_ok).performClick();

        // The expected order is built from before. From [Tracks, Albums, Artists, Folders, ...],
        // clearing indices 1 to 3 leaves [Tracks, ...], and inserting at 1 gives [Tracks, Folders,
        // Artists, ...]. Albums is gone because it was hidden.
        List<String> expected = new ArrayList<>(before);
        expected.subList(1, 4).clear();
        expected.addAll(1, Arrays.asList(folders, artists));
        assertEquals(expected, header(home, false));
        // The rebuilt tiles load their counts again, and Folders should count the single Music
        // folder.
        assertTrue(Device.waitFor(() -> header(home, true).contains(folders + "=1")));
    }

    @Test
    public void theLastShownTabCannotBeHiddenAndCancelKeepsTheHeader() throws Exception {
        MainActivity home = home(folder.newFolder("Music"));
        List<String> before = header(home, false);
        RecyclerView list = openDialog(home).findViewById(R.id.tab_manager_recycler);
        // Each row that is still selected gets a click that deselects it. The dialog keeps the
        // last selected row, so the loop ends with exactly one row shown, whatever order the rows
        // come in.
        int shown = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (select(list, i).isSelected()) {
                select(list, i).performClick();
            }
            shown += select(list, i).isSelected() ? 1 : 0;
        }
        assertEquals(1, shown);

        list.getRootView().findViewById(R.id.dialog_button_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, header(home, false));
        // A newly built MainActivity shows the same header, so Cancel also left the stored order
        // untouched.
        assertEquals(before, header(Robolectric.buildActivity(MainActivity.class).setup().get(), false));
    }

    /** Opens the tab dialog from its settings row and returns its content. */
    private static View openDialog(MainActivity home) {
        ActivitySetting settings = settings(home);
        ActivitySettingTest.row(settings, R.string.setting_tab_manager).performClick();
        // The dialog appears only after the click has been handled, so the lookup is retried until
        // it finds the dialog.
        assertTrue(Device.waitFor(() -> dialog(settings, TabManagerDialog.class) != null));
        return dialog(settings, TabManagerDialog.class);
    }

    private static View select(RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tab_manager_item_select);
    }

    /** Presses the drag handle of row from, moves it by rows row heights and lets go. */
    private static void drag(RecyclerView list, int from, float rows) {
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        View handle = row.findViewById(R.id.tab_manager_item_drag);
        // The touch lands on the centre of the handle across and the centre of the row down, so
        // the press grabs the drag handle and not the select toggle.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 20 ms each, with the main looper advanced after each one, give the list a
        // gradual drag rather than a single jump.
        for (int step = 1; step <= 10; step++) {
            float dy = rows * row.getHeight() * step / 10f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The up event lands at the last move's position, exactly rows row heights from the start.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, x, y + rows * row.getHeight(), 0));
        // Idling 500 ms lets the drop and its animation finish before the caller looks at the
        // rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The home header's tile titles in order, with "=count" when counts is set. */
    private static List<String> header(MainActivity home, boolean counts) {
        ViewGroup container = home.findViewById(R.id.main_header_container);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View tile = container.getChildAt(i);
            // Each tile gives "Title", or "Title=count" when counts is set, for example
            // "Tracks=1".
            tiles.add(((TextView) tile.findViewById(R.id.main_header_item_title)).getText()
                    + (counts ? "=" + ((TextView) tile.findViewById(R.id.main_header_item_count)).getText() : ""));
        }
        return tiles;
    }
}
