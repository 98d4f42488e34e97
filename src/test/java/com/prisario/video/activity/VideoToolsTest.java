package com.prisario.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.music.activity.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void shareOffersTheVideoAndOnlyByteCopiesAreDuplicates() throws Exception {
        File media = folder.newFolder("Movies");
        File holiday = VideoListTest.video(media, "holiday.mp4");
        Files.copy(holiday.toPath(), new File(media, "copy.mp4").toPath());
        byte[] other = new byte[(int) holiday.length()];
        Arrays.fill(other, (byte) 1);
        Files.write(new File(media, "other.mp4").toPath(), other);
        Device.useMediaFolder(media);
        VideoMainActivity videos = VideoListTest.openVideos(3);
        List<String> names = new ArrayList<>();
        assertTrue(Device.waitFor(() -> VideoListTest.rowNames(videos, names).size() == 3));
        // The thumbnails load through Glide, built with the app's module and its caches.
        assertEquals(50L * 1024 * 1024, Glide.get(videos).getBitmapPool().getMaxSize());

        // Share hands the video's media library entry to the system's chooser.
        View row = ((RecyclerView) videos.findViewById(R.id.recyclerview)).getChildAt(names.indexOf("holiday"));
        row.findViewById(R.id.image_more).performClick();
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertTrue(PrivateVideoTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), videos.getString(R.string.video_share)));
        Intent send = shadowOf(videos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        try (Cursor cursor = videos.getContentResolver().query((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM),
                new String[]{"_data"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(holiday.getPath(), cursor.getString(0));
        }

        // The duplicate search of the video settings (from the list's more menu) groups the byte
        // copy with the video, not the other file of the same size.
        videos.findViewById(R.id.menu_more).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(PrivateVideoTest.click(menu, videos.getString(R.string.settings)));
        VideoSettingsActivity settings = Robolectric.buildActivity(VideoSettingsActivity.class,
                shadowOf(videos).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.layout_settings_filter_duplicate).performClick();
        VideoActivityFilterDuplicate duplicates = Robolectric.buildActivity(VideoActivityFilterDuplicate.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView groups = duplicates.findViewById(R.id.recyclerview);
        assertTrue(Device.waitFor(() -> groups.getChildCount() > 0));
        assertEquals(1, groups.getChildCount());
        assertEquals(duplicates.getString(R.string.video_duplicate_files, "2"),
                ((TextView) groups.getChildAt(0).findViewById(R.id.text_file_number)).getText().toString());
    }
}
