package helper;

import android.app.Activity;
import android.content.Intent;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;

import java.io.File;

/**
 * Reads and writes what an intent to the video main screen asks for: play one file by its path,
 * or open a video another app handed over (an ACTION_VIEW with a data uri). The flags are kept as
 * extras, so the screen can clear them once it has acted on them.
 */
public final class VideoIntentHelper {
    private static final String EXTRA_OPEN = "video_open";
    private static final String EXTRA_PLAY = "video_play";

    private VideoIntentHelper() {
    }

    /**
     * Plays the video file at path on its own in the play screen.
     */
    public static void openPath(Activity activity, String path) {
        File file = new File(path);
        MediaItem item = MediaItem.create(1);
        item.setPath(path);
        item.setTitle(file.getName());
        item.setSize(file.length());
        VideoPlayOpener.singleVideoPlayActivity(activity, item);
    }

    /**
     * Whether the intent asks to open a video from outside: the open extra when it was set,
     * otherwise an ACTION_VIEW with a data uri.
     */
    public static boolean hasOpenFlag(Intent intent) {
        if (intent.hasExtra(EXTRA_OPEN)) {
            return intent.getBooleanExtra(EXTRA_OPEN, false);
        }
        return Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null;
    }

    /**
     * Whether the opened video should be played; true unless cleared.
     */
    public static boolean hasPlayFlag(Intent intent) {
        return intent.getBooleanExtra(EXTRA_PLAY, true);
    }

    public static void setOpenFlag(Intent intent, boolean open) {
        intent.putExtra(EXTRA_OPEN, open);
    }

    public static void setPlayFlag(Intent intent, boolean play) {
        intent.putExtra(EXTRA_PLAY, play);
    }
}
