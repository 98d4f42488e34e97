/*
 * Covers library tools reached from settings and the playlist page: a scan of chosen folders that
 * drops songs under a minimum length, the genres service started after it, playlist backup and
 * restore, and the import of playlists exported by the free edition at first start. The helpers
 * open the playlist page's overflow menu, create a playlist through its dialog, and find the first
 * view of a type in a view tree.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.dialog.PlaylistDialog;
import app.dialog.RecoveryListDialog;
import app.guide.PlaylistFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.service.GenresUpdateService;
import data.MusicManager;
import freeedition.DataExportProvider;
import media.bassbooster.audioplayer.musicplayer.R;

public class LibraryToolsTest extends AppTest {
    @Test
    public void chosenFolderScanKeepsTheShortLimitSetInSettingsAndThenFillsGenres() throws Exception {
        // The folder sits under the external storage directory, so the folder picker below can
        // list it as Music.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        Songs.make(new File(music, "Rock"), "a.wav", "Morning", "Ann", "First Light", 5);
        Songs.make(new File(music, "Jazz"), "b.wav", "Evening", "Bob", "Last Light", 5);
        MainActivity home = home(music);
        String recent = home.getString(R.string.recent_add);
        assertTrue(Device.waitFor(() -> "2 tracks".equals(count(home, recent))));
        // These two files are added after the first load, so only a later scan can take them in;
        // Noon is 4 seconds long, under the limit set next.
        Songs.make(new File(music, "Rock"), "c.wav", "Noon", "Ann", "First Light", 4);
        Songs.make(new File(music, "Jazz"), "d.wav", "Night", "Bob", "Last Light", 5);

        ActivitySetting setting = settings(home);
        View shortRow = ActivitySettingTest.row(setting, R.string.setting_exclude_short);
        shortRow.performClick();
        // The limit is typed into the first EditText found in the latest AlertDialog.
        AlertDialog limit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(limit.getWindow().getDecorView(), EditText.class)).setText("5");
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row summary must equal setting_exclude_short_summary formatted with 5, which shows
        // the limit was taken.
        assertEquals(setting.getString(R.string.setting_exclude_short_summary, 5),
                ((TextView) shortRow.findViewById(R.id.setting_item_summary)).getText().toString());

        ActivitySettingTest.row(setting, R.string.scan_music).performClick();
        ScanMusicActivity scan = started(ScanMusicActivity.class);
        scan.findViewById(R.id.scan_folders_button).performClick();
        ScanSettingActivity picker = started(ScanSettingActivity.class);
        View folders = picker.findViewById(R.id.recyclerview);
        assertTrue(Device.waitFor(() -> click(folders, "Music")));
        assertTrue(Device.waitFor(() -> row(folders, "Rock") != null));
        // Only Rock is ticked, so the scan covers that folder alone.
        row(folders, "Rock").findViewById(R.id.scan_setting_item_checkbox).performClick();
        picker.findViewById(R.id.scan_setting_path_start).performClick();
        // Clearing the services started so far makes the next started service the one this scan
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // The picker's result intent is handed to the scan screen with RESULT_OK through
        // receiveResult, as if the picker had returned.
        shadowOf(scan).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Rock's 4-second song is too short, Jazz's new song is not looked at.
        TextView result = scan.findViewById(R.id.scan_result_text);
        // contentEquals compares the formatted scan_result string with the shown CharSequence
        // directly.
        assertTrue(Device.waitFor(() -> scan.getString(R.string.scan_result, 2).contentEquals(result.getText())));

        Intent genres = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GenresUpdateService.class.getName(), genres.getComponent().getClassName());
        // Before the service runs, the first song's genre still reads Unknown.
        assertEquals("Unknown", MusicManager.getInstance().getMusics(-1).get(0).getGenre());
        // The service is built with the captured intent, and handleIntent runs it on this thread;
        // after it, every song must read unknown in lower case.
        Robolectric.buildIntentService(GenresUpdateService.class, genres).create().handleIntent();
        for (Music song : MusicManager.getInstance().getMusics(-1)) {
            assertEquals("unknown", song.getGenre());
        }
    }

    @Test
    public void playlistsBackedUpFromThePlaylistPageAreRestoredFromIt() throws Exception {
        MainActivity home = home(twoSongs());
        // Switches to the Playlist tab, then waits until the fragment container holds a
        // PlaylistFragment before its view is read.
        assertTrue(Device.waitFor(() -> click(home.findViewById(R.id.main_header_container), home.getString(R.string.playlist))));
        assertTrue(Device.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof PlaylistFragment));
        View page = home.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getView();
        View list = page.findViewById(R.id.recyclerview);
        newPlaylist(home, page, "Kept");
        // The backup is taken while only Kept exists, and a success toast confirms it.
        playlistMenu(page, R.string.list_backup);
        assertTrue(Device.waitFor(() -> home.getString(R.string.succeed).equals(ShadowToast.getTextOfLatestToast())));
        // Later is created after the backup, so restoring that backup should remove it.
        newPlaylist(home, page, "Later");
        assertTrue(Device.waitFor(() -> row(list, "Later") != null));

        playlistMenu(page, R.string.recovery_list);
        assertTrue(Device.waitFor(() -> dialog(home, RecoveryListDialog.class) != null));
        ListView backups = dialog(home, RecoveryListDialog.class).findViewById(R.id.music_add_listview);
        // The adapter count and the laid-out children must both be 1, so getChildAt(0) returns a
        // view to click.
        assertTrue(Device.waitFor(() -> backups.getCount() == 1 && backups.getChildCount() == 1));
        backups.performItemClick(backups.getChildAt(0), 0, 0);
        // The restore returns the list to its state at backup time: Kept is there and Later is
        // gone.
        assertTrue(Device.waitFor(() -> row(list, "Later") == null && row(list, "Kept") != null));
    }

    @Test
    @Config(qualifiers = "h1500dp")
    public void theFreeEditionsPlaylistsAreImportedAtTheFirstStart() throws Exception {
        File music = twoSongs();
        File export = folder.newFile("free-edition.txt");
        String morning = new File(music, "morning.wav").getPath();
        // Each line holds a playlist name, a tab and a song path; the third line has an empty
        // name, and it is the entry the test expects to count in My favorite.
        Files.write(export.toPath(), ("Road trip\t" + morning + "\nRoad trip\t" + new File(music, "evening.wav")
                + "\n\t" + morning + "\n").getBytes(StandardCharsets.UTF_8));
        // The export path is passed through DataExportProvider.FILE_PROPERTY; the finally block
        // clears it again so later tests start without it.
        System.setProperty(DataExportProvider.FILE_PROPERTY, export.getPath());
        try {
            // The provider is registered under the authority built from free_package_name plus
            // .dataexport.
            Robolectric.setupContentProvider(DataExportProvider.class,
                    RuntimeEnvironment.getApplication().getString(R.string.free_package_name) + ".dataexport");
            home(music);
            // The first start of the home screen is expected to open the import screen by itself.
            ActivityDataImport importer = started(ActivityDataImport.class);
            importer.findViewById(R.id.data_sync_ok).performClick();
            ViewFlipper steps = importer.findViewById(R.id.data_sync_flipper);
            // Waits for the flipper's fourth child, index 3, before pressing restart.
            assertTrue(Device.waitFor(() -> steps.getDisplayedChild() == 3));
            importer.findViewById(R.id.data_sync_restart).performClick();
            endProcess();

            MainActivity home = home(music);
            // After the restart, Road trip holds both songs and My favorite holds Morning from the
            // unnamed line.
            assertTrue(Device.waitFor(() -> "2 tracks".equals(count(home, "Road trip"))
                    && "1 track".equals(count(home, home.getString(R.string.my_favorite)))));
        } finally {
            System.clearProperty(DataExportProvider.FILE_PROPERTY);
        }
    }

    /**
     * Opens the overflow through menu_more, takes Robolectric's latest popup window as that menu,
     * and clicks the item whose text matches the string resource.
     */
    private static void playlistMenu(View page, int item) {
        ((Toolbar) page.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_more, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(click(popup.getContentView(), page.getContext().getString(item)));
    }

    /**
     * Opens the new-playlist dialog from the overflow, waits for it, types the name and confirms
     * with OK.
     */
    private static void newPlaylist(MainActivity home, View page, String name) {
        playlistMenu(page, R.string.new_playlist);
        assertTrue(Device.waitFor(() -> dialog(home, PlaylistDialog.class) != null));
        View dialog = dialog(home, PlaylistDialog.class);
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(name);
        dialog.findViewById(R.id.dialog_button_ok).performClick();
    }

    /** The first view of this type below root. */
    private static View find(View root, Class<?> type) {
        // Depth-first, root itself included; returns the first match, or null when there is none.
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
