package lyric;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import data.BackgroundRunner;

import media.bassbooster.audioplayer.musicplayer.R;

import util.AppHolder;

/**
 * Finds songs' lyrics and shows them in lyric views. A song's lyric is the file chosen for it
 * with bindLyric, else an .lrc file beside the song with the same name. Files are read off the
 * main thread; a view that has been bound to another song meanwhile ignores the late result.
 */
public final class LyricBinder {
    /** Preferences mapping a song's path to the lyric file chosen for it. */
    private static final String PREFS_NAME = "lyric_binding";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The song each live lyric view shows. Touched on the main thread only. */
    private static final Map<LyricView, Music> BOUND_VIEWS = new WeakHashMap<>();

    private LyricBinder() {
    }

    /**
     * Shows music's lyric in view; null clears the view.
     */
    public static void bind(LyricView view, Music music) {
        BOUND_VIEWS.put(view, music);
        if (music == null || music.getPath() == null) {
            view.setLyric(null, LyricStatus.TYPE_NONE, null);
            return;
        }
        final Context context = view.getContext();
        view.setTimeOffset(music.getLyricOffset());
        view.setDuration(music.getDuration());
        view.setLyric(null, LyricStatus.TYPE_LOADING, context.getString(R.string.lyric_loading));
        BackgroundRunner.execute(() -> {
            Lyric lyric = load(music);
            view.post(() -> {
                if (!music.equals(BOUND_VIEWS.get(view))) {
                    return;
                }
                if (lyric == null || lyric.isEmpty()) {
                    view.setLyric(null, LyricStatus.TYPE_NOT_FOUND, context.getString(R.string.lyric_not_found));
                } else {
                    view.setLyric(lyric, lyric.isTimed() ? LyricStatus.TYPE_TIMED : LyricStatus.TYPE_PLAIN, null);
                }
            });
        });
    }

    /**
     * Makes path the lyric file of music; null goes back to the file beside the song. Views
     * showing the song load it again.
     */
    public static void bindLyric(Music music, String path) {
        if (music == null || music.getPath() == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        if (path == null) {
            editor.remove(music.getPath());
        } else {
            editor.putString(music.getPath(), path);
        }
        editor.apply();
        MAIN.post(() -> rebindViews(music));
    }

    /**
     * The lyric file chosen for music with bindLyric, or null when none was chosen.
     */
    public static String getBoundPath(Music music) {
        return prefs().getString(music.getPath(), null);
    }

    /**
     * A lyric file was renamed to newPath, or deleted when newPath is null. Songs bound to it
     * follow, open views load their lyric again, and done runs on the main thread afterwards.
     */
    public static void onLyricChanged(String oldPath, String newPath, Runnable done) {
        SharedPreferences preferences = prefs();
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
        MAIN.post(() -> {
            rebindViews(null);
            if (done != null) {
                done.run();
            }
        });
    }

    /** Binds again the views showing music, or all views when music is null. */
    private static void rebindViews(Music music) {
        for (Map.Entry<LyricView, Music> entry : new ArrayList<>(BOUND_VIEWS.entrySet())) {
            if (entry.getValue() != null && (music == null || music.equals(entry.getValue()))) {
                bind(entry.getKey(), entry.getValue());
            }
        }
    }

    private static SharedPreferences prefs() {
        return AppHolder.getInstance().getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Reads and parses music's lyric file, or returns null when it has none. */
    private static Lyric load(Music music) {
        File file = findLyricFile(music);
        if (file == null) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // A byte order mark would otherwise stick to the first tag.
            if (text.startsWith("\uFEFF")) {
                text = text.substring(1);
            }
            return Lyric.parse(text);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static File findLyricFile(Music music) {
        String chosen = prefs().getString(music.getPath(), null);
        if (chosen != null && new File(chosen).isFile()) {
            return new File(chosen);
        }
        File song = new File(music.getPath());
        File folder = song.getParentFile();
        String name = song.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        File[] candidates = folder == null ? null : folder.listFiles();
        if (candidates == null) {
            return null;
        }
        for (File candidate : candidates) {
            if (candidate.isFile() && candidate.getName().equalsIgnoreCase(base + ".lrc")) {
                return candidate;
            }
        }
        return null;
    }
}
