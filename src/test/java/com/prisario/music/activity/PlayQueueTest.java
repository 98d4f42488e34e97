package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import data.MusicManager;
import app.dialog.BaseDialog;
import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;

/** The play queue screen: its list, dragging a row and deleting one through the row menu. */
public class PlayQueueTest extends AppTest {
    @Test
    public void queueListsInOrderAndDragAndDeleteChangeWhatPlaysNext() throws Exception {
        MainActivity main = startWithThreeSongs(folder.newFolder("Music"));
        PlayerManager player = PlayerManager.getInstance();
        main.findViewById(R.id.main_control_play_list).performClick();
        ActivityMusicQueue activity = started(ActivityMusicQueue.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertTrue(Device.waitFor(() -> List.of("Alpha", "Bravo", "Charlie").equals(rows(list))));

        // Charlie dragged by its handle above Bravo: the new order is saved and Charlie plays next.
        drag(list, 2, -1.2f);
        assertEquals(List.of("Alpha", "Charlie", "Bravo"), titles(player.getQueue(false)));
        assertTrue(Device.waitFor(() -> List.of("Alpha", "Charlie", "Bravo").equals(rows(list))));
        assertTrue(Device.waitFor(() -> List.of("Alpha", "Charlie", "Bravo").equals(
                titles(MusicManager.getInstance().getMusicList(new MusicSet(-9))))));
        player.playNext();
        assertEquals("Charlie", player.getCurrentMusic().getTitle());
        // Paused, so the playing row's bars stop moving; Robolectric would run their frames forever.
        player.pause();
        assertTrue(Device.waitFor(() -> !list.isLayoutRequested()));

        // Bravo's row menu: Delete, then OK.
        menu(activity, list.getLayoutManager().findViewByPosition(2), DialogFragment.class, R.string.delete);
        assertTrue(Device.waitFor(() -> dialog(activity, BaseDialog.class) != null));
        dialog(activity, BaseDialog.class).findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(Device.waitFor(() -> List.of("Alpha", "Charlie").equals(rows(list))));
        assertEquals(List.of("Alpha", "Charlie"), titles(player.getQueue(false)));

        // Alpha dragged below Charlie: Charlie stays the current track at its new place.
        drag(list, 0, 1.2f);
        assertEquals(List.of("Charlie", "Alpha"), titles(player.getQueue(false)));
        assertEquals(0, player.getCurrentIndex());
        assertEquals("Charlie", player.getCurrentMusic().getTitle());
    }

    /** Makes Alpha, Bravo and Charlie, starts the app and queues them, Alpha current and not playing. */
    public static MainActivity startWithThreeSongs(File music) throws Exception {
        Songs.make(music, "a.wav", "Alpha", "Ann", "One", 5);
        Songs.make(music, "b.wav", "Bravo", "Bob", "Two", 5);
        Songs.make(music, "c.wav", "Charlie", "Cid", "Three", 5);
        MainActivity main = home(music);
        List<Music> songs = MusicManager.getInstance().getMusicList(new MusicSet(-1));
        for (Music song : songs) {
            // A minute long to the player, so no track ends by itself while a test waits.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        PlayerManager.getInstance().playList(songs, 0, 0);
        return main;
    }

    private static List<String> titles(List<Music> musics) {
        List<String> out = new ArrayList<>();
        for (Music m : musics) {
            out.add(m.getTitle());
        }
        return out;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            out.add(row == null ? null : ((TextView) row.findViewById(R.id.music_item_title)).getText().toString());
        }
        return out;
    }

    /** Presses the drag handle of a row, moves by {@code rows} row heights in small steps and lets go. */
    private static void drag(RecyclerView list, int position, float rows) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View row = list.getLayoutManager().findViewByPosition(position);
        View handle = row.findViewById(R.id.music_item_drag);
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        Device.drag(list, x, y, row.getHeight() * rows);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
