package com.prisario.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.music.activity.AppTest;
import com.prisario.music.activity.Device;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.view.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.video.VideoPaths;
import dialog.CutResultDialog;
import dialog.ProgressFragment;
import equalizer.EqualizerManager;
import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;
import video.dialog.VideoDeleteDialog;

public class VideoListTest extends AppTest {
    @Test
    public void videosTileListsTheVideosAndATapPlaysOne() throws Exception {
        File media = folder.newFolder("Movies");
        File holiday = video(media, "holiday.mp4");
        File birthday = video(media, "birthday.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(holiday.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(birthday.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoMainActivity videos = openVideos(media, 2);
        List<String> names = new ArrayList<>();
        assertTrue(Device.waitFor(() -> rowNames(videos, names).size() == 2));
        assertEquals("[birthday, holiday]", names.toString());
        // The title is drawn in the dark title bar's text colour.
        assertEquals(Color.WHITE, text(videos.findViewById(R.id.toolbar), videos.getString(R.string.video_videos)).getCurrentTextColor());

        ((RecyclerView) videos.findViewById(R.id.recyclerview)).getChildAt(1).performClick();
        assertEquals(holiday.getPath(), PlayerManager.getInstance().getCurrentItem().getPath());
        VideoPlayActivity player = started(VideoPlayActivity.class);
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

    @Test
    public void shareOffersTheVideoAndOnlyByteCopiesAreDuplicates() throws Exception {
        File media = folder.newFolder("Movies");
        File holiday = video(media, "holiday.mp4");
        Files.copy(holiday.toPath(), new File(media, "copy.mp4").toPath());
        byte[] other = new byte[(int) holiday.length()];
        Arrays.fill(other, (byte) 1);
        Files.write(new File(media, "other.mp4").toPath(), other);
        VideoMainActivity videos = openVideos(media, 3);
        List<String> names = new ArrayList<>();
        assertTrue(Device.waitFor(() -> rowNames(videos, names).size() == 3));
        // The thumbnails load through Glide, built with the app's module and its caches.
        assertEquals(50L * 1024 * 1024, Glide.get(videos).getBitmapPool().getMaxSize());

        // Share hands the video's media library entry to the system's chooser.
        View row = ((RecyclerView) videos.findViewById(R.id.recyclerview)).getChildAt(names.indexOf("holiday"));
        row.findViewById(R.id.image_more).performClick();
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), videos.getString(R.string.video_share)));
        Intent send = shadowOf(videos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        try (Cursor cursor = videos.getContentResolver().query((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM),
                new String[]{"_data"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(holiday.getPath(), cursor.getString(0));
        }

        // The duplicate search of the video settings (from the list's more menu) groups the byte
        // copy with the video, not the other file of the same size.
        PrivateVideoTest.more(videos, R.string.settings);
        VideoSettingsActivity settings = started(VideoSettingsActivity.class);
        assertEquals(settings.getString(R.string.settings), ((Toolbar) settings.findViewById(R.id.toolbar)).getTitle());
        settings.findViewById(R.id.layout_settings_filter_duplicate).performClick();
        VideoActivityFilterDuplicate duplicates = started(VideoActivityFilterDuplicate.class);
        RecyclerView groups = duplicates.findViewById(R.id.recyclerview);
        assertTrue(Device.waitFor(() -> groups.getChildCount() > 0));
        assertEquals(1, groups.getChildCount());
        assertEquals(duplicates.getString(R.string.video_duplicate_files, "2"),
                ((TextView) groups.getChildAt(0).findViewById(R.id.text_file_number)).getText().toString());
        // The card of the group names a file of it, readable in the grid; the toolbar names the screen.
        TextView fileName = groups.getChildAt(0).findViewById(R.id.text_file_name);
        assertTrue(fileName.getWidth() > fileName.getPaint().measureText(fileName.getText().toString()));
        assertEquals(duplicates.getString(R.string.video_filter_duplicate), ((Toolbar) duplicates.findViewById(R.id.toolbar)).getTitle());
        // The toolbar's delete action offers the copies, keeping one file of each group: the
        // same copy again after a cancel, and OK deletes it.
        duplicates.findViewById(R.id.menu_delete).performClick();
        assertTrue(Device.waitFor(() -> click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), duplicates.getString(R.string.cancel))));
        String offered = deleteQuestion();
        duplicates.findViewById(R.id.menu_delete).performClick();
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(offered, deleteQuestion());
        assertTrue(offered.equals(duplicates.getString(R.string.video_delete_message_one, "copy"))
                || offered.equals(duplicates.getString(R.string.video_delete_message_one, "holiday")));
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), duplicates.getString(R.string.ok)));
        assertTrue(Device.waitFor(() -> holiday.exists() != new File(media, "copy.mp4").exists() && groups.getChildCount() == 0));
        assertTrue(new File(media, "other.mp4").exists());
    }

    @Test
    public void videosWhoseFilesAreGoneAreNoDuplicates() throws Exception {
        File media = folder.newFolder("Movies");
        // Two listed videos whose files were removed: their entries lead nowhere.
        Files.createSymbolicLink(new File(media, "holiday.mp4").toPath(), new File(media, "removed1").toPath());
        Files.createSymbolicLink(new File(media, "birthday.mp4").toPath(), new File(media, "removed2").toPath());
        VideoMainActivity videos = openVideos(media, 2);
        PrivateVideoTest.more(videos, R.string.settings);
        started(VideoSettingsActivity.class).findViewById(R.id.layout_settings_filter_duplicate).performClick();
        VideoActivityFilterDuplicate duplicates = started(VideoActivityFilterDuplicate.class);
        assertTrue(Device.waitFor(() -> duplicates.findViewById(R.id.image_loading).getVisibility() == View.GONE));
        assertEquals(0, ((RecyclerView) duplicates.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void theSelectScreenTurnedStillDeletesTheTickedVideos() throws Exception {
        File media = folder.newFolder("Movies");
        video(media, "holiday.mp4");
        video(media, "birthday.mp4");
        VideoMainActivity videos = openVideos(media, 2);
        List<String> names = new ArrayList<>();
        assertTrue(Device.waitFor(() -> rowNames(videos, names).size() == 2));
        // A long press opens the select screen with that video ticked; the screen is then
        // recreated, as on turning the phone, and a second video ticked.
        ((RecyclerView) videos.findViewById(R.id.recyclerview)).getChildAt(0).performLongClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<VideoEditActivity> controller = Robolectric.buildActivity(VideoEditActivity.class, intent).setup();
        controller.recreate();
        VideoEditActivity edit = controller.get();
        assertTrue(Device.waitFor(() -> rowNames(edit, names).size() == 2));
        ((RecyclerView) edit.findViewById(R.id.recyclerview)).getChildAt(1).performClick();
        edit.findViewById(R.id.menu_delete).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(Device.waitFor(() -> dialog(edit, VideoDeleteDialog.class) != null));
        assertEquals(edit.getString(R.string.video_delete_message, 2), deleteQuestion());
    }

    @Test
    public void turningTheVideosScreenLeavesTheCutFolderAloneUntilItCloses() throws Exception {
        // A cut's unfinished file is swept when the screen closes with nothing playing, not when
        // the screen is recreated on turning the phone.
        File unfinished = new File(VideoPaths.cutDir, "holiday_cut.mp4.tmp");
        unfinished.getParentFile().mkdirs();
        Files.write(unfinished.toPath(), new byte[16]);
        File media = folder.newFolder("Movies");
        video(media, "holiday.mp4");
        ActivityController<VideoMainActivity> videos = videosScreen(media, 1);
        videos.recreate();
        Thread.sleep(500);
        assertTrue(unfinished.exists());
        videos.pause().stop().destroy();
        assertTrue(Device.waitFor(() -> !unfinished.exists()));
    }

    @Test
    public void theVideoEqualizersBandsAreDraggedAlongTheirColumns() throws Exception {
        File media = folder.newFolder("Movies");
        video(media, "holiday.mp4");
        VideoMainActivity videos = openVideos(media, 1);
        PrivateVideoTest.more(videos, R.string.equalizer);
        VideoActivityEqualizer equalizer = started(VideoActivityEqualizer.class);
        equalizer.findViewById(R.id.equalizer_toggle).performClick();
        // A finger drags the first band up past its top, the second down past its bottom.
        drag(equalizer, band(equalizer, 0), -1);
        drag(equalizer, band(equalizer, 1), 1);
        assertEquals(1500, EqualizerManager.getInstance().getCurrentEffect().getBandLevel(0), 0.1);
        assertEquals(-1500, EqualizerManager.getInstance().getCurrentEffect().getBandLevel(1), 0.1);
        // Opened again, the sliders stand at the stored levels.
        PrivateVideoTest.more(videos, R.string.equalizer);
        VideoActivityEqualizer again = started(VideoActivityEqualizer.class);
        assertTrue(Device.waitFor(() -> band(again, 0).getProgress() == 30 && band(again, 1).getProgress() == 0));
    }

    private static SeekBar band(Activity equalizer, int index) {
        ViewGroup bands = equalizer.findViewById(R.id.equalizer_seek_parent);
        return bands.getChildAt(index * 2 + 1).findViewById(R.id.equalizer_item_seek);
    }

    /** Drags through the window from the middle of the band's column past its top (-1) or bottom (1). */
    private static void drag(Activity activity, View band, int direction) {
        View column = (View) band.getParent();
        int[] at = new int[2];
        column.getLocationInWindow(at);
        Device.drag(activity.getWindow().getDecorView(), at[0] + column.getWidth() / 2f,
                at[1] + column.getHeight() / 2f, direction * column.getHeight());
    }

    @Test
    public void aCutIsSavedAsANewVideoOfTheList() throws Exception {
        File media = folder.newFolder("Movies");
        File holiday = video(media, "holiday.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(holiday.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // One buffer of data: Robolectric's extractor puts each piece at the buffer's position and
        // leaves that at the end, so a second piece would overflow it.
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 240);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(holiday.getPath()), format, new byte[1024]);
        VideoMainActivity videos = openVideos(media, 1);
        List<String> names = new ArrayList<>();
        assertTrue(Device.waitFor(() -> rowNames(videos, names).size() == 1));
        ((RecyclerView) videos.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.image_more).performClick();
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), videos.getString(R.string.video_cut_video)));
        VideoCutActivity cut = started(VideoCutActivity.class);
        // Robolectric's surface view never reports its surface, which a device does once shown.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) cut.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        holder.getCallbacks().forEach(callback -> callback.surfaceCreated(holder));
        assertTrue(Device.waitFor(() -> cut.findViewById(R.id.title_save).isEnabled()));
        cut.findViewById(R.id.title_save).performClick();
        assertTrue(Device.waitFor(() -> click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cut.getString(R.string.ok))));
        // The progress dialog gives way to the result, and the list shows the new video.
        assertTrue(Device.waitFor(() -> dialog(cut, CutResultDialog.class) != null));
        assertNull(dialog(cut, ProgressFragment.class));
        assertTrue(Device.waitFor(() -> rowNames(videos, names).contains("holiday_cut")));
    }

    /** A video file; the player is told its length, the media library lists it by its name. */
    static File video(File dir, String name) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[4096]);
        return file;
    }

    /** Starts the app on the videos of media and taps the home header's Videos tile once it counts count videos. */
    static VideoMainActivity openVideos(File media, int count) {
        return videosScreen(media, count).get();
    }

    /** As openVideos, with the controller of the screen. */
    static ActivityController<VideoMainActivity> videosScreen(File media, int count) {
        MainActivity main = home(media);
        View[] tile = new View[1];
        assertTrue(Device.waitFor(() -> String.valueOf(count).equals(videosTileCount(main, tile))));
        tile[0].performClick();
        return startedController(VideoMainActivity.class);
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

    /** The question of the shown delete dialog. */
    private static String deleteQuestion() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
