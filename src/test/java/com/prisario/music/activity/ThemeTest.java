/*
 * Robolectric tests of theme choice: the theme screen opened from the home menu, the colour theme
 * dialog shown on a later start, and the page effect picked in settings. The first test runs a
 * local ThemeServer over a temporary picture folder and points ThemeUtils at it through a system
 * property. It then taps rows with tap, reads check marks with check, and reads the applied
 * background with background. The results come from ThemeManager's current theme through current,
 * and each check is polled with Device.waitFor because a theme change lands after the tap is
 * handled. The server is stopped in a finally block, so it stops even when an assertion fails.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.crop.CropActivity;
import com.prisario.crop.ImageCrop;
import com.prisario.music.model.download.DownloadProgressView;
import com.prisario.music.view.SkinAddView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.dialog.PageEffectDialog;
import app.dialog.SkinDialog;
import app.theme.DefaultColorTheme;
import media.bassbooster.audioplayer.musicplayer.R;
import theme.ThemeManager;
import themedownload.ThemeUtils;
import themeservice.ThemeServer;

/** The theme screen, the colour theme dialog and the page effect of the play screen. */
public class ThemeTest extends AppTest {
    /**
     * The background colour expected while the night theme is on. background returns 0 for a
     * picture, so a picture theme never matches this value.
     */
    private static final int NIGHT = 0xFF222222;

    @Test
    public void themeScreenAppliesBundledNightAndDownloadedThemesAndMarksTheCurrentOne() throws Exception {
        File pictures = folder.newFolder("themes");
        // A small 9 by 16 image saved as sea.png. The server offers it as its theme, and the
        // gallery step later picks the same file.
        BufferedImage picture = new BufferedImage(9, 16, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(picture, "png", new File(pictures, "sea.png"));
        // The port is read back through getPort, not fixed, both for the property and for the
        // expected URL.
        ThemeServer server = new ThemeServer(pictures, 0);
        server.start();
        // The app reads this property to find the theme service, so the downloads go to the local
        // server.
        System.setProperty(ThemeUtils.SERVICE_PROPERTY, "http://127.0.0.1:" + server.getPort());
        try {
            File music = folder.newFolder("Music");
            MainActivity first = home(music);
            // Row 0 adds a picture; then the bundled picture, the night theme and the service's theme.
            RecyclerView list = openThemes(first);
            // Row 0 holds the view that adds a picture rather than a theme, so the themes start at
            // row 1.
            assertTrue(((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(0) instanceof SkinAddView);
            tap(list, 2);
            assertTrue(Device.waitFor(() -> current().getType() == 99));
            // The screens left open take the night background at once.
            assertEquals(NIGHT, background(first.getWindow().getDecorView()));
            // The theme list itself, which is still open, also changes at once without being
            // rebuilt.
            assertEquals(NIGHT, background(list));

            // After a restart the night theme holds and its row still carries the check mark.
            endProcess();
            // After endProcess a new home screen can only show the night background if the choice
            // was stored.
            MainActivity home = home(music);
            assertEquals(NIGHT, background(home.getWindow().getDecorView()));
            list = openThemes(home);
            assertEquals(View.VISIBLE, check(list, 2));
            assertFalse(check(list, 1) == View.VISIBLE);
            tap(list, 1);
            assertTrue(Device.waitFor(() -> current().getType() == 2));
            // The bundled theme in row 1 sets a picture background, so it is not a ColorDrawable.
            assertFalse(current().getActivityBackground() instanceof ColorDrawable);

            // The service's theme: downloaded first, then applied with its picture.
            DownloadProgressView progress = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.theme_progress);
            // Clicking the progress view starts the download. The row is tapped only after its
            // state reads ready.
            progress.performClick();
            assertTrue(Device.waitFor(() -> progress.getState() == ThemeUtils.STATE_READY));
            tap(list, 3);
            assertTrue(Device.waitFor(() -> ("http://127.0.0.1:" + server.getPort() + "/image/sea.png").equals(current().getUrl())));
            assertFalse(current().getActivityBackground() instanceof ColorDrawable);
            assertEquals(View.VISIBLE, check(list, 3));

            // A gallery picture added now is a theme of its own, also when picked again later.
            RecyclerView rows = list;
            ActivityTheme screen = (ActivityTheme) rows.getContext();
            // Clicking row 0 starts a gallery pick for a result. The test answers it with sea.png
            // as if the user chose it, and that answer starts CropActivity for a result.
            rows.findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(new File(pictures, "sea.png"))));
            Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
            // The crop screen is built for real from its intent and confirmed with OK, and its
            // result goes back to the theme screen.
            CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
            click(cropper.getWindow().getDecorView(), "OK");
            shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
            // The crop output path becomes the new theme's picture path, which is how the added
            // theme is recognised.
            String own = ImageCrop.getOutput(crop).getPath();
            assertTrue(Device.waitFor(() -> own.equals(current().getPicturePath())));
            // The new picture theme is now row 4. Applying row 3 clears row 4's check, and tapping
            // row 4 again must bring back the same cropped file.
            tap(rows, 3);
            assertTrue(Device.waitFor(() -> check(rows, 4) != View.VISIBLE));
            tap(rows, 4);
            assertTrue(Device.waitFor(() -> own.equals(current().getPicturePath())));
        } finally {
            server.stop();
        }
    }

    @Test
    public void colourThemeDialogComesOnceAtTheSecondStartAndCancelRevertsThePick() throws Exception {
        File music = folder.newFolder("Music");
        // The first start shows no colour dialog, the second start shows it, and the third start
        // shows it no more.
        assertNull(dialog(home(music), SkinDialog.class));
        MainActivity second = home(music);
        View sheet = dialog(second, SkinDialog.class);
        RecyclerView row = sheet.findViewById(R.id.recycler_view);
        // The dialog's list is filled after it is shown, so the test waits for its two choices.
        assertTrue(Device.waitFor(() -> row.getChildCount() == 2));
        row.getChildAt(1).performClick();
        assertTrue(Device.waitFor(() -> current().getType() == 99));
        // Cancel puts back the theme that was active before the pick.
        sheet.findViewById(R.id.dialog_button_cancel).performClick();
        assertTrue(Device.waitFor(() -> current().getType() == 2));
        assertNull(dialog(home(music), SkinDialog.class));
    }

    @Test
    public void chosenPageEffectTurnsThePlayScreenPages() throws Exception {
        MainActivity home = PlayQueueTest.startWithThreeSongs(folder.newFolder("Music"));
        ActivitySetting settings = settings(home);
        ActivitySettingTest.row(settings, R.string.setting_page_effect).performClick();
        // click reports whether it found a matching view, so the poll repeats until the dialog's
        // Depth option exists.
        assertTrue(Device.waitFor(() -> click(dialog(settings, PageEffectDialog.class), "Depth")));
        dialog(settings, PageEffectDialog.class).findViewById(R.id.dialog_button_ok).performClick();

        // Tapping the view of the banner fragment opens the play screen.
        home.getSupportFragmentManager().findFragmentById(R.id.main_fragment_banner_2).getView().performClick();
        MusicPlayActivity player = started(MusicPlayActivity.class);
        // Pages are checked only for their scale. Either of the first two children may be the next
        // page, so both are accepted at 0.75.
        ViewGroup pager = player.findViewById(R.id.recycler_viewpager);
        // The play screen opens on the lyrics; a tap turns it to the cover pages.
        player.findViewById(R.id.music_play_lrc).performClick();
        // Depth keeps the next page small behind the current one (the default shrinks it less).
        assertTrue(Device.waitFor(() -> pager.getChildCount() > 1 && (pager.getChildAt(0).getScaleX() == 0.75f
                || pager.getChildAt(1).getScaleX() == 0.75f)));
    }

    private static RecyclerView openThemes(MainActivity home) {
        home.findViewById(R.id.menu_skin).performClick();
        RecyclerView list = started(ActivityTheme.class).findViewById(R.id.theme_recycler_view);
        // The test waits for row 3, the service's theme, which shows up after the service has
        // answered.
        assertTrue(Device.waitFor(() -> list.findViewHolderForAdapterPosition(3) != null));
        return list;
    }

    private static void tap(RecyclerView list, int row) {
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.theme_image).performClick();
    }

    private static int check(RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.theme_check).getVisibility();
    }

    /** The colour of the theme's screen background in the window of this view, or 0 for a picture. */
    private static int background(View view) {
        // The theme's background view is found by its tag in the window of the given view, so any
        // screen can be checked.
        Drawable background = view.getRootView().findViewWithTag("activityBackgroundColor").getBackground();
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }

    private static DefaultColorTheme current() {
        return (DefaultColorTheme) ThemeManager.getInstance().getCurrentTheme();
    }
}
