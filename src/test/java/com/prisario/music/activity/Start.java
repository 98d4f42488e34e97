package com.prisario.music.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start under Robolectric (not part of the test run): launches the launcher
 * activity on the songs of -Dmusic.dir (default: two made songs in target/start-music), prints
 * the texts on the screen and writes target/start.png, then closes the first-run guide, opens the
 * drawer and writes target/start-drawer.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        String dir = System.getProperty("music.dir");
        File music = new File(dir != null ? dir : "target/start-music");
        if (dir == null) {
            Songs.make(music, "morning.wav", "Morning", "Ann", "First Light", 5);
            Songs.make(music, "evening.wav", "Evening", "Bob", "Last Light", 5);
        }
        Device.useMediaFolder(music);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 3000;
        Device.waitFor(() -> System.currentTimeMillis() > end);
        show(activity.getWindow().getDecorView(), new File("target/start.png"));
        // The first-run guide lies over the home list until "Got it".
        View guide = activity.findViewById(media.bassbooster.audioplayer.musicplayer.R.id.gide_button);
        if (guide != null) {
            guide.performClick();
        }
        activity.openDrawer();
        View menu = activity.findViewById(media.bassbooster.audioplayer.musicplayer.R.id.main_drawer_container);
        Device.waitFor(() -> Device.drawn(activity) && menu.getLeft() == 0);
        show(activity.getWindow().getDecorView(), new File("target/start-drawer.png"));
    }

    private static void show(View root, File png) throws Exception {
        List<String> texts = new ArrayList<>();
        Device.texts(root, texts);
        System.out.println("Screen " + png + ": " + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
