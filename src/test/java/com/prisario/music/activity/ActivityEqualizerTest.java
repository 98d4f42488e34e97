/*
 * Drives the equalizer screen end to end. It switches the equalizer on, picks the Rock preset from
 * the dialog, and checks that the screen and a freshly built EqualizerManager agree. It then drags
 * the lowest band to the top and checks that the edit is saved as the custom preset while Rock
 * stays unchanged. The helpers rebuild the manager from saved settings, compare band levels and
 * find the preset dialog's list.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Effect;
import com.prisario.music.view.ColorProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;

import effectdb.EffectRepository;
import equalizer.EqualizerManager;
import media.bassbooster.audioplayer.musicplayer.R;
import theme.ThemeManager;

public class ActivityEqualizerTest extends AppTest {
    /**
     * Rock's five band levels. The band bars map levels from -1500 to 1500 onto progress 0 to 1.
     */
    private static final float[] ROCK = {500, 300, -100, 300, 500};

    @Test
    public void switchingOnAndChoosingAPresetIsSavedAndABandEditBecomesTheCustomPreset() throws Exception {
        home(folder.newFolder("Music")).findViewById(R.id.menu_equalizer).performClick();
        ActivityEqualizer activity = started(ActivityEqualizer.class);
        View onOff = activity.findViewById(R.id.equalizer_box);
        assertFalse(onOff.isSelected());

        onOff.performClick();
        activity.findViewById(R.id.equalizer_effect_layout).performClick();
        // The preset dialog holds a plain ListView somewhere in its window, so it is found by
        // walking the view tree.
        ListView presets = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        String rock = activity.getString(R.string.equalizer_preset_rock);
        // Matches presets by their shown text rather than a fixed position.
        for (int i = 0; i < presets.getCount(); i++) {
            if (rock.equals(presets.getItemAtPosition(i))) {
                presets.performItemClick(presets.getChildAt(i), i, i);
            }
        }

        assertEquals(rock, ((TextView) activity.findViewById(R.id.equalizer_text)).getText().toString());
        ViewGroup bands = activity.findViewById(R.id.equalizer_seek_parent);
        ColorProgressBar low = bands.findViewWithTag(0);
        // Band 0 at 500 gives (500 + 1500) / 3000 ≈ 0.667 progress, within 0.01.
        assertEquals((ROCK[0] + 1500) / 3000, low.getProgress(), 0.01f);
        // A new manager reads only what was stored, so this proves the switch and preset were
        // saved, not just shown.
        EqualizerManager reloaded = reload();
        assertTrue(reloaded.isEnabled());
        assertBands(ROCK, reloaded.getCurrentEffect());

        // Pulling the lowest band to the top turns the preset into the custom one.
        long now = SystemClock.uptimeMillis();
        // A touch at y = 1, the top of the bar, sets the band to its maximum, 1500, as the custom
        // array expects.
        low.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, low.getWidth() / 2f, 1, 0));
        low.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, low.getWidth() / 2f, 1, 0));

        float[] custom = {1500, 300, -100, 300, 500};
        assertEquals(activity.getString(R.string.video_equize_effect_user_defined),
                ((TextView) activity.findViewById(R.id.equalizer_text)).getText().toString());
        // Id 1 holds the custom preset and id 11 Rock. Together these checks show the edit went to
        // the custom slot and left Rock's stored levels alone.
        assertEquals(1, reload().getCurrentEffect().getId());
        assertBands(custom, reload().getCurrentEffect());
        assertBands(custom, EffectRepository.getEffect(1));
        assertBands(ROCK, EffectRepository.getEffect(11));
        // The first card, the custom preset, takes the edited bands and so is marked current.
        RecyclerView cards = activity.findViewById(R.id.equalizer_recycler);
        int marked = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        // Waits until the first card is bound. Then compares its second child's text colour with
        // the theme colour that marks the current card.
        assertTrue(Device.waitFor(() -> cards.findViewHolderForAdapterPosition(0) != null && marked == ((TextView)
                ((ViewGroup) cards.findViewHolderForAdapterPosition(0).itemView).getChildAt(1)).getCurrentTextColor()));
        // Its name shows under its curve, inside the row.
        View name = ((ViewGroup) cards.findViewHolderForAdapterPosition(0).itemView).getChildAt(1);
        // A height above zero and a row bottom no lower than the list's height mean the name is
        // laid out inside the visible row.
        assertTrue(name.getHeight() > 0 && ((View) name.getParent()).getBottom() <= cards.getHeight());
    }

    /** A new EqualizerManager, as after a restart, reading the saved settings. */
    private static EqualizerManager reload() throws Exception {
        // The no-argument constructor is private, so it is reached through reflection to build a
        // second manager that loads the saved state.
        Constructor<EqualizerManager> constructor = EqualizerManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static void assertBands(float[] expected, Effect effect) {
        for (int i = 0; i < expected.length; i++) {
            // The message names the band that differs.
            assertEquals("band " + i, expected[i], effect.getBandLevel(i), 0.5f);
        }
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Searches depth-first. The loop runs only for ViewGroups, the first ListView met in child
        // order is returned, and null comes back when the tree has none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
