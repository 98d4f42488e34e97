package com.prisario.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.Device;
import com.prisario.music.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void videosTileListsTheVideosAndATapPlaysOne() throws Exception {
        File media = folder.newFolder("Movies");
        File holiday = video(media, "holiday.mp4");
        File birthday = video(media, "birthday.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(holiday.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(birthday.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Device.useMediaFolder(media);

        VideoMainActivity videos = openVideos(2);
        List<String> names = new ArrayList<>();
        assertTrue(Device.waitFor(() -> rowNames(videos, names).size() == 2));
        assertEquals("[birthday, holiday]", names.toString());

        ((RecyclerView) videos.findViewById(R.id.recyclerview)).getChildAt(1).performClick();
        Intent intent = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(holiday.getPath(), PlayerManager.getInstance().getCurrentItem().getPath());
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        assertTrue(Device.waitFor(() -> PlayerManager.getInstance().getCurrentPosition() > 200));

        // The queue overlay lists the queue; a tap plays the picked video.
        player.findViewById(R.id.overlay_queue).performClick();
        RecyclerView queue = player.findViewById(R.id.queue_overlay_recycler);
        assertTrue(Device.waitFor(() -> queue.getChildCount() == 2));
        queue.getChildAt(0).performClick();
        assertEquals(birthday.getPath(), PlayerManager.getInstance().getCurrentItem().getPath());
        assertTrue(Device.waitFor(() -> PlayerManager.getInstance().isPlaying()));
        player.finish();
    }

    /** A video file; the player is told its length, the media library lists it by its name. */
    static File video(File dir, String name) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[4096]);
        return file;
    }

    /** Starts the app and taps the home header's Videos tile once it counts count videos. */
    static VideoMainActivity openVideos(int count) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View[] tile = new View[1];
        assertTrue(Device.waitFor(() -> String.valueOf(count).equals(videosTileCount(main, tile))));
        tile[0].performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoMainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoMainActivity.class, intent).setup().get();
    }

    private static String videosTileCount(MainActivity main, View[] found) {
        ViewGroup tiles = main.findViewById(R.id.main_header_container);
        for (int i = 0; tiles != null && i < tiles.getChildCount(); i++) {
            found[0] = tiles.getChildAt(i);
            if (main.getString(R.string.videos).equals(text(found[0], R.id.main_header_item_title))) {
                return text(found[0], R.id.main_header_item_count);
            }
        }
        return null;
    }

    /** The names in the shown rows of a video list screen, into names. */
    static List<String> rowNames(Activity activity, List<String> names) {
        names.clear();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tv_video_name));
        }
        return names;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
