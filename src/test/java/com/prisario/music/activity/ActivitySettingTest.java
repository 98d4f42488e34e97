package com.prisario.music.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;

import app.music.helper.MusicPreference;
import media.bassbooster.audioplayer.musicplayer.R;

public class ActivitySettingTest extends AppTest {
    @Test
    public void tappingASwitchRowFlipsTheSettingAndTheScreenShowsItAgain() throws Exception {
        MainActivity home = home(folder.newFolder("Music"));
        ActivitySetting settings = settings(home);
        assertFalse(MusicPreference.getInstance().isHeadsetInPlay());
        View row = row(settings, R.string.setting_headset_in_play);
        assertFalse(((CompoundButton) row.findViewById(R.id.setting_item_switch)).isChecked());

        row.performClick();

        assertTrue(MusicPreference.getInstance().isHeadsetInPlay());
        assertTrue(settings.getSharedPreferences("music_preference", Context.MODE_PRIVATE)
                .getBoolean("preference_headset_in_play", false));
        // Another setting on the same screen is left alone.
        assertTrue(MusicPreference.getInstance().isHeadsetOutStop());

        row = row(settings(home), R.string.setting_headset_in_play);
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
