/*
 * Exercises the audio editor and the ringtone action from a song's menu on the Tracks list. The
 * helpers open the editor, type times, press save and return the name dialog's field. The tests
 * then read the saved WAV header to check the clip's length and format, the library entry for it,
 * and a name clash. They also cover an end time left unconfirmed in a focused field, and which
 * file the ringtone points at when the media store lists a file the library skips.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;

import app.dialog.BaseDialog;
import app.dialog.MusicDetailDialog2;
import data.MusicManager;
import media.bassbooster.audioplayer.musicplayer.R;

public class AudioEditorTest extends AppTest {

    /** Opens the editor from the menu of the song's row on the Tracks list. */
    private static ActivityAudioEditor openEditor(ActivityAlbumMusic tracks) {
        menu(tracks, PlaybackTest.row(tracks, "Tone"), MusicDetailDialog2.class, R.string.audio_editor_title);
        ActivityAudioEditor editor = started(ActivityAudioEditor.class);
        // Waits until the editor's play button is enabled before any time is typed or save is
        // pressed.
        assertTrue(Device.waitFor(() -> editor.findViewById(R.id.audio_editor_play).isEnabled()));
        return editor;
    }

    private static void type(ActivityAudioEditor editor, int id, String time) {
        EditText input = editor.findViewById(id);
        input.setText(time);
        // The Done action confirms the typed time, as pressing Done on the keyboard would.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Presses save in the toolbar and returns the name dialog's field. */
    private static EditText save(ActivityAudioEditor editor) {
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The name field is found by its tag in the dialog window.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("TAG_DIALOG_EDIT_TEXT");
    }

    private static void pressSave() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A 10 s song "Tone" in the Music folder, which lies in the external storage as on a phone; returns the storage. */
    private static File toneInStorage() throws Exception {
        // Pointing the shadow environment at this root makes the app's external storage and the
        // public Music folder agree.
        File storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        File source = Songs.make(new File(storage, "Music"), "tone.wav", "Tone", "Ann", "Dawn", 10);
        // Tells the shadow player that the file lasts 10000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        return storage;
    }

    private static long littleEndian(RandomAccessFile file, long at) throws Exception {
        file.seek(at);
        // Bytes come least significant first. The last one is widened to long before its shift, so
        // a high top byte cannot make the result negative. Example: bytes 80 3E 00 00 give 0x3E80
        // = 16000.
        return file.read() | file.read() << 8 | file.read() << 16 | (long) file.read() << 24;
    }

    @Test
    public void savingAChosenRangeWritesAWavClipOfThatLengthIntoTheLibrary() throws Exception {
        File storage = toneInStorage();
        MainActivity main = home(storage);
        ActivityAlbumMusic tracks = PlaybackTest.openTracks(main, 1);

        ActivityAudioEditor editor = openEditor(tracks);
        type(editor, R.id.audio_editor_start_time, "0:02.0");
        type(editor, R.id.audio_editor_end_time, "0:06.0");
        assertEquals("Tone", save(editor).getText().toString());
        pressSave();
        assertTrue(Device.waitFor(editor::isFinishing));
        assertEquals(main.getString(R.string.audio_editor_succeed), ShadowToast.getTextOfLatestToast());

        File clip = new File(storage, "Music/AudioEditor/Tone.wav");
        try (RandomAccessFile file = new RandomAccessFile(clip, "r")) {
            // 8 kHz, 16-bit mono: 16000 bytes a second; the cut falls on 1024-sample frames.
            long millis = littleEndian(file, 40) * 1000 / 16000;
            assertEquals(4000, millis, 128);
            // Offset 24 holds the sample rate.
            assertEquals(8000, littleEndian(file, 24));
            // Offset 4 holds the RIFF size, which leaves out the first 8 bytes, so it must equal
            // the file length minus 8.
            assertEquals(file.length(), littleEndian(file, 4) + 8);
        }
        // The clip must also appear in the library under the same path, with a length within one
        // frame of 4000 ms.
        assertTrue(Device.waitFor(() -> MusicManager.getInstance().getMusics(-1).stream()
                .anyMatch(m -> clip.getPath().equals(m.getPath()) && Math.abs(m.getDuration() - 4000) <= 128)));

        // A second clip of the song is offered the next free name; a taken name is refused.
        editor = openEditor(tracks);
        EditText name = save(editor);
        // With Tone.wav taken, the offered name is Tone plus the extension string formatted with
        // 1.
        assertEquals("Tone" + String.format(main.getString(R.string.audio_editor_extension), 1), name.getText().toString());
        name.setText("Tone");
        pressSave();
        // Typing the taken name back is refused with a toast, while the dialog stays open and the
        // editor keeps running.
        assertEquals(main.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void anEndTimeTypedIntoTheFocusedFieldIsTheEndOfTheSavedClip() throws Exception {
        File storage = toneInStorage();
        ActivityAudioEditor editor = openEditor(PlaybackTest.openTracks(home(storage), 1));
        // The end is typed but not confirmed: the field still has the focus when save is pressed.
        EditText end = editor.findViewById(R.id.audio_editor_end_time);
        // The end field keeps the focus and gets no Done action, so only pressing save can pick up
        // the typed value.
        assertTrue(end.requestFocus());
        end.setText("0:03.0");
        save(editor);
        pressSave();
        assertTrue(Device.waitFor(editor::isFinishing));
        try (RandomAccessFile file = new RandomAccessFile(new File(storage, "Music/AudioEditor/Tone.wav"), "r")) {
            // 3000 ms is 48000 data bytes at 16000 bytes a second, so the clip ends at the typed
            // 0:03.0 within one frame.
            assertEquals(3000, littleEndian(file, 40) * 1000 / 16000, 128);
        }
    }

    @Test
    public void ringtoneFromTheSongMenuIsThatSongThoughTheMediaStoreListsASkippedFileFirst() throws Exception {
        File music = twoSongs();
        // Too small for the library, but first in the media store, so the two number the songs apart.
        Songs.make(music, "a.wav", "Clip", "Ann", "Dawn", 1);
        MainActivity main = home(music);
        ActivityAlbumMusic tracks = PlaybackTest.openTracks(main, 2);
        menu(tracks, PlaybackTest.row(tracks, "Morning"), MusicDetailDialog2.class, R.string.dlg_ringtone_2);
        // Confirms the ringtone dialog with OK once it is shown.
        assertTrue(Device.waitFor(() -> click(dialog(tracks, BaseDialog.class), main.getString(R.string.ok))));
        assertTrue(Device.waitFor(() -> main.getString(R.string.dlg_ringtone_success).equals(ShadowToast.getTextOfLatestToast())));
        // The default ringtone URI ends in the media store id of the chosen file.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE);
        // Looks that id up in the media store and checks that its path is morning.wav, not the
        // skipped clip listed before it.
        try (Cursor row = main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"},
                "_id = ?", new String[]{ringtone.getLastPathSegment()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(new File(music, "morning.wav").getPath(), row.getString(0));
        }
    }
}
