package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.video.activity.VideoMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;
import themedownload.ThemeUtils;
import util.AppHolder;

/**
 * Base of the tests that drive the app's screens: each test starts as a fresh app process (the
 * app's singletons are dropped before and after it, since Robolectric keeps classes between tests),
 * with helpers to find and touch what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final String[] SINGLETONS = {"data.MusicManager", "player.PlayerManager",
            "app.music.helper.MusicPreference", "theme.ThemeManager", "equalizer.EqualizerManager",
            "player.VolumeManager", "settings.PlayerSettings", "playback.PlayHistory", "app.player.ShakeManager",
            "desklyric.DesktopLyricManager", "lyric.StatusBarLyricsManager", "com.lb.library.ActivityTracker"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Drops the app's singletons, its start-up mark and its count of video screens, as when its process ends. */
    @Before
    @After
    public void endProcess() throws Exception {
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field videoScreens = VideoMainActivity.class.getDeclaredField("instanceCount");
        videoScreens.setAccessible(true);
        ((AtomicInteger) videoScreens.get(null)).set(0);
        AppHolder.getInstance().setInitialized(false);
    }

    /** The theme service is a port of this machine where nothing answers, unless a test starts the stand-in there. */
    @Before
    public void noThemeService() {
        System.setProperty(ThemeUtils.SERVICE_PROPERTY, "http://127.0.0.1:1");
    }

    /** Makes the songs Morning (by Ann) and Evening (by Bob) in the folder Music. */
    protected File twoSongs() throws Exception {
        File music = folder.newFolder("Music");
        Songs.make(music, "morning.wav", "Morning", "Ann", "First Light", 5);
        Songs.make(music, "evening.wav", "Evening", "Bob", "Last Light", 5);
        return music;
    }

    /** Starts the app on the songs of this folder. */
    protected static MainActivity home(File music) {
        Device.useMediaFolder(music);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The home screen's list of sets. */
    static View homeList(MainActivity home) {
        return home.findViewById(R.id.main_fragment_container).findViewById(R.id.recyclerview);
    }

    /** The track count the home list shows for a set, or null while it is not shown. */
    static String count(MainActivity home, String set) {
        return subtitle(homeList(home), set);
    }

    /** Opens the menu of a list row and picks an item of the dialog it opens. */
    protected static void menu(FragmentActivity activity, View row, Class<? extends DialogFragment> dialog, int item) {
        row.findViewById(R.id.music_item_menu).performClick();
        assertTrue(Device.waitFor(() -> click(dialog(activity, dialog), activity.getString(item))));
    }

    /** The shown view below root with exactly this text, or null. */
    protected static TextView text(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row whose title is this text, or null while it is not shown. */
    protected static View row(View list, String title) {
        View view = text(list, title);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The second line (track count, artist) of the row with this title, or null. */
    static String subtitle(View list, String title) {
        View row = row(list, title);
        return row == null ? null : ((TextView) row.findViewById(R.id.music_item_artist)).getText().toString();
    }

    /** Clicks the shown text, or the clickable view around it; false when it is not shown. */
    protected static boolean click(View root, String text) {
        View view = text(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }

    /** The window of the shown dialog of this type, or null. */
    protected static View dialog(FragmentActivity activity, Class<? extends DialogFragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    /** Opens the settings from the home screen's side menu. */
    static ActivitySetting settings(MainActivity home) {
        home.findViewById(R.id.menu_setting).performClick();
        return started(ActivitySetting.class);
    }

    /** Plays the song from the Tracks list (of count songs) and taps the player bar below it: the play screen. */
    static MusicPlayActivity playScreen(MainActivity home, int count, String title) {
        ActivityAlbumMusic tracks = PlaybackTest.openTracks(home, count);
        PlaybackTest.row(tracks, title).performClick();
        assertTrue(Device.waitFor(() -> PlayerManager.getInstance().isPlaying() && !PlayerManager.getInstance().isPreparing()));
        tracks.getSupportFragmentManager().findFragmentById(R.id.main_fragment_banner_2).getView().performClick();
        return started(MusicPlayActivity.class);
    }

    /** Creates the screen the app asked to start, checking its type; null while none was asked for. */
    protected static <T extends Activity> T started(Class<T> type) {
        ActivityController<T> controller = startedController(type);
        return controller == null ? null : controller.get();
    }

    /** As started, with the controller that drives the screen's life. */
    protected static <T extends Activity> ActivityController<T> startedController(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
