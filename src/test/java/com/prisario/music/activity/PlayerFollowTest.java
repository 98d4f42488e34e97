/*
 * Robolectric tests that drive the app by real clicks and check that each view showing the playing
 * song tracks the shared PlayerManager singleton: the home control pager, the queue screen, the
 * tempo dialog, the app widget, the playback notification and the lock screen. Each test makes
 * songs in the folder field from AppTest, starts the home activity on them, and polls with
 * Device.waitFor until the asynchronous screens catch up. The private helpers read state back:
 * shown and page find which pager child is scrolled into view, while widget, icon and
 * notificationIcon read what Robolectric rendered for the widget and the notification. The tests
 * that check the notification or the lock screen build the playback service from the next
 * started-service intent and destroy it at the end.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.SeekBar;

import org.junit.Test;

import java.io.File;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.dialog.TempoDialog;
import app.music.helper.MusicPreference;
import appwidget.MusicWidgetProvider;
import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;

/** What shows the playing song follows the player: home bar, queue screen, tempo dialog, widget, notification, lock screen. */
public class PlayerFollowTest extends AppTest {

    /**
     * Plays the middle of three songs, steps to the next one, then clears the queue from the queue
     * screen and checks that the list, the info bar and the widget all empty out.
     */
    @Test
    public void homeBarFollowsTheSongAndQueueScreenFollowsClear() throws Exception {
        File music = folder.newFolder("Music");
        PlaybackTest.songs(music, "Alpha", "Bravo", "Charlie");
        MainActivity main = home(music);
        // Clicking the Bravo row on the three-song Tracks screen starts playback from that song.
        PlaybackTest.row(PlaybackTest.openTracks(main, 3), "Bravo").performClick();
        ViewGroup pager = main.findViewById(R.id.main_control_pager);
        assertTrue(Device.waitFor(() -> "Bravo".equals(page(pager))));
        PlayerManager player = PlayerManager.getInstance();
        // The expected title is read from the queue with wrap-around rather than fixed in advance:
        // with three songs and current index 2, (2 + 1) % 3 = 0 picks the first entry.
        String next = player.getQueue(false).get((player.getCurrentIndex() + 1) % 3).getTitle();
        main.findViewById(R.id.main_control_play_next).performClick();
        assertTrue(Device.waitFor(() -> next.equals(page(pager))));

        main.findViewById(R.id.main_control_play_list).performClick();
        ActivityMusicQueue queue = started(ActivityMusicQueue.class);
        RecyclerView list = queue.findViewById(R.id.recyclerview);
        assertTrue(Device.waitFor(() -> list.getAdapter().getItemCount() == 3));
        // The widget is placed before the clear, so the later check reads what it shows after the
        // queue empties.
        int id = shadowOf(AppWidgetManager.getInstance(main)).createWidget(MusicWidgetProvider.class, R.layout.widget_music);
        ((Toolbar) queue.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_queue_clear, 0);
        View[] confirm = new View[1];
        // The one-element array lets the lambda keep the dialog it found, since a lambda may only
        // capture effectively final locals; the assignment inside the condition both polls and
        // records.
        assertTrue(Device.waitFor(() -> (confirm[0] = dialog(queue, app.dialog.BaseDialog.class)) != null));
        confirm[0].findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(Device.waitFor(() -> list.getAdapter().getItemCount() == 0 && !queue.findViewById(R.id.queue_info).isShown()));
        // With nothing queued, the widget says so.
        assertEquals(main.getString(R.string.no_music_playing), text(widget(main, id), R.id.widget_music_title));
    }

    /**
     * Sets a speed of 1.5 before opening the tempo dialog, so the dialog opens on 1.50 x, and then
     * checks that its reset button brings both the label and the bar back.
     */
    @Test
    public void tempoResetPutsBarAndLabelBack() throws Exception {
        MainActivity main = PlayQueueTest.startWithThreeSongs(folder.newFolder("Music"));
        // The speed is set straight on the player, so the dialog has to read it from there when it
        // opens.
        PlayerManager.getInstance().setSpeed(1.5f, false);
        ViewGroup pager = main.findViewById(R.id.main_control_pager);
        assertTrue(Device.waitFor(() -> "Alpha".equals(page(pager))));
        // Clicking the page that is in view opens the full play screen.
        shown(pager).performClick();
        MusicPlayActivity play = started(MusicPlayActivity.class);
        play.findViewById(R.id.music_play_tempo).performClick();
        View[] tempo = new View[1];
        assertTrue(Device.waitFor(() -> (tempo[0] = dialog(play, TempoDialog.class)) != null));
        TextView speed = tempo[0].findViewById(R.id.popup_text_speed);
        // endsWith is used because the label carries text before the number.
        assertTrue(speed.getText().toString().endsWith("1.50 x"));

        tempo[0].findViewById(R.id.popup_refresh_speed).performClick();
        assertTrue(Device.waitFor(() -> speed.getText().toString().endsWith("1.00 x")));
        // After the reset the bar sits at progress 10, which is the position the test ties to the
        // 1.00 x label.
        assertEquals(10, ((SeekBar) tempo[0].findViewById(R.id.popup_seek_speed)).getProgress());
    }

    /**
     * Places a widget while the queue is not yet playing, then plays and skips, and checks that
     * the widget title, the widget button icon and the notification icon follow play and pause.
     */
    @Test
    public void placedWidgetShowsTheSongAndFollowsNextAndPause() throws Exception {
        MainActivity main = PlayQueueTest.startWithThreeSongs(folder.newFolder("Music"));
        int id = shadowOf(AppWidgetManager.getInstance(main)).createWidget(MusicWidgetProvider.class, R.layout.widget_music);
        View widget = shadowOf(AppWidgetManager.getInstance(main)).getViewFor(id);
        // The widget already shows the first queued song before anything is played.
        assertEquals("Alpha", text(widget, R.id.widget_music_title));

        // Play first, then next, so the wait below sees Bravo while playing rather than paused.
        main.findViewById(R.id.main_control_play_pause).performClick();
        main.findViewById(R.id.main_control_play_next).performClick();
        assertTrue(Device.waitFor(() -> PlayerManager.getInstance().isPlaying()
                && "Bravo".equals(text(widget(main, id), R.id.widget_music_title))));
        // While playing, the widget button shows the pause drawable.
        assertEquals(R.drawable.widget_music_pause, icon(widget(main, id)));
        // The notification's small icon shows the same.
        ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class,
                shadowOf(main.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(android.R.drawable.ic_media_pause, notificationIcon(main));
        // A second click on play/pause pauses, and both icons have to turn back to play.
        main.findViewById(R.id.main_control_play_pause).performClick();
        assertTrue(Device.waitFor(() -> icon(widget(main, id)) == R.drawable.widget_music_play
                && notificationIcon(main) == android.R.drawable.ic_media_play));
        service.destroy();
    }

    /**
     * With the lock screen setting off, a screen-off broadcast starts nothing; once it is on, the
     * same broadcast opens LockActivity showing the song and a 24-hour clock, and a drag to the
     * right closes it.
     */
    @Test
    public void screenOffWhilePlayingShowsTheLockScreenWhichDragsAway() throws Exception {
        MainActivity main = PlayQueueTest.startWithThreeSongs(folder.newFolder("Music"));
        Application app = RuntimeEnvironment.getApplication();
        main.findViewById(R.id.main_control_play_pause).performClick();
        assertTrue(Device.waitFor(() -> PlayerManager.getInstance().isPlaying()));
        // The system starts the playback service the player asked for.
        ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // Off by default on this Android version: the screen goes off without the lock screen.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The condition is true at once, so this call is made only for what waitFor does besides
        // polling, and its result is not checked.
        Device.waitFor(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The setting is turned on through its row on the settings screen, the way a user would.
        ActivitySettingTest.row(settings(main), R.string.setting_lock_screen_player).performClick();
        MusicPreference.getInstance().setLockTimeFormat(1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Device.waitFor(() -> true);
        LockActivity lock = started(LockActivity.class);
        assertEquals("Alpha", text(lock.getWindow().getDecorView(), R.id.lock_play_title));
        // The clock in the lock time format, here 24-hour.
        assertTrue(text(lock.getWindow().getDecorView(), R.id.lock_time).matches("\\d\\d:\\d\\d"));

        // Dragged right past half the width, the screen slides away and closes.
        View pull = lock.findViewById(R.id.pull);
        View date = lock.findViewById(R.id.lock_date);
        // The drag runs at the height of the date view's bottom edge.
        float y = date.getBottom();
        long down = SystemClock.uptimeMillis();
        // Eleven events in all: DOWN at step 0, MOVE at steps 1 to 9, UP at step 10. x runs from
        // 10 to 10 + 0.7 × width, and UP repeats the last x because of min(step, 9); for a
        // 720-pixel width, step 3 gives 10 + 720 × 0.7 × 3 / 9 = 178.
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pull.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    10 + pull.getWidth() * 0.7f * Math.min(step, 9) / 9, y, 0));
        }
        // The activity must have drawn and be finishing, which shows the drag closed it.
        assertTrue(Device.waitFor(() -> Device.drawn(lock) && lock.isFinishing()));
        service.destroy();
    }

    /** The title of the pager's page in view. */
    private static String page(ViewGroup pager) {
        // Null when no child lines up with the scroll offset, so page returns null and the waits
        // keep polling.
        View page = shown(pager);
        return page == null ? null : text(page, R.id.item_main_control_title);
    }

    /**
     * The child whose left edge equals the pager's scroll offset is the one in view. The width
     * check rejects a pager that is not laid out yet, where every offset is 0 and the first child
     * would match wrongly.
     */
    private static View shown(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX() && pager.getWidth() > 0) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Fetched anew on each call; the tests call this after every change instead of reusing a view
     * they read earlier.
     */
    private static View widget(MainActivity main, int id) {
        return shadowOf(AppWidgetManager.getInstance(main)).getViewFor(id);
    }

    /**
     * Returns the resource id the play/pause image's drawable was made from, so it can be compared
     * with the play and pause drawables.
     */
    private static int icon(View widget) {
        return shadowOf(((android.widget.ImageView) widget.findViewById(R.id.widget_music_play_pause)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the first posted notification, so it throws when none has been posted; the callers
     * start the service before calling it.
     */
    private static int notificationIcon(MainActivity main) {
        return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0).getSmallIcon().getResId();
    }

    /**
     * Reads the text of the TextView with the given id under the parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
