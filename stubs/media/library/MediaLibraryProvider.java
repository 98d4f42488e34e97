// Stand-in for the phone's MediaStore provider (authority "media"), which is part of the device,
// not of this app. It answers the audio and video queries the app makes with the standard
// MediaStore columns, built from the media files found in one folder of this machine.
package media.library;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves content://media/external/audio/media and content://media/external/video/media (and
 * single rows below them by id, and the genres of one song below its row) from the media files in
 * a folder, and content://media/external/file (the files collection, with each file's
 * {@code media_type}) from all its files.
 * <p>
 * The folder is the one named by the system property {@code musicplayer.media.dir}; without it,
 * the device's external storage directory ({@link Environment#getExternalStorageDirectory()}).
 * The folder is searched with its sub-folders, skipping folders that hold a ".nomedia" file and
 * folders whose name starts with a dot. Audio files are wav, mp3, ogg, oga, m4a, aac, flac, amr,
 * opus; video files are mp4, m4v, 3gp, mkv, webm, avi, mov.
 * <p>
 * Titles, artists, albums, genres, years, track numbers, durations and video sizes are read from
 * the files themselves ({@link MediaTagReader}); a file without a title tag gets its file name
 * without extension. Every query looks at the folder again, so files added or removed are seen on
 * the next query; files whose size and time are unchanged are not read again. Ids stay the same
 * for a file while the provider lives.
 * <p>
 * The rows are put in an in-memory SQLite table per query, so projections, selections (with
 * selection arguments) and sort orders work as SQL, and unknown columns fail as on a device.
 * delete() deletes the matching files; update() with a new {@code _data} moves the file there
 * (or, when the caller already moved it, keeps the id for the new path) and a new {@code title}
 * overrides the one read from the file; insert() returns the row of an existing file, or, given
 * {@code _display_name} and {@code relative_path} instead of {@code _data}, creates a new empty file
 * there below the folder, which openFile() then opens for writing. Changes are announced through
 * ContentResolver.notifyChange.
 */
public class MediaLibraryProvider extends ContentProvider {

    /** System property naming the folder that holds the media files. */
    public static final String DIR_PROPERTY = "musicplayer.media.dir";

    private static final String AUDIO = "audio";
    private static final String VIDEO = "video";
    private static final String FILE = "file";

    private static final List<String> AUDIO_EXT = Arrays.asList("wav", "mp3", "ogg", "oga", "m4a", "aac", "flac", "amr", "opus");
    private static final List<String> VIDEO_EXT = Arrays.asList("mp4", "m4v", "3gp", "mkv", "webm", "avi", "mov");

    private static final String[] AUDIO_COLUMNS = {"_id", "_data", "_display_name", "title", "artist", "album",
            "album_id", "artist_id", "album_artist", "genre", "year", "track", "duration", "_size", "date_added",
            "date_modified", "mime_type", "is_music", "bucket_display_name", "relative_path"};
    private static final String[] VIDEO_COLUMNS = {"_id", "_data", "_display_name", "title", "artist", "album",
            "duration", "_size", "width", "height", "resolution", "datetaken", "date_added", "date_modified",
            "mime_type", "bucket_display_name", "relative_path"};
    /** The files collection holds the columns of both, and the kind of each file. */
    private static final String[] FILE_COLUMNS = {"_id", "_data", "_display_name", "title", "artist", "album",
            "album_id", "artist_id", "album_artist", "genre", "year", "track", "duration", "_size", "width", "height",
            "resolution", "datetaken", "date_added", "date_modified", "mime_type", "is_music", "media_type",
            "bucket_display_name", "relative_path"};

    private static final List<String> TEXT_COLUMNS = Arrays.asList("_data", "_display_name", "title", "artist",
            "album", "album_artist", "genre", "mime_type", "resolution", "bucket_display_name", "relative_path");

    /** What was read from one file, kept until its size or time changes. */
    private static class Entry {
        long length;
        long modified;
        MediaTagReader.Tags tags;
    }

    private final Map<String, Entry> entries = new HashMap<>();
    private final Map<String, Long> ids = new HashMap<>();
    private final Map<String, Long> albumIds = new HashMap<>();
    private final Map<String, Long> artistIds = new HashMap<>();
    private final Map<String, String> titleOverrides = new HashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        // Apps that read the media library before this provider came up are told to read again.
        getContext().getContentResolver().notifyChange(Uri.parse("content://media/external/audio/media"), null);
        getContext().getContentResolver().notifyChange(Uri.parse("content://media/external/video/media"), null);
        return true;
    }

    /** The folder the media files are read from. */
    public static File getMediaDir() {
        String dir = System.getProperty(DIR_PROPERTY);
        return dir != null && !dir.isEmpty() ? new File(dir) : Environment.getExternalStorageDirectory();
    }

    private static String kindOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 2 && FILE.equals(segments.get(1))) return FILE;
        if (segments.size() >= 3 && "media".equals(segments.get(2))) {
            if (AUDIO.equals(segments.get(1))) return AUDIO;
            if (VIDEO.equals(segments.get(1))) return VIDEO;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /** The row id of content://media/external/audio/media/123 (or .../file/123), or -1 for the whole table. */
    private static long rowIdOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        int at = FILE.equals(kindOf(uri)) ? 2 : 3;
        return segments.size() > at ? Long.parseLong(segments.get(at)) : -1;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String kind = kindOf(uri);
        SQLiteDatabase db = buildTable(kind);
        long rowId = rowIdOf(uri);
        if (rowId >= 0) {
            selection = selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
            String[] args = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
            args[args.length - 1] = String.valueOf(rowId);
            selectionArgs = args;
        }
        Cursor cursor;
        try {
            // content://media/external/audio/media/123/genres (MediaStore.Audio.Genres.getContentUriForAudioId)
            // lists the genres of one song: its genre tag, as "name".
            boolean genres = uri.getPathSegments().size() == 5 && "genres".equals(uri.getPathSegments().get(4));
            cursor = db.query(genres ? "(SELECT _id, genre AS name FROM audio WHERE genre IS NOT NULL AND genre != '')" : kind,
                    projection, selection, selectionArgs, null, null, sortOrder);
        } catch (RuntimeException e) {
            db.close();
            throw e;
        }
        // The rows are copied out, so the in-memory database can be closed.
        MatrixCursor copy = new MatrixCursor(cursor.getColumnNames(), cursor.getCount());
        while (cursor.moveToNext()) {
            Object[] row = new Object[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        row[i] = cursor.getLong(i);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        row[i] = cursor.getDouble(i);
                        break;
                    case Cursor.FIELD_TYPE_NULL:
                        row[i] = null;
                        break;
                    default:
                        row[i] = cursor.getString(i);
                        break;
                }
            }
            copy.addRow(row);
        }
        cursor.close();
        db.close();
        copy.setNotificationUri(getContext().getContentResolver(), uri);
        return copy;
    }

    @Override
    public String getType(Uri uri) {
        String kind = kindOf(uri);
        if (FILE.equals(kind) && rowIdOf(uri) >= 0) {
            String path = pathOf(rowIdOf(uri));
            return path == null ? null : mimeOf(new File(path));
        }
        return (rowIdOf(uri) >= 0 ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + kind;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String kind = kindOf(uri);
        String path = values != null ? values.getAsString("_data") : null;
        if (path == null && values != null && values.getAsString("_display_name") != null) {
            path = createFile(values.getAsString("relative_path"), values.getAsString("_display_name"), kind);
        }
        if (path == null || !new File(path).isFile() || !kind.equals(kindOfFile(new File(path)))) {
            return null;
        }
        if (values.getAsString("title") != null) {
            titleOverrides.put(path, values.getAsString("title"));
        }
        long id = idOf(path);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> paths = matchingPaths(uri, selection, selectionArgs);
        int count = 0;
        for (String path : paths) {
            if (new File(path).delete()) {
                entries.remove(path);
                ids.remove(path);
                titleOverrides.remove(path);
                count++;
            }
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> paths = matchingPaths(uri, selection, selectionArgs);
        String newPath = values.getAsString("_data");
        String newTitle = values.getAsString("title");
        int count = 0;
        for (String path : paths) {
            String target = path;
            if (newPath != null && !newPath.equals(path)) {
                File from = new File(path);
                File to = new File(newPath);
                if (!to.exists() && !from.renameTo(to)) {
                    continue;
                }
                Long id = ids.remove(path);
                if (id != null) ids.put(newPath, id);
                String title = titleOverrides.remove(path);
                if (title != null) titleOverrides.put(newPath, title);
                entries.remove(path);
                target = newPath;
            }
            if (newTitle != null) {
                titleOverrides.put(target, newTitle);
            }
            count++;
        }
        // A path given by the caller after it moved the file itself matches no row any more;
        // such an update is answered for the file at its new place.
        if (count == 0 && newPath != null && new File(newPath).isFile()) {
            if (newTitle != null) titleOverrides.put(newPath, newTitle);
            idOf(newPath);
            count = 1;
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = pathOf(rowIdOf(uri));
        if (path == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    private synchronized String pathOf(long rowId) {
        for (Map.Entry<String, Long> entry : ids.entrySet()) {
            if (entry.getValue() == rowId) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Creates a new empty file of the given kind at {@code relativePath/name} below the folder, as
     * the media library does for an entry an app is about to write; returns its path, or null when
     * the name is taken or of another kind.
     */
    private static String createFile(String relativePath, String name, String kind) {
        File file = new File(new File(getMediaDir(), relativePath == null ? "" : relativePath), name);
        if (!kind.equals(kindOfFile(file))) {
            return null;
        }
        try {
            file.getParentFile().mkdirs();
            return file.createNewFile() ? file.getPath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    private List<String> matchingPaths(Uri uri, String selection, String[] selectionArgs) {
        List<String> paths = new ArrayList<>();
        try (Cursor c = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        }
        return paths;
    }

    // ---------------------------------------------------------------- the table

    private long idOf(String path) {
        Long id = ids.get(path);
        if (id == null) {
            id = nextId++;
            ids.put(path, id);
        }
        return id;
    }

    private static long keyId(Map<String, Long> map, String key) {
        Long id = map.get(key);
        if (id == null) {
            id = (long) map.size() + 1;
            map.put(key, id);
        }
        return id;
    }

    private static String extensionOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String kindOfFile(File file) {
        String ext = extensionOf(file);
        if (AUDIO_EXT.contains(ext)) return AUDIO;
        if (VIDEO_EXT.contains(ext)) return VIDEO;
        return null;
    }

    private static String mimeOf(File file) {
        switch (extensionOf(file)) {
            case "wav": return "audio/x-wav";
            case "mp3": return "audio/mpeg";
            case "ogg":
            case "oga": return "audio/ogg";
            case "m4a": return "audio/mp4";
            case "aac": return "audio/aac";
            case "flac": return "audio/flac";
            case "amr": return "audio/amr";
            case "opus": return "audio/opus";
            case "mp4":
            case "m4v": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "mkv": return "video/x-matroska";
            case "webm": return "video/webm";
            case "avi": return "video/avi";
            case "mov": return "video/quicktime";
            default: return "application/octet-stream";
        }
    }

    /** Lists the media files of one kind (every file for the files collection), sorted by path. */
    private List<File> listFiles(String kind) {
        List<File> files = new ArrayList<>();
        collect(getMediaDir(), kind, files);
        files.sort((a, b) -> a.getPath().compareTo(b.getPath()));
        return files;
    }

    private static void collect(File dir, String kind, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (!child.getName().startsWith(".")) {
                    collect(child, kind, out);
                }
            } else if (FILE.equals(kind) || kind.equals(kindOfFile(child))) {
                out.add(child);
            }
        }
    }

    private MediaTagReader.Tags tagsOf(File file) {
        Entry entry = entries.get(file.getPath());
        if (entry == null || entry.length != file.length() || entry.modified != file.lastModified()) {
            entry = new Entry();
            entry.length = file.length();
            entry.modified = file.lastModified();
            entry.tags = MediaTagReader.read(file);
            entries.put(file.getPath(), entry);
        }
        return entry.tags;
    }

    /** Builds an in-memory table named after the kind holding one row per media file. */
    private SQLiteDatabase buildTable(String kind) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        String[] columns = AUDIO.equals(kind) ? AUDIO_COLUMNS : VIDEO.equals(kind) ? VIDEO_COLUMNS : FILE_COLUMNS;
        StringBuilder create = new StringBuilder("CREATE TABLE ").append(kind).append(" (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) create.append(", ");
            create.append(columns[i]).append(columns[i].equals("_id") ? " INTEGER PRIMARY KEY"
                    : TEXT_COLUMNS.contains(columns[i]) ? " TEXT" : " INTEGER");
        }
        db.execSQL(create.append(")").toString());
        File root = getMediaDir();
        for (File file : listFiles(kind)) {
            MediaTagReader.Tags tags = tagsOf(file);
            String path = file.getPath();
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String title = titleOverrides.containsKey(path) ? titleOverrides.get(path)
                    : tags.title != null ? tags.title : (dot > 0 ? name.substring(0, dot) : name);
            String artist = tags.artist != null ? tags.artist : "<unknown>";
            String album = tags.album != null ? tags.album : file.getParentFile().getName();
            long seconds = file.lastModified() / 1000L;
            String fileKind = kindOfFile(file);
            ContentValues v = new ContentValues();
            v.put("_id", idOf(path));
            v.put("_data", path);
            v.put("_display_name", name);
            v.put("title", title);
            v.put("artist", artist);
            v.put("album", album);
            v.put("duration", tags.durationMs);
            v.put("_size", file.length());
            v.put("date_added", seconds);
            v.put("date_modified", seconds);
            v.put("mime_type", mimeOf(file));
            v.put("bucket_display_name", file.getParentFile().getName());
            v.put("relative_path", relativeDir(root, file));
            if (FILE.equals(kind)) {
                v.put("media_type", AUDIO.equals(fileKind) ? 2 : VIDEO.equals(fileKind) ? 3 : 0);
            }
            if (AUDIO.equals(fileKind)) {
                v.put("album_id", keyId(albumIds, album));
                v.put("artist_id", keyId(artistIds, artist));
                v.put("album_artist", tags.artist);
                v.put("genre", tags.genre);
                v.put("year", tags.year);
                v.put("track", tags.track);
                v.put("is_music", 1);
            } else if (VIDEO.equals(fileKind)) {
                v.put("width", tags.width);
                v.put("height", tags.height);
                v.put("resolution", tags.width > 0 ? tags.width + "x" + tags.height : null);
                v.put("datetaken", file.lastModified());
            }
            db.insert(kind, null, v);
        }
        return db;
    }

    private static String relativeDir(File root, File file) {
        String parent = file.getParentFile().getPath();
        String base = root.getPath();
        if (parent.startsWith(base)) {
            String rel = parent.substring(base.length());
            if (rel.startsWith("/")) rel = rel.substring(1);
            return rel.isEmpty() ? "" : rel + "/";
        }
        return parent + "/";
    }
}
