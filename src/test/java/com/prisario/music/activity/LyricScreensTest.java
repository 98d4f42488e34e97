/*
 * Robolectric tests that drive the play screen's lyric settings sheet and follow its effects into
 * other screens and into floating windows. overlay scans the views added to the shadowed window
 * manager for an application-overlay window of a given view class, and locked reads the
 * not-touchable flag from that window's layout params. The first test uses
 * MusicPlayLyricsTest.openLyrics to reach the lyrics. It then sets the desktop lyric and status
 * bar lyric, and checks that their windows come back after endProcess and a new start with the
 * same position, lock state and colour. The second test checks that the home guide is dismissed
 * for good and that the equalizer opens with the simultaneous-playback tip.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.view.ColorSelectView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.dialog.LyricSettingDialog;
import app.dialog.SearchLyricDialog;
import app.dialog.SimultaneousTipDialog;
import media.bassbooster.audioplayer.musicplayer.R;

/** The lyric screens and settings from the play screen, and the one-time guide and tips. */
public class LyricScreensTest extends AppTest {

    /** The floating window over other apps whose view is of this type, or null. */
    private static <T extends View> T overlay(Class<T> type) {
        // Views are looked up on the application's window manager shadow, whose getViews lists the
        // views added to it; the first match in that list wins.
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            // Both the view class and the window type must match, so an ordinary app window
            // holding a LinearLayout is not returned; the cast assumes each listed view carries
            // WindowManager.LayoutParams.
            if (type.isInstance(view) && ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return type.cast(view);
            }
        }
        // Null means no such overlay is up; the cleanup loop near the end of the first test relies
        // on this to stop.
        return null;
    }

    /**
     * A window counts as locked when FLAG_NOT_TOUCHABLE is set, so touches pass through it to what
     * lies below.
     */
    private static boolean locked(View window) {
        return (((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    /**
     * Overlays are allowed up front, and the song is paused at 1000 ms. That is between the 0 s
     * and 5 s stamps, so First line is current and Second line is next.
     */
    @Test
    public void lyricSheetSetsTheDesktopLyricAndOpensStatusBarLyricsAndTheLyricListOpensTheSongFolder() throws Exception {
        File dir = folder.newFolder("Music");
        Files.write(new File(dir, "sunrise.lrc").toPath(), "[00:00.00]First line\n[00:05.00]Second line\n".getBytes(StandardCharsets.UTF_8));
        ShadowSettings.setCanDrawOverlays(true);
        MusicPlayActivity screen = MusicPlayLyricsTest.openLyrics(dir, 1000, "Sunrise");
        screen.findViewById(R.id.music_play_lyric_setting).performClick();
        assertTrue(Device.waitFor(() -> dialog(screen, LyricSettingDialog.class) != null));
        View sheet = dialog(screen, LyricSettingDialog.class);

        // Desktop lyric on, locked, in the fourth colour: the window shows the lines so.
        sheet.findViewById(R.id.lyric_desk_select).performClick();
        // The overlay is read only after all three clicks, so it must already carry the lock flag
        // and the colour; getChildAt(3) is matched against ColorSelectView.COLORS[3], which ties
        // preset order to that array's order.
        sheet.findViewById(R.id.lyric_desk_lock_select).performClick();
        ((ViewGroup) sheet.findViewById(R.id.lyric_desk_color_preset)).getChildAt(3).performClick();
        // Of the overlay's children, the first is the current line and the second is the next
        // line.
        LinearLayout window = overlay(LinearLayout.class);
        assertTrue(locked(window));
        TextView current = (TextView) window.getChildAt(0);
        // Only the current line is waited for; the second line and the colour are read once it has
        // its text.
        assertTrue(Device.waitFor(() -> "First line".equals(current.getText().toString())));
        assertEquals("Second line", ((TextView) window.getChildAt(1)).getText().toString());
        assertEquals(ColorSelectView.COLORS[3], current.getCurrentTextColor());

        // Unlocked, it is dragged 300 px down; the next start (at the end) puts it there again.
        sheet.findViewById(R.id.lyric_desk_lock_select).performClick();
        // The starting y is kept for the check after the restart, where the saved position must be
        // this value plus 300.
        int top = ((WindowManager.LayoutParams) window.getLayoutParams()).y;
        // The three events share down time 0, with event times 0, 10 and 20 ms. x stays at 10, so
        // only y changes, by 400 - 100 = 300 px.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));

        // The status bar lyrics screen, from the sheet: turned on, its line takes the colour picked.
        sheet.findViewById(R.id.lyric_status_bar).performClick();
        ActivityStatusBarLyrics statusBar = started(ActivityStatusBarLyrics.class);
        statusBar.findViewById(R.id.preference_sbar_lyric_enable).performClick();
        RecyclerView colors = statusBar.findViewById(R.id.sbar_lyric_color_list);
        // The third colour entry is clicked; its item must already be laid out, or
        // findViewHolderForAdapterPosition returns null.
        colors.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The status bar lyric is the TextView overlay, and its colour must equal the array entry
        // at the same index, 2.
        assertEquals(ActivityStatusBarLyrics.COLORS[2], overlay(TextView.class).getCurrentTextColor());

        // The lyric list, from the lyric search, opens the lyric files of the song's folder.
        screen.findViewById(R.id.music_play_lrc_search).performClick();
        assertTrue(Device.waitFor(() -> dialog(screen, SearchLyricDialog.class) != null));
        dialog(screen, SearchLyricDialog.class).findViewById(R.id.dialog_button_ok).performClick();
        ActivityLyricList list = started(ActivityLyricList.class);
        // Menu item id 0 is run on the list's toolbar, and the next line expects this to start the
        // file browser.
        list.toolbar.getMenu().performIdentifierAction(0, 0);
        ActivityLrcBrowser browser = started(ActivityLrcBrowser.class);
        // The browser fills its list asynchronously, so the row is waited for by its text before
        // it is clicked.
        assertTrue(Device.waitFor(() -> text(browser.getWindow().getDecorView(), "sunrise.lrc") != null));
        // A pick there closes the list as well.
        View lrc = text(browser.getWindow().getDecorView(), "sunrise.lrc");
        ((ListView) lrc.getParent()).performItemClick(lrc, 0, 0);
        // The browser's result is fed back to the list here, using the browser's starting intent,
        // its result code and no data.
        shadowOf(list).receiveResult(browser.getIntent(), shadowOf(browser).getResultCode(), null);
        // Both must be finishing: the browser after the pick, and the list after receiving that
        // result.
        assertTrue(browser.isFinishing() && list.isFinishing());

        // The process ends with both lyrics on, taking their windows; music after a new start brings them back.
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Overlays are removed one at a time until none is left, so any window seen after the
        // restart must have been added anew.
        while (overlay(View.class) != null) {
            windows.removeView(overlay(View.class));
        }
        endProcess();
        // Starting the one song on a fresh home screen must put both lyric windows up again from
        // their saved settings.
        playScreen(home(dir), 1, "Sunrise");
        assertNotNull(overlay(TextView.class));
        LinearLayout again = overlay(LinearLayout.class);
        assertEquals(top + 300, ((WindowManager.LayoutParams) again.getLayoutParams()).y);
        // The lock was turned off before the drag, and that state must be restored as well.
        assertFalse(locked(again));
        assertEquals(ColorSelectView.COLORS[3], ((TextView) again.getChildAt(0)).getCurrentTextColor());
    }

    /**
     * Dismissal must survive endProcess: the theme screen and a fresh home after the restart both
     * find no guide button.
     */
    @Test
    public void guideShowsOnceOverTheHomeListAndTheEqualizerTellsOfSimultaneousPlayback() throws Exception {
        File music = folder.newFolder("Music");
        MainActivity home = home(music);
        assertTrue(Device.waitFor(() -> home.findViewById(R.id.gide_button) != null));
        home.findViewById(R.id.gide_button).performClick();
        assertTrue(Device.waitFor(() -> home.findViewById(R.id.gide_button) == null));

        // The theme screen's guide call finds the guide seen.
        home.findViewById(R.id.menu_skin).performClick();
        assertNull(started(ActivityTheme.class).findViewById(R.id.gide_button));
        endProcess();
        MainActivity again = home(music);
        assertNull(again.findViewById(R.id.gide_button));

        again.findViewById(R.id.menu_equalizer).performClick();
        ActivityEqualizer equalizer = started(ActivityEqualizer.class);
        // The tip dialog is checked without waiting, right after the equalizer screen is started.
        assertNotNull(dialog(equalizer, SimultaneousTipDialog.class));
    }
}
