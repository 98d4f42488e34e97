/*
 * Plays a song with a timed lyric file and checks which line the play screen's lyric view
 * highlights, how the offset dialog shifts it, and what a song without lyrics shows. openLyrics is
 * also used by LyricScreensTest. It makes the songs, registers their durations with the shadowed
 * MediaPlayer, starts play and parks the player at a fixed position before turning to the lyrics.
 * shownLine renders the view into a recording canvas and picks out the text drawn in the theme
 * colour.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.dialog.LyricAdjustDialog;
import app.dialog.LyricSettingDialog;
import data.MusicManager;
import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;
import theme.ThemeManager;

public class MusicPlayLyricsTest extends AppTest {
    /**
     * Makes the songs (10 s each), plays the first from the Tracks list, paused at position, and
     * taps the play screen's cover, which turns it to the lyrics.
     */
    static MusicPlayActivity openLyrics(File dir, int position, String... names) throws Exception {
        for (String name : names) {
            // Each song is 10 s long in the file and 10000 ms long to ShadowMediaPlayer, so every
            // position the tests seek to lies inside it.
            File song = Songs.make(dir, name + ".wav", name, "Ann", "Dawn", 10);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        MusicPlayActivity screen = playScreen(home(dir), names.length, names[0]);
        PlayerManager player = PlayerManager.getInstance();
        // A position above 0 shows that play really started. Pausing before the seek keeps the
        // position still, so it can be polled for an exact match.
        assertTrue(Device.waitFor(() -> player.getCurrentPosition() > 0));
        player.pause();
        player.seekTo(position, false);
        assertTrue(Device.waitFor(() -> player.getCurrentPosition() == position));
        assertTrue(Device.waitFor(() -> screen.findViewById(R.id.item_play_pager) != null));
        screen.findViewById(R.id.item_play_pager).performClick();
        assertTrue(Device.waitFor(() -> screen.findViewById(R.id.music_play_lrc).isShown()));
        return screen;
    }

    /** The line drawn in the highlight colour, or else the text drawn. */
    private static String shownLine(LyricView view) {
        // Highlight is judged only by paint colour: text drawn in the current theme colour counts
        // as highlighted, and any other colour counts as ordinary text.
        int highlight = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        // Slot 0 keeps the last highlighted text drawn and slot 1 the last other text, with later
        // draws overwriting earlier ones.
        String[] found = new String[2];
        // Math.max(1, ...) keeps the bitmap valid while the view has no size yet, since
        // createBitmap rejects zero dimensions.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                // Only this drawText overload is intercepted; text drawn through other overloads
                // is not recorded.
                found[paint.getColor() == highlight ? 0 : 1] = text.subSequence(start, end).toString();
            }
        };
        view.draw(canvas);
        // When nothing is highlighted, the last other text is returned, which is how a single
        // message line can be read.
        return found[0] != null ? found[0] : found[1];
    }

    /**
     * The file has a title tag, timestamps of differing precision, and one line with two stamps, 4
     * s and 8 s. Paused at 3800 ms, the current line is the one from 2 s, because the chorus
     * starts only at 4 s.
     */
    @Test
    public void playScreenShowsTheTimedLineTheOffsetShiftsItAndASongWithoutLyricSaysSo() throws Exception {
        File dir = folder.newFolder("Music");
        Files.write(new File(dir, "sunrise.lrc").toPath(), ("[ti:Sunrise]\n[00:00.00]First line\n"
                + "[00:02.00]Second line\n[00:04.0][00:08]Chorus\n[00:06.00]Fourth line\n").getBytes(StandardCharsets.UTF_8));
        MusicPlayActivity screen = openLyrics(dir, 3800, "Sunrise", "Sunset");
        Music song = PlayerManager.getInstance().getCurrentMusic();
        LyricView lyrics = screen.findViewById(R.id.music_play_lrc);
        assertTrue(Device.waitFor(() -> "Second line".equals(shownLine(lyrics))));

        screen.findViewById(R.id.music_play_lyric_setting).performClick();
        assertTrue(Device.waitFor(() -> dialog(screen, LyricSettingDialog.class) != null));
        dialog(screen, LyricSettingDialog.class).findViewById(R.id.lyric_adjust_settings).performClick();
        assertTrue(Device.waitFor(() -> dialog(screen, LyricAdjustDialog.class) != null));
        View forward = dialog(screen, LyricAdjustDialog.class).findViewById(R.id.lrc_time_forward);
        // All touches share one down time, and each press is a 50 ms down-up pair. The check below
        // treats each press as 100 ms of offset, so three presses give 300.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            forward.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            forward.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        // +0.3 s: the lyric at 3.8 s is read at 4.1 s, where the chorus starts.
        assertTrue(Device.waitFor(() -> "Chorus".equals(shownLine(lyrics))));
        // The offset must also be saved on the song as 300 ms, read back through MusicManager by
        // the song's id.
        assertTrue(Device.waitFor(() -> MusicManager.getInstance().getMusic(song.getId()).getLyricOffset() == 300));

        // The chorus comes again at 8 s.
        PlayerManager.getInstance().seekTo(7000, false);
        // 7000 + 300 ms is 7.3 s, between the 6 s and 8 s stamps, so Fourth line is shown. The
        // next seek gives 8.1 s, past the chorus's second stamp.
        assertTrue(Device.waitFor(() -> "Fourth line".equals(shownLine(lyrics))));
        PlayerManager.getInstance().seekTo(7800, false);
        assertTrue(Device.waitFor(() -> "Chorus".equals(shownLine(lyrics))));

        // The next song has no lyric file of its own.
        PlayerManager.getInstance().playNext();
        // Sunset has no lyric file in the folder, so the view must show the lyric_not_found
        // string.
        assertTrue(Device.waitFor(() -> screen.getString(R.string.lyric_not_found).equals(shownLine(lyrics))));
    }
}
