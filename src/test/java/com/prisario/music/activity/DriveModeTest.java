package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;

import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;

/** Drive mode from the side menu: the reminder until it is confirmed, then the drive controls. */
public class DriveModeTest extends AppTest {
    @Test
    public void reminderComesFirstUntilConfirmedAndDriveControlsPlayAndSkip() throws Exception {
        MainActivity main = PlayQueueTest.startWithThreeSongs(folder.newFolder("Music"));
        PlayerManager player = PlayerManager.getInstance();

        // Cancel keeps the warning, so the reminder comes again.
        main.findViewById(R.id.menu_drive_mode).performClick();
        ActivityDriveRemind reminder = started(ActivityDriveRemind.class);
        reminder.findViewById(R.id.drive_warning_cancel).performClick();
        assertTrue(reminder.isFinishing());
        assertNull(shadowOf(reminder).getNextStartedActivity());

        main.findViewById(R.id.menu_drive_mode).performClick();
        reminder = started(ActivityDriveRemind.class);
        reminder.findViewById(R.id.drive_warning_confirm).performClick();
        assertTrue(reminder.isFinishing());
        ActivityDriveMode drive = started(ActivityDriveMode.class);

        TextView title = drive.findViewById(R.id.drive_mode_title);
        assertTrue(Device.waitFor(() -> "Alpha".equals(title.getText().toString())));
        drive.findViewById(R.id.drive_mode_play_pause).performClick();
        assertTrue(Device.waitFor(() -> drive.findViewById(R.id.drive_mode_play_pause).isSelected()));
        assertTrue(player.isPlaying());

        drive.findViewById(R.id.drive_mode_next).performClick();
        assertTrue(Device.waitFor(() -> "Bravo".equals(title.getText().toString())));
        assertEquals("Bravo", player.getCurrentMusic().getTitle());
        assertTrue(player.isPlaying());

        // Confirmed once, the menu entry opens drive mode directly.
        main.findViewById(R.id.menu_drive_mode).performClick();
        assertEquals(ActivityDriveMode.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Builds the screen the activity started last, checking it is of the given class. */}
