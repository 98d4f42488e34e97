package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.provider.MediaStore;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.service.GenresUpdateService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.music.helper.MusicPreference;
import media.bassbooster.audioplayer.musicplayer.R;
import util.AppHolder;
import util.FileUtils;

/**
 * The app's own music library. Tracks are copied from the device's media library
 * (MediaStore.Audio) into a local SQLite database, which also keeps what the device does not:
 * playlists, favourites (set 1), the play queue (set -9), play counts and times, hidden tracks and
 * folders, deleted-track marks, lyric offsets and chosen artwork.
 * <p>
 * The copy is refreshed from the media library on first use and again after the media library
 * reports a change. Every query reads the database, so call these methods off the main thread.
 * Set ids follow {@link MusicSet}.
 */
public class MusicManager {

    private static volatile MusicManager instance;

    private final Context context;
    private final LibraryDbHelper helper;
    private volatile boolean stale = true;
    /** Counts by set id, dropped on every write and by resetState. */
    private final Map<Integer, Integer> countCache = new ConcurrentHashMap<>();

    /** Condition for tracks shown in the library. Uses the alias m for the music table. */
    private static final String VISIBLE = "m.state = 1 AND m.delete_state != 2 AND m.hidden = 0"
            + " AND m.folder NOT IN (SELECT path FROM hidden_folder)";

    private static final String MUSIC_COLUMNS = "m._id, m.title, m.artist, m.album, m.album_id, m.path,"
            + " m.duration, m.size, m.date_added, m.date_modified, m.year, m.genre, m.bitrate,"
            + " m.sample_rate, m.lyric_offset, m.play_count, m.state, m.delete_state, m.delete_time,"
            + " m.dislike, m.artwork,"
            + " EXISTS(SELECT 1 FROM set_music f WHERE f.set_id = 1 AND f.music_id = m._id) AS favorite, m.track";

    private static final String[] MEDIA_PROJECTION = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.GENRE
    };

    private MusicManager(Context context) {
        this.context = context.getApplicationContext();
        this.helper = new LibraryDbHelper(this.context);
        this.context.getContentResolver().registerContentObserver(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        stale = true;
                        countCache.clear();
                    }
                });
    }

    public static MusicManager getInstance() {
        if (instance == null) {
            synchronized (MusicManager.class) {
                if (instance == null) {
                    instance = new MusicManager(AppHolder.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    // ---------------------------------------------------------------- sync with the media library

    /**
     * The library database itself, for code that runs its own statements on the music table.
     */
    public SQLiteDatabase getDatabase() {
        return db();
    }

    private SQLiteDatabase db() {
        if (stale) {
            syncWithMediaStore();
        }
        return helper.getWritableDatabase();
    }

    private synchronized void syncWithMediaStore() {
        if (stale) {
            copyMediaStore(null, null);
        }
    }

    /** Reports the progress of scanLibrary. */
    public interface ScanListener {
        /**
         * Called before each file of the media library is taken in; {@code done} files of
         * {@code total} are done. Returning false stops the scan.
         */
        boolean onProgress(int done, int total, String path);
    }

    /**
     * Reads the device's media library into the library now, telling the listener about each
     * file. Given folders, only the files below them are taken in or marked gone; the rest of the
     * library stays as it is. A stopped scan keeps what it took in so far. Returns the number of
     * tracks in the library afterwards.
     */
    public int scanLibrary(List<String> folders, ScanListener listener) {
        synchronized (this) {
            copyMediaStore(listener, folders);
        }
        return getCount(-1);
    }

    /**
     * Copies the device's audio files into the library. Known files get their tags refreshed,
     * new ones are added, and files the device no longer lists get state 0 (kept, with their play
     * counts and playlist places, in case they come back). Files excluded by the scan settings
     * (too short, too small, ringtones) are treated as not listed. A scan stopped by the listener
     * marks nothing as gone. A new file the device gives no genre gets "Unknown", which the genre
     * worker started at the end fills from the device's genre table.
     */
    private void copyMediaStore(ScanListener listener, List<String> folders) {
        stale = false;
        countCache.clear();
        Cursor cursor;
        try {
            // The genre column (the last) is there from Android 11 on.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? MEDIA_PROJECTION
                            : Arrays.copyOf(MEDIA_PROJECTION, MEDIA_PROJECTION.length - 1),
                    null, null, MediaStore.Audio.Media._ID);
        } catch (RuntimeException e) {
            return;
        }
        if (cursor == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        Map<String, Integer> known = new HashMap<>();
        try (Cursor c = db.rawQuery("SELECT _id, path FROM music", null)) {
            while (c.moveToNext()) {
                known.put(c.getString(1), c.getInt(0));
            }
        }
        MusicPreference pref = MusicPreference.getInstance();
        Set<String> seen = new HashSet<>();
        Set<String> excluded = new HashSet<>();
        boolean complete = true;
        int total = cursor.getCount();
        db.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null) {
                    continue;
                }
                if (listener != null && !listener.onProgress(cursor.getPosition(), total, path)) {
                    complete = false;
                    break;
                }
                if (!isInFolders(path, folders)) {
                    continue;
                }
                int duration = cursor.getInt(6);
                long size = cursor.getLong(7);
                if (pref.isExcludeMusicByDuration() && duration < pref.getExcludeMusicDuration()
                        || pref.isExcludeMusicBySize() && size < pref.getExcludeMusicSize()
                        || pref.isExcludeRingtone() && isRingtonePath(path)) {
                    excluded.add(path);
                    continue;
                }
                seen.add(path);
                ContentValues values = new ContentValues();
                values.put("media_id", cursor.getLong(0));
                values.put("title", cursor.getString(2) != null ? cursor.getString(2) : new File(path).getName());
                values.put("artist", cursor.getString(3));
                values.put("album", cursor.getString(4));
                values.put("album_id", cursor.getLong(5));
                values.put("duration", duration);
                values.put("size", size);
                values.put("date_modified", cursor.getLong(9) * 1000L);
                values.put("year", cursor.getInt(10));
                // Without a genre from the device, a known song keeps the one the worker filled in.
                String genre = cursor.getColumnCount() > 12 ? cursor.getString(12) : null;
                if (genre != null && !genre.isEmpty()) {
                    values.put("genre", genre);
                }
                values.put("track", cursor.getInt(11));
                values.put("folder", parentOf(path));
                values.put("state", 1);
                Integer id = known.get(path);
                if (id != null) {
                    db.update("music", values, "_id = ?", new String[]{String.valueOf(id)});
                } else {
                    values.put("path", path);
                    values.put("date_added", cursor.getLong(8) * 1000L);
                    if (!values.containsKey("genre")) {
                        values.put("genre", "Unknown");
                    }
                    db.insert("music", null, values);
                }
            }
            ContentValues gone = new ContentValues();
            gone.put("state", 0);
            for (Map.Entry<String, Integer> entry : known.entrySet()) {
                String path = entry.getKey();
                if (complete && isInFolders(path, folders) && !seen.contains(path) && (excluded.contains(path) || !new File(path).exists())) {
                    db.update("music", gone, "_id = ?", new String[]{String.valueOf(entry.getValue())});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            cursor.close();
        }
        GenresUpdateService.start(context);
    }

    private static boolean isInFolders(String path, List<String> folders) {
        if (folders == null) {
            return true;
        }
        for (String folder : folders) {
            if (path.startsWith(folder + "/")) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRingtonePath(String path) {
        String lower = path.toLowerCase();
        return lower.contains("/ringtones/") || lower.contains("/notifications/") || lower.contains("/alarms/");
    }

    private static String parentOf(String path) {
        String parent = new File(path).getParent();
        return parent != null ? parent : "";
    }

    private void changed() {
        countCache.clear();
    }

    // ---------------------------------------------------------------- counts

    /**
     * Number of entries a set id stands for: tracks for track lists (all, favourites, playlists,
     * recent and most played, queue, hidden and deleted tracks), groups for -4 artists, -5 albums,
     * -6 folders and -8 genres, and folders for -14 hidden folders.
     */
    public int getCount(int setId) {
        Integer cached = countCache.get(setId);
        if (cached != null) {
            return cached;
        }
        int count;
        switch (setId) {
            case -4:
                count = countQuery("SELECT COUNT(DISTINCT m.artist) FROM music m WHERE " + VISIBLE);
                break;
            case -5:
                count = countQuery("SELECT COUNT(DISTINCT m.album) FROM music m WHERE " + VISIBLE);
                break;
            case -6:
                count = countQuery("SELECT COUNT(DISTINCT m.folder) FROM music m WHERE " + VISIBLE);
                break;
            case -8:
                count = countQuery("SELECT COUNT(DISTINCT m.genre) FROM music m WHERE " + VISIBLE
                        + " AND m.genre IS NOT NULL AND m.genre != ''");
                break;
            case -14:
                count = countQuery("SELECT COUNT(*) FROM hidden_folder");
                break;
            default:
                count = countOf(new MusicSet(setId));
                break;
        }
        countCache.put(setId, count);
        return count;
    }

    /** Stores the current track count of the set in it (its music count). */
    public void refreshCount(MusicSet set) {
        set.setMusicCount(countOf(set));
    }

    /**
     * Forgets the cached counts of a set id, or of every set for -1, so the next getCount reads
     * the database again.
     */
    public void resetState(int setId) {
        if (setId == -1) {
            countCache.clear();
        } else {
            countCache.remove(setId);
        }
    }

    /** Number of tracks in one set, counted by the same rules as getMusicList. */
    private int countOf(MusicSet set) {
        int id = set.getId();
        if (id == -2 || id == -3 || id == -11) {
            return Math.min(PlaylistLimit.getLimit(), countQuery(trackQuery(set, "COUNT(*)"), trackArgs(set)));
        }
        String sql = trackQuery(set, "COUNT(*)");
        return sql == null ? 0 : countQuery(sql, trackArgs(set));
    }

    private int countQuery(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    // ---------------------------------------------------------------- tracks

    /**
     * The tracks of a set, in the set's order: the sort chosen for the set type (see SortPopup)
     * for the library, its groups and recently added; newest first for recently played, most
     * played first, and the user's order for favourites, playlists and the queue. Recent and most
     * played lists stop at the playlist limit (recently added takes its newest tracks). An
     * unknown set gives an empty list.
     */
    public ArrayList<Music> getMusicList(MusicSet set) {
        ArrayList<Music> list = new ArrayList<>();
        String sql = trackQuery(set, MUSIC_COLUMNS);
        if (sql == null) {
            return list;
        }
        int limit = (set.getId() == -2 || set.getId() == -3 || set.getId() == -11)
                ? PlaylistLimit.getLimit() : Integer.MAX_VALUE;
        String[] args = trackArgs(set);
        if (set.getId() == -3) {
            sql = "SELECT * FROM (" + sql + " ORDER BY m.date_added DESC, m._id DESC LIMIT ?) m";
            args = new String[]{String.valueOf(limit)};
        }
        try (Cursor c = db().rawQuery(sql + trackOrder(set), args)) {
            while (c.moveToNext() && list.size() < limit) {
                list.add(readMusic(c));
            }
        }
        return list;
    }

    /**
     * The tracks of several sets, set after set. With distinct, a track that stands in more than
     * one of the sets is kept once (for adding to playlists); otherwise every occurrence stays
     * (for playing or queueing the sets as they are).
     */
    public List<Music> getMusicList(List<MusicSet> sets, boolean distinct) {
        List<Music> list = new ArrayList<>();
        Set<Music> seen = new HashSet<>();
        for (MusicSet set : sets) {
            for (Music music : getMusicList(set)) {
                if (!distinct || seen.add(music)) {
                    list.add(music);
                }
            }
        }
        return list;
    }

    /** The tracks of the set with this id; see getMusicList. -18 gives the hidden tracks. */
    public List<Music> getMusics(int setId) {
        return getMusicList(new MusicSet(setId));
    }

    /** The track with this id, or the empty placeholder (id -1) when there is none. */
    public Music getMusic(int id) {
        try (Cursor c = db().rawQuery("SELECT " + MUSIC_COLUMNS + " FROM music m WHERE m._id = ?",
                new String[]{String.valueOf(id)})) {
            return c.moveToFirst() ? readMusic(c) : Music.createEmpty();
        }
    }

    /** SQL selecting {@code columns} for the tracks of a set, or null for an unknown set. */
    private static String trackQuery(MusicSet set, String columns) {
        String base = "SELECT " + columns + " FROM music m ";
        switch (set.getId()) {
            case -1:
            case -16:
            case -3:
                return base + "WHERE " + VISIBLE;
            case -2:
                return base + "WHERE " + VISIBLE + " AND m.last_play_time > 0";
            case -11:
                return base + "WHERE " + VISIBLE + " AND m.play_count > 0";
            case -4:
                return base + "WHERE " + VISIBLE + " AND m.artist IS " + (set.getName() != null ? "?" : "NULL");
            case -5:
                return base + "WHERE " + VISIBLE + " AND m.album IS " + (set.getName() != null ? "?" : "NULL") + (set.getPath() != null ? " AND m.artist IS ?" : "");
            case -6:
                return base + "WHERE " + VISIBLE + " AND m.folder = ?";
            case -8:
                return base + "WHERE " + VISIBLE + " AND m.genre IS " + (set.getName() != null ? "?" : "NULL");
            case -14:
                return set.getPath() != null || set.getName() != null
                        ? base + "WHERE m.state = 1 AND m.delete_state != 2 AND m.folder = ?"
                        : base + "WHERE m.state = 1 AND m.delete_state != 2 AND m.folder IN (SELECT path FROM hidden_folder)";
            case -15:
                return base + "WHERE m.delete_state = 2";
            case -18:
                return base + "WHERE m.state = 1 AND m.delete_state != 2 AND m.hidden = 1";
            default:
                if (set.getId() == 1 || set.getId() > 1 || set.getId() == -9) {
                    return base + "JOIN set_music s ON s.music_id = m._id WHERE s.set_id = ? AND " + VISIBLE;
                }
                return null;
        }
    }

    private static String[] trackArgs(MusicSet set) {
        switch (set.getId()) {
            case -4:
            case -8:
                return set.getName() != null ? new String[]{set.getName()} : null;
            case -5:
                if (set.getName() == null) {
                    return set.getPath() != null ? new String[]{set.getPath()} : null;
                }
                return set.getPath() != null ? new String[]{set.getName(), set.getPath()} : new String[]{set.getName()};
            case -6:
                return new String[]{folderOf(set)};
            case -14:
                return set.getPath() != null || set.getName() != null ? new String[]{folderOf(set)} : null;
            default:
                if (set.getId() == 1 || set.getId() > 1 || set.getId() == -9) {
                    return new String[]{String.valueOf(set.getId())};
                }
                return null;
        }
    }

    private static String trackOrder(MusicSet set) {
        switch (set.getId()) {
            case -2:
                return " ORDER BY m.last_play_time DESC";
            case -11:
                return " ORDER BY m.play_count DESC, m.last_play_time DESC";
            case -15:
                return " ORDER BY m.delete_time DESC";
            case -16:
                return " ORDER BY m.path";
            default:
                if (set.getId() == 1 || set.getId() > 1 || set.getId() == -9) {
                    return " ORDER BY s.position";
                }
                return sortOrder(set.getId());
        }
    }

    /** The order the user chose for the tracks of a set type (title unless chosen otherwise). */
    private static String sortOrder(int setId) {
        MusicPreference pref = MusicPreference.getInstance();
        boolean reverse = pref.isSortReverse(setId);
        String title = "m.title COLLATE NOCASE";
        switch (pref.getSortStyle(setId)) {
            case "artist":
                return orderBy(reverse, "m.artist COLLATE NOCASE", title);
            case "album":
                return orderBy(reverse, "m.album COLLATE NOCASE", "m.track", title);
            case "date":
                return orderBy(reverse, "m.date_added DESC", "m._id DESC");
            case "duration":
                return orderBy(reverse, "m.duration", title);
            case "track":
                return orderBy(reverse, "m.track", title);
            default:
                return orderBy(reverse, title);
        }
    }

    /** The order the user chose for the artist, album or folder list; other groups go by name. */
    private static String groupOrder(int type, String column) {
        MusicPreference pref = MusicPreference.getInstance();
        String style = type == -4 ? pref.getArtistSortStyle() : type == -5 ? pref.getAlbumSortStyle()
                : type == -6 ? pref.getFolderSortStyle() : "name";
        boolean reverse = type == -4 ? pref.isArtistSortReverse() : type == -5 ? pref.isAlbumSortReverse()
                : type == -6 && pref.isFolderSortReverse();
        String name = column + " COLLATE NOCASE";
        if ("count".equals(style)) {
            return orderBy(reverse, "COUNT(*) DESC", name);
        }
        return "artist".equals(style) && type == -5 ? orderBy(reverse, "MIN(m.artist) COLLATE NOCASE", name)
                : orderBy(reverse, name);
    }

    /** " ORDER BY" the terms; reversed, every term runs the other way. */
    private static String orderBy(boolean reverse, String... terms) {
        StringBuilder order = new StringBuilder();
        for (String term : terms) {
            boolean desc = term.endsWith(" DESC");
            order.append(order.length() == 0 ? " ORDER BY " : ", ")
                    .append(desc ? term.substring(0, term.length() - 5) : term)
                    .append(desc != reverse ? " DESC" : "");
        }
        return order.toString();
    }

    /** Folder sets keep the folder path in the path, or else in the name. */
    private static String folderOf(MusicSet set) {
        return set.getPath() != null ? set.getPath() : set.getName();
    }

    private static Music readMusic(Cursor c) {
        Music music = new Music();
        music.setId(c.getInt(0));
        music.setTitle(c.getString(1));
        music.setArtist(c.getString(2));
        music.setAlbum(c.getString(3));
        music.setAlbumId(c.getLong(4));
        music.setPath(c.getString(5));
        music.setDuration(c.getInt(6));
        music.setSize(c.getLong(7));
        music.setDate(c.getLong(8));
        music.setDateModified(c.getLong(9));
        music.setYear(c.getInt(10));
        music.setGenre(c.getString(11));
        music.setBitrate(c.getInt(12));
        music.setSampleRate(c.getInt(13));
        music.setLyricOffset(c.getInt(14));
        music.setPlayCount(c.getInt(15));
        music.setState(c.getInt(16));
        music.setDeleteState(c.getInt(17));
        music.setDeleteTime(c.getLong(18));
        music.setDislike(c.getInt(19) != 0);
        music.setArtwork(c.getString(20));
        music.setFavorite(c.getInt(21));
        return music;
    }

    /**
     * Adds a track the app made itself (such as a cut clip) to the library. Returns its new id,
     * which is also stored in the track, or -1 on failure.
     */
    public int insertMusic(Music music) {
        ContentValues values = tagValues(music);
        values.put("path", music.getPath());
        values.put("folder", parentOf(music.getPath()));
        values.put("date_added", System.currentTimeMillis());
        values.put("state", 1);
        long id = db().insertWithOnConflict("music", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        changed();
        if (id == -1) {
            return -1;
        }
        music.setId((int) id);
        return (int) id;
    }

    /**
     * Saves a track's library fields: state, delete state and time, lyric offset, bitrate, sample
     * rate, dislike and artwork. With {@code withTags} the tags and file fields (title, artist,
     * album, genre, year, path, duration, size) are saved too.
     */
    public void updateMusic(Music music, boolean withTags) {
        ContentValues values = withTags ? tagValues(music) : new ContentValues();
        if (withTags) {
            values.put("path", music.getPath());
            values.put("folder", parentOf(music.getPath()));
        }
        values.put("state", music.getState());
        values.put("delete_state", music.getDeleteState());
        values.put("delete_time", music.getDeleteTime());
        values.put("lyric_offset", music.getLyricOffset());
        values.put("bitrate", music.getBitrate());
        values.put("sample_rate", music.getSampleRate());
        values.put("dislike", music.isDislike() ? 1 : 0);
        values.put("artwork", music.getArtwork());
        db().update("music", values, "_id = ?", new String[]{String.valueOf(music.getId())});
        changed();
    }

    /** updateMusic(music, false) for each track, in one transaction. */
    public void updateMusics(List<Music> musics) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Music music : musics) {
                updateMusic(music, false);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static ContentValues tagValues(Music music) {
        ContentValues values = new ContentValues();
        values.put("title", music.getTitle());
        values.put("artist", music.getArtist());
        values.put("album", music.getAlbum());
        values.put("album_id", music.getAlbumId());
        values.put("genre", music.getGenre());
        values.put("year", music.getYear());
        values.put("duration", music.getDuration());
        values.put("size", music.getSize());
        values.put("date_modified", music.getDateModified());
        return values;
    }

    public void setLyricOffset(int musicId, int lyricOffset) {
        ContentValues values = new ContentValues();
        values.put("lyric_offset", lyricOffset);
        db().update("music", values, "_id = ?", new String[]{String.valueOf(musicId)});
    }

    /** Hides a track from every list, or shows it again. */
    public void setMusicHidden(Music music, boolean hidden) {
        hideMusics(Collections.singletonList(music), hidden);
    }

    public void hideMusics(List<Music> musics, boolean hidden) {
        SQLiteDatabase db = db();
        ContentValues values = new ContentValues();
        values.put("hidden", hidden ? 1 : 0);
        db.beginTransaction();
        try {
            for (Music music : musics) {
                db.update("music", values, "_id = ?", new String[]{String.valueOf(music.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed();
    }

    /**
     * Marks or unmarks a track as favourite (membership of set 1) and stores the mark in the
     * track too.
     */
    public void setFavorite(Music music, boolean favorite) {
        SQLiteDatabase db = db();
        String[] args = {String.valueOf(music.getId())};
        db.delete("set_music", "set_id = 1 AND music_id = ?", args);
        if (favorite) {
            db.execSQL("INSERT INTO set_music (set_id, music_id, position)"
                    + " SELECT 1, ?, " + addedPosition() + " FROM set_music WHERE set_id = 1", args);
        }
        music.setFavorite(favorite ? 1 : 0);
        changed();
    }

    /**
     * Records that a track started playing: one more play, and now as its last play time (which
     * feeds the recently and most played lists). The track's own count is raised too.
     */
    public void recordPlay(Music music) {
        db().execSQL("UPDATE music SET play_count = play_count + 1, last_play_time = ? WHERE _id = ?",
                new Object[]{System.currentTimeMillis(), music.getId()});
        music.setPlayCount(music.getPlayCount() + 1);
        changed();
    }

    // ---------------------------------------------------------------- sets

    /**
     * The groups of one kind with their track counts, in the order chosen for them: -4 artists
     * (with album counts), -5 albums, -6 folders (name and path hold the folder), -8 genres, -14
     * hidden folders. Other ids give an empty list. The list may be changed by the caller.
     */
    public List<MusicSet> getMusicSets(int type) {
        switch (type) {
            case -4:
                return groupSets(-4, "m.artist", "COUNT(DISTINCT m.album)", null, null);
            case -5:
                return groupSets(-5, "m.album", "0", null, null);
            case -6:
                return groupSets(-6, "m.folder", "0", null, null);
            case -8:
                return groupSets(-8, "m.genre", "0", " AND m.genre IS NOT NULL AND m.genre != ''", null);
            case -14:
                return hiddenFolderSets();
            default:
                return new ArrayList<>();
        }
    }

    /** The albums of one artist: album sets whose path holds the artist's name. */
    public List<MusicSet> getArtistAlbums(String artist) {
        List<MusicSet> sets = groupSets(-5, "m.album", "0", " AND m.artist IS " + (artist != null ? "?" : "NULL"),
                artist != null ? new String[]{artist} : null);
        for (MusicSet set : sets) {
            set.setPath(artist);
        }
        return sets;
    }

    /** One artist (-4), album (-5), folder (-6) or genre (-8) set by name, with its counts. */
    public MusicSet getMusicSet(int type, String name) {
        MusicSet set = new MusicSet(type, name, 0);
        if (type == -6) {
            set.setPath(name);
        }
        updateMusicSetInfo(set);
        return set;
    }

    private List<MusicSet> groupSets(int type, String column, String albumCount, String extraWhere, String[] args) {
        List<MusicSet> sets = new ArrayList<>();
        String sql = "SELECT " + column + ", COUNT(*), " + albumCount + ", MIN(m.album_id), MIN(m.artist),"
                + " (SELECT a.artwork FROM set_artwork a WHERE a.type = ? AND a.name = " + column + ")"
                + " FROM music m WHERE " + VISIBLE + (extraWhere != null ? extraWhere : "")
                + " GROUP BY " + column + groupOrder(type, column);
        String[] allArgs = new String[1 + (args != null ? args.length : 0)];
        allArgs[0] = String.valueOf(type);
        if (args != null) {
            System.arraycopy(args, 0, allArgs, 1, args.length);
        }
        try (Cursor c = db().rawQuery(sql, allArgs)) {
            while (c.moveToNext()) {
                MusicSet set = new MusicSet(type, c.getString(0), c.getInt(1));
                set.setAlbumCount(c.getInt(2));
                set.setAlbumId(c.getLong(3));
                if (type == -5) {
                    set.setDes(c.getString(4));
                } else if (type == -6) {
                    set.setPath(c.getString(0));
                }
                set.setAlbumNetPath(c.getString(5));
                sets.add(set);
            }
        }
        return sets;
    }

    private List<MusicSet> hiddenFolderSets() {
        List<MusicSet> sets = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT h.path, (SELECT COUNT(*) FROM music m WHERE m.folder = h.path"
                + " AND m.state = 1 AND m.delete_state != 2) FROM hidden_folder h ORDER BY h.path", null)) {
            while (c.moveToNext()) {
                MusicSet set = new MusicSet(-14, c.getString(0), c.getInt(1));
                set.setPath(c.getString(0));
                sets.add(set);
            }
        }
        return sets;
    }

    /**
     * The user's playlists (ids above 1) in their saved order, with track counts and artwork.
     * With {@code withFavorite} the favourites set (id 1) comes first.
     */
    public List<MusicSet> getPlaylists(boolean withFavorite) {
        List<MusicSet> sets = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT p._id, p.name, p.artwork, (SELECT COUNT(*) FROM set_music s"
                + " JOIN music m ON m._id = s.music_id WHERE s.set_id = p._id AND " + VISIBLE + ")"
                + " FROM music_set p WHERE p._id >= ? ORDER BY p._id = 1 DESC, p.sort_order, p._id",
                new String[]{withFavorite ? "1" : "2"})) {
            while (c.moveToNext()) {
                int id = c.getInt(0);
                String name = id == 1 ? context.getString(R.string.my_favorite) : c.getString(1);
                MusicSet set = new MusicSet(id, name, c.getInt(3));
                set.setAlbumNetPath(c.getString(2));
                sets.add(set);
            }
        }
        return sets;
    }

    /**
     * Creates a playlist named after the set, placed last. Returns its new id (above 1), which is
     * also stored in the set, or -1 on failure.
     */
    public int addSet(MusicSet set) {
        SQLiteDatabase db = db();
        int order = 1;
        try (Cursor c = db.rawQuery("SELECT COALESCE(MAX(sort_order), 0) + 1 FROM music_set", null)) {
            if (c.moveToFirst()) order = c.getInt(0);
        }
        ContentValues values = new ContentValues();
        values.put("name", set.getName());
        values.put("sort_order", order);
        long id = db.insert("music_set", null, values);
        if (id == -1) {
            return -1;
        }
        set.setId((int) id);
        set.setSortOrder(order);
        changed();
        return (int) id;
    }

    /**
     * Renames a set. A playlist gets the new name; an artist, album or genre set renames that
     * field of all its tracks in the library. Other sets cannot be renamed.
     */
    public void renameSet(MusicSet set, String newName) {
        SQLiteDatabase db = db();
        ContentValues values = new ContentValues();
        if (set.getId() > 1) {
            values.put("name", newName);
            db.update("music_set", values, "_id = ?", new String[]{String.valueOf(set.getId())});
        } else {
            String column = set.getId() == -4 ? "artist" : set.getId() == -5 ? "album" : set.getId() == -8 ? "genre" : null;
            if (column == null) {
                return;
            }
            values.put(column, newName);
            db.update("music", values, column + " = ?", new String[]{set.getName()});
        }
        set.setName(newName);
        changed();
    }

    /** Refreshes a set in place: track and album counts, album id and chosen artwork. */
    public void updateMusicSetInfo(MusicSet set) {
        set.setMusicCount(countOf(set));
        if (set.getId() >= 1) {
            try (Cursor c = db().rawQuery("SELECT name, artwork FROM music_set WHERE _id = ?",
                    new String[]{String.valueOf(set.getId())})) {
                if (c.moveToFirst()) {
                    set.setName(set.getId() == 1 ? set.getName() : c.getString(0));
                    set.setAlbumNetPath(c.getString(1));
                }
            }
        } else {
            set.setAlbumNetPath(findArtwork(set.getId(), set.getName()));
        }
        String sql = trackQuery(set, "COUNT(DISTINCT m.album), MIN(m.album_id)");
        if (sql != null) {
            try (Cursor c = db().rawQuery(sql, trackArgs(set))) {
                if (c.moveToFirst()) {
                    set.setAlbumCount(c.getInt(0));
                    set.setAlbumId(c.getLong(1));
                }
            }
        }
    }

    /** Saves the order of playlists (ids above 1) from their sort orders. */
    public void updatePlaylistOrder(List<MusicSet> sets) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (MusicSet set : sets) {
                if (set.getId() > 1) {
                    ContentValues values = new ContentValues();
                    values.put("sort_order", set.getSortOrder());
                    db.update("music_set", values, "_id = ?", new String[]{String.valueOf(set.getId())});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes playlists (ids above 1) and their track lists. */
    public void deletePlaylists(List<MusicSet> sets) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (MusicSet set : sets) {
                if (set.getId() > 1) {
                    String[] args = {String.valueOf(set.getId())};
                    db.delete("set_music", "set_id = ?", args);
                    db.delete("music_set", "_id = ?", args);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed();
    }

    /**
     * Adds the tracks to each set (playlists, or favourites for set 1) at the playlist add
     * position, skipping tracks a set already holds. Returns true when at least one track was
     * added.
     */
    public boolean addToPlaylists(List<Music> musics, List<MusicSet> sets) {
        SQLiteDatabase db = db();
        boolean added = false;
        List<Music> ordered = new ArrayList<>(musics);
        if (MusicPreference.getInstance().getPlaylistAddPosition() == 0) {
            // Each track goes before the ones added so far, so they are added last to first.
            Collections.reverse(ordered);
        }
        db.beginTransaction();
        try {
            for (MusicSet set : sets) {
                for (Music music : ordered) {
                    String[] args = {String.valueOf(set.getId()), String.valueOf(music.getId())};
                    try (Cursor c = db.rawQuery("SELECT 1 FROM set_music WHERE set_id = ? AND music_id = ?", args)) {
                        if (c.moveToFirst()) continue;
                    }
                    db.execSQL("INSERT INTO set_music (set_id, music_id, position)"
                            + " SELECT ?, ?, " + addedPosition() + " FROM set_music WHERE set_id = ?",
                            new Object[]{set.getId(), music.getId(), set.getId()});
                    added = true;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed();
        return added;
    }

    /**
     * Position of a track added to a set: before its first track for playlist add position 0,
     * else after its last.
     */
    private static String addedPosition() {
        return MusicPreference.getInstance().getPlaylistAddPosition() == 0
                ? "COALESCE(MIN(position), 1) - 1" : "COALESCE(MAX(position), 0) + 1";
    }

    /**
     * Replaces the track list of a set (a playlist, favourites or the play queue -9) with these
     * tracks in this order.
     */
    public void updateSetMusics(List<Music> musics, int setId) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete("set_music", "set_id = ?", new String[]{String.valueOf(setId)});
            int position = 1;
            for (Music music : musics) {
                ContentValues values = new ContentValues();
                values.put("set_id", setId);
                values.put("music_id", music.getId());
                values.put("position", position++);
                db.insert("set_music", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed();
    }

    /** Hides or shows the folder of a folder set (-6 or -14). */
    public void setFolderHidden(MusicSet set, boolean hidden) {
        hideMusicSets(Collections.singletonList(set), hidden);
    }

    /** Hides or shows the folders of folder sets; tracks in hidden folders leave every list. */
    public void hideMusicSets(List<MusicSet> sets, boolean hidden) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (MusicSet set : sets) {
                String folder = folderOf(set);
                if (folder == null) continue;
                if (hidden) {
                    ContentValues values = new ContentValues();
                    values.put("path", folder);
                    db.insertWithOnConflict("hidden_folder", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    db.delete("hidden_folder", "path = ?", new String[]{folder});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed();
    }

    // ---------------------------------------------------------------- artwork

    /** Stores a chosen artwork picture for one track (null clears it). */
    public void updateMusicArtwork(Music music, String artworkPath) {
        ContentValues values = new ContentValues();
        values.put("artwork", artworkPath);
        db().update("music", values, "_id = ?", new String[]{String.valueOf(music.getId())});
        music.setArtwork(artworkPath);
    }

    /**
     * Stores a chosen artwork picture for a set. With {@code applyAll} every track of the set gets
     * it as well.
     */
    public void updateMusicSetArtwork(MusicSet set, String artworkPath, boolean applyAll) {
        SQLiteDatabase db = db();
        ContentValues values = new ContentValues();
        values.put("artwork", artworkPath);
        if (set.getId() >= 1) {
            db.update("music_set", values, "_id = ?", new String[]{String.valueOf(set.getId())});
        } else {
            values.put("type", set.getId());
            values.put("name", set.getName());
            db.insertWithOnConflict("set_artwork", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        set.setAlbumNetPath(artworkPath);
        if (applyAll) {
            for (Music music : getMusicList(set)) {
                updateMusicArtwork(music, artworkPath);
            }
        }
    }

    /**
     * The artwork picture chosen for a grouped set (-4 artist, -5 album, -6 folder, -8 genre) by
     * name, else, for an album, one chosen for any of its tracks; null when there is none.
     */
    public String findArtwork(int type, String name) {
        String[] args = name != null ? new String[]{String.valueOf(type), name} : new String[]{String.valueOf(type)};
        try (Cursor c = db().rawQuery("SELECT artwork FROM set_artwork WHERE type = ? AND name IS "
                + (name != null ? "?" : "NULL"), args)) {
            if (c.moveToFirst() && c.getString(0) != null) {
                return c.getString(0);
            }
        }
        if (type == -5) {
            try (Cursor c = db().rawQuery("SELECT artwork FROM music WHERE album IS " + (name != null ? "?" : "NULL")
                    + " AND artwork IS NOT NULL LIMIT 1", name != null ? new String[]{name} : null)) {
                if (c.moveToFirst()) {
                    return c.getString(0);
                }
            }
        }
        return null;
    }

    /** Whether any track or set still uses this artwork picture. */
    public boolean isArtworkInUse(String artworkPath) {
        String[] args = {artworkPath, artworkPath, artworkPath};
        return countQuery("SELECT (SELECT COUNT(*) FROM music WHERE artwork = ?)"
                + " + (SELECT COUNT(*) FROM music_set WHERE artwork = ?)"
                + " + (SELECT COUNT(*) FROM set_artwork WHERE artwork = ?)", args) > 0;
    }

    /**
     * Copies the library database to target, for restoreDatabase later. Returns whether the file
     * could be copied.
     */
    public synchronized boolean backupDatabase(File target) {
        // Moves the changes still in the write-ahead log, if the database keeps one, into the
        // database file.
        try (Cursor c = db().rawQuery("PRAGMA wal_checkpoint(FULL)", null)) {
            c.moveToFirst();
        }
        return FileUtils.copy(context.getDatabasePath(LibraryDbHelper.NAME), target);
    }

    /**
     * Replaces the library database (playlists, favourites, play counts, hidden folders ...) with
     * backup, a copy of an earlier database file. The restored copy is brought up to date with
     * the media library on next use. Returns whether the file could be copied.
     */
    public synchronized boolean restoreDatabase(File backup) {
        File target = context.getDatabasePath(LibraryDbHelper.NAME);
        helper.close();
        if (!FileUtils.copy(backup, target)) {
            return false;
        }
        // Leftover journal files of the replaced database would be replayed onto the backup.
        new File(target.getPath() + "-journal").delete();
        new File(target.getPath() + "-wal").delete();
        new File(target.getPath() + "-shm").delete();
        countCache.clear();
        stale = true;
        return true;
    }

    // ---------------------------------------------------------------- database

    /** The library database: tracks, sets, set contents, hidden folders and set artwork. */
    private static class LibraryDbHelper extends SQLiteOpenHelper {

        static final String NAME = "music_library.db";

        LibraryDbHelper(Context context) {
            super(context, NAME, null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE music (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_id INTEGER DEFAULT 0,"
                    + " path TEXT UNIQUE, folder TEXT, title TEXT, artist TEXT, album TEXT,"
                    + " album_id INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, size INTEGER DEFAULT 0,"
                    + " date_added INTEGER DEFAULT 0, date_modified INTEGER DEFAULT 0, year INTEGER DEFAULT 0,"
                    + " genre TEXT, bitrate INTEGER DEFAULT -1, sample_rate INTEGER DEFAULT -1,"
                    + " lyric_offset INTEGER DEFAULT 0, play_count INTEGER DEFAULT 0,"
                    + " last_play_time INTEGER DEFAULT 0, state INTEGER DEFAULT 1,"
                    + " delete_state INTEGER DEFAULT 0, delete_time INTEGER DEFAULT 0,"
                    + " hidden INTEGER DEFAULT 0, dislike INTEGER DEFAULT 0, artwork TEXT, track INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE music_set (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                    + " sort_order INTEGER DEFAULT 0, artwork TEXT)");
            // Row 1 is the favourites set, so playlists made by the user get ids from 2.
            db.execSQL("INSERT INTO music_set (_id, name, sort_order) VALUES (1, NULL, 0)");
            db.execSQL("CREATE TABLE set_music (set_id INTEGER, music_id INTEGER, position INTEGER)");
            db.execSQL("CREATE INDEX set_music_set ON set_music (set_id, position)");
            db.execSQL("CREATE TABLE hidden_folder (path TEXT PRIMARY KEY)");
            db.execSQL("CREATE TABLE set_artwork (type INTEGER, name TEXT, artwork TEXT, PRIMARY KEY (type, name))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (String table : new String[]{"music", "music_set", "set_music", "hidden_folder", "set_artwork"}) {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
            onCreate(db);
        }
    }
}
