package playback;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.mediaplayer.entity.MediaItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import util.AppHolder;
import util.DebugLog;

/**
 * Remembers the videos played last, newest first, with the position each was left at and when it
 * was played. The lists use it for the progress badge and the "last played" mark, the player to
 * resume a video, and the history panel to list them. Kept in the app's preferences.
 */
public final class PlayHistory {
    private static final String PREFS = "video_play_history";
    private static final String KEY = "entries";
    /** Older entries beyond this count are dropped. */
    private static final int MAX_ENTRIES = 100;

    private static volatile PlayHistory instance;

    /** One played file. */
    private static final class Entry {
        final String path;
        int position;
        long time;

        Entry(String path, int position, long time) {
            this.path = path;
            this.position = position;
            this.time = time;
        }
    }

    private final SharedPreferences preferences;
    private final List<Entry> entries = new ArrayList<>();

    private PlayHistory() {
        preferences = AppHolder.getInstance().getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(preferences.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                entries.add(new Entry(object.getString("path"), object.optInt("position"), object.optLong("time")));
            }
        } catch (JSONException e) {
            DebugLog.error("PlayHistory", e);
        }
    }

    public static PlayHistory getInstance() {
        if (instance == null) {
            synchronized (PlayHistory.class) {
                if (instance == null) {
                    instance = new PlayHistory();
                }
            }
        }
        return instance;
    }

    /**
     * Records that item was played now and left at position (ms); it moves to the front. The
     * item itself gets the position and time too.
     */
    public synchronized void save(MediaItem item, int position) {
        if (item == null || item.getPath() == null) {
            return;
        }
        long now = System.currentTimeMillis();
        Entry entry = find(item.getPath());
        if (entry != null) {
            entries.remove(entry);
            entry.position = position;
            entry.time = now;
        } else {
            entry = new Entry(item.getPath(), position, now);
        }
        entries.add(0, entry);
        while (entries.size() > MAX_ENTRIES) {
            entries.remove(entries.size() - 1);
        }
        item.setLastPlayPosition(position);
        item.setRecentPlayTime(now);
        store();
    }

    /**
     * The position (ms) the file at path was left at, or 0 when it was never played.
     */
    public synchronized int getPosition(String path) {
        Entry entry = find(path);
        return entry == null ? 0 : entry.position;
    }

    /**
     * Fills each item's last position and last play time from the history.
     */
    public synchronized void apply(List<MediaItem> items) {
        for (MediaItem item : items) {
            Entry entry = item.getPath() == null ? null : find(item.getPath());
            if (entry != null) {
                item.setLastPlayPosition(entry.position);
                item.setRecentPlayTime(entry.time);
            }
        }
    }

    /**
     * The paths of the played files, the latest first.
     */
    public synchronized List<String> getRecentPaths() {
        List<String> paths = new ArrayList<>();
        for (Entry entry : entries) {
            paths.add(entry.path);
        }
        return paths;
    }

    /**
     * The path of the file played last, or null.
     */
    public synchronized String getLastPath() {
        return entries.isEmpty() ? null : entries.get(0).path;
    }

    /**
     * Forgets the file at path, for example after it was deleted.
     */
    public synchronized void remove(String path) {
        Entry entry = find(path);
        if (entry != null) {
            entries.remove(entry);
            store();
        }
    }

    private Entry find(String path) {
        for (Entry entry : entries) {
            if (entry.path.equals(path)) {
                return entry;
            }
        }
        return null;
    }

    private void store() {
        JSONArray array = new JSONArray();
        try {
            for (Entry entry : entries) {
                JSONObject object = new JSONObject();
                object.put("path", entry.path);
                object.put("position", entry.position);
                object.put("time", entry.time);
                array.put(object);
            }
        } catch (JSONException e) {
            DebugLog.error("PlayHistory", e);
        }
        preferences.edit().putString(KEY, array.toString()).apply();
    }
}
