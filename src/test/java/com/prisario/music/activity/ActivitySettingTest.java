package com.prisario.music.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.music.helper.MusicPreference;
import media.bassbooster.audioplayer.musicplayer.R;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tappingASwitchRowFlipsTheSettingAndTheScreenShowsItAgain() throws Exception {
        Device.useMediaFolder(folder.newFolder("Music"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.menu_setting).performClick();
        ActivityController<ActivitySetting> controller = Robolectric.buildActivity(ActivitySetting.class,
                shadowOf(home).getNextStartedActivity()).setup();
        assertFalse(MusicPreference.getInstance().isHeadsetInPlay());
        View row = row(controller.get(), R.string.setting_headset_in_play);
        assertFalse(((CompoundButton) row.findViewById(R.id.setting_item_switch)).isChecked());

        row.performClick();

        assertTrue(MusicPreference.getInstance().isHeadsetInPlay());
        assertTrue(controller.get().getSharedPreferences("music_preference", Context.MODE_PRIVATE)
                .getBoolean("preference_headset_in_play", false));
        // Another setting on the same screen is left alone.
        assertTrue(MusicPreference.getInstance().isHeadsetOutStop());

        controller.recreate();
        row = row(controller.get(), R.string.setting_headset_in_play);
        assertTrue(((CompoundButton) row.findViewById(R.id.setting_item_switch)).isChecked());
        row.performClick();
        assertFalse(MusicPreference.getInstance().isHeadsetInPlay());
    }

    /** The settings row whose title is the string titleRes. */
    static View row(Activity activity, int titleRes) {
        ViewGroup container = activity.findViewById(R.id.setting_container);
        String title = activity.getString(titleRes);
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView titleView = container.getChildAt(i).findViewById(R.id.setting_item_title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return container.getChildAt(i);
            }
        }
        assertNotNull("no row " + title, null);
        return null;
    }
}
