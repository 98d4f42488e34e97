package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

import media.bassbooster.audioplayer.musicplayer.R;
import theme.Theme;
import theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class ActivityThemeTest {
    private static final int NIGHT_BACKGROUND = 0xFF222222;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void choosingTheNightThemeAppliesSavesAndRecoloursTheOpenScreens() throws Exception {
        Device.useMediaFolder(folder.newFolder("Music"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View homeRoot = home.getWindow().getDecorView().findViewWithTag("activityBackgroundColor");
        ActivityTheme activity = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.theme_recycler_view);
        // Row 0 adds a picture; rows 1 and 2 are the built-in picture and night themes.
        assertTrue(Device.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null));
        View root = activity.getWindow().getDecorView().findViewWithTag("activityBackgroundColor");
        assertNotEquals(NIGHT_BACKGROUND, color(root.getBackground()));
        assertNotEquals(NIGHT_BACKGROUND, color(homeRoot.getBackground()));
        assertEquals(2, ThemeManager.getInstance().getCurrentTheme().getType());

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.theme_image).performClick();

        assertTrue(Device.waitFor(() -> ThemeManager.getInstance().getCurrentTheme().getType() == 99));
        assertEquals(NIGHT_BACKGROUND, color(root.getBackground()));
        assertEquals(NIGHT_BACKGROUND, color(homeRoot.getBackground()));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.theme_check).getVisibility());
        assertNotEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.theme_check).getVisibility());
        // A new ThemeManager, as after a restart, reads the chosen theme back.
        Constructor<ThemeManager> constructor = ThemeManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Theme reread = constructor.newInstance().getCurrentTheme();
        assertEquals(99, reread.getType());
        assertEquals(NIGHT_BACKGROUND, color(reread.getActivityBackground()));
    }

    private static int color(Drawable drawable) {
        return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : 0;
    }
}
