package dataimport;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import data.MusicManager;
import media.bassbooster.audioplayer.musicplayer.R;
import util.AppHolder;

/**
 * Imports the free edition's playlists and favourites. The free edition shares them through its
 * content provider "<package>.dataexport", path "playlists", one row per song with the columns
 * "playlist" (null for the favourites) and "path". Songs are matched to the library by path;
 * playlists missing here are created. The work runs on its own thread and the listener hears
 * about it on the main thread.
 */
public class DataImportTask {
    private static final int FAVORITES_SET_ID = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DataImportManager.Listener listener;
    private Thread thread;
    private volatile boolean stopped;

    public void setListener(DataImportManager.Listener listener) {
        this.listener = listener;
    }

    /** Starts the import; a run still going on is left to finish. */
    public synchronized void start() {
        if (thread != null && thread.isAlive()) {
            return;
        }
        stopped = false;
        thread = new Thread(this::run, "DataImportTask");
        thread.start();
    }

    /** Stops the import after the entry in hand; the listener hears nothing more. */
    public synchronized void stop() {
        stopped = true;
        listener = null;
    }

    private void run() {
        Context context = AppHolder.getInstance().getApplication();
        DataImportResult result = new DataImportResult(readEntries(context));
        post(() -> {
            if (listener != null) {
                listener.onResult(result);
            }
        });
        List<DataImportResult.Entry> entries = result.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        MusicManager manager = MusicManager.getInstance();
        Map<String, Music> library = new HashMap<>();
        for (Music music : manager.getMusics(-1)) {
            library.put(music.getPath(), music);
        }
        Map<String, MusicSet> playlists = new HashMap<>();
        for (MusicSet set : manager.getPlaylists(false)) {
            playlists.put(set.getName(), set);
        }
        List<DataImportResult.Entry> errors = new ArrayList<>();
        for (int i = 0; i < entries.size() && !stopped; i++) {
            DataImportResult.Entry entry = entries.get(i);
            Music music = library.get(entry.getPath());
            MusicSet set = entry.getPlaylist() == null ? new MusicSet(FAVORITES_SET_ID) : playlists.get(entry.getPlaylist());
            if (set == null) {
                set = new MusicSet(0, entry.getPlaylist(), 0);
                if (manager.addSet(set) != -1) {
                    playlists.put(entry.getPlaylist(), set);
                } else {
                    set = null;
                }
            }
            if (music == null || set == null) {
                errors.add(entry);
            } else {
                manager.addToPlaylists(Collections.singletonList(music), Collections.singletonList(set));
            }
            final float progress = (i + 1) / (float) entries.size();
            post(() -> {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            });
        }
        if (!stopped) {
            post(() -> {
                if (listener != null) {
                    listener.onComplete(errors);
                }
            });
        }
    }

    /** The free edition's rows; none when it is not installed or shares nothing. */
    private static List<DataImportResult.Entry> readEntries(Context context) {
        List<DataImportResult.Entry> entries = new ArrayList<>();
        Uri uri = Uri.parse("content://" + context.getString(R.string.free_package_name) + ".dataexport/playlists");
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"playlist", "path"}, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    if (path != null) {
                        entries.add(new DataImportResult.Entry(cursor.getString(0), path));
                    }
                }
            }
        } catch (RuntimeException e) {
            // The free edition is missing or refused the query: there is nothing to import.
            entries.clear();
        }
        return entries;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
