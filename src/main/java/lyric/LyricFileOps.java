package lyric;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.Map;

import bus.AppEventBus;
import subtitle.SubtitleBinder;
import subtitleevent.VideoSubtitleEvent;
import util.AppHolder;
import util.MainThreadHandler;

/**
 * Remembers which subtitle file belongs to which video (by the video's path) and keeps that
 * record right when a subtitle file is renamed or deleted.
 */
public final class LyricFileOps {
    private static final String PREFS = "video_subtitle_files";

    private LyricFileOps() {
    }

    private static SharedPreferences preferences() {
        return AppHolder.getInstance().getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Makes the file at subtitlePath the subtitle of item. A null path (a failed download) changes
     * nothing. Screens showing the video's subtitle pick the new file up.
     */
    public static void save(MediaItem item, String subtitlePath) {
        if (item == null || item.getPath() == null || subtitlePath == null) {
            return;
        }
        preferences().edit().putString(item.getPath(), subtitlePath).apply();
        SubtitleBinder.rebind(item);
        AppEventBus.getInstance().post(new VideoSubtitleEvent(item));
    }

    /**
     * The subtitle file chosen for item, or null.
     */
    public static String getSubtitlePath(MediaItem item) {
        return item == null || item.getPath() == null ? null : preferences().getString(item.getPath(), null);
    }

    /**
     * The subtitle file at oldPath was renamed to newPath, or deleted when newPath is null: every
     * video that used it now uses newPath or has none. done then runs on the main thread.
     */
    public static void renameOrDelete(String oldPath, String newPath, Runnable done) {
        SharedPreferences preferences = preferences();
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (oldPath != null && oldPath.equals(entry.getValue())) {
                if (newPath == null) {
                    editor.remove(entry.getKey());
                } else {
                    editor.putString(entry.getKey(), newPath);
                }
            }
        }
        editor.apply();
        if (done != null) {
            MainThreadHandler.getInstance().post(done);
        }
    }
}
