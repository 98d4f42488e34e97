package mediastore;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.AppHolder;

/**
 * Reads and changes the device's media library (MediaStore) for the video side. Media type 1 is
 * video (MediaStore.Video), 0 is audio (MediaStore.Audio). All methods do I/O; call them off the
 * main thread.
 */
public class MediaFileManager {

    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.ALBUM
    };

    private static final String[] AUDIO_PROJECTION = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.YEAR,
            MediaStore.Audio.Media.DATE_MODIFIED
    };

    private static ContentResolver resolver() {
        return AppHolder.getInstance().getApplication().getContentResolver();
    }

    private static Uri uriOf(int mediaType) {
        return mediaType == 1 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    /** Number of videos in the device's media library. */
    public static int getVideoCount() {
        try (Cursor c = resolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, null, null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    /**
     * The items of a set. Hidden items (set -14) live outside the media library, so that set is
     * empty here; any other set gives every item of the media type. With {@code sortByTitle} the
     * items are sorted by title, otherwise they keep the media library's order.
     */
    public static List<MediaItem> queryMediaItems(int mediaType, MediaSet set, boolean sortByTitle) {
        if (set != null && set.getId() == -14) {
            return new ArrayList<>();
        }
        List<MediaItem> items = query(mediaType);
        if (sortByTitle) {
            Collections.sort(items, (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(
                    a.getTitle() == null ? "" : a.getTitle(), b.getTitle() == null ? "" : b.getTitle()));
        }
        return items;
    }

    /** The items of the media type inside a folder or any folder below it. */
    public static List<MediaItem> queryByFolder(int mediaType, String folder) {
        String prefix = folder.endsWith("/") ? folder : folder + "/";
        List<MediaItem> result = new ArrayList<>();
        for (MediaItem item : query(mediaType)) {
            if (item.getPath() != null && item.getPath().startsWith(prefix)) {
                result.add(item);
            }
        }
        return result;
    }

    private static List<MediaItem> query(int mediaType) {
        List<MediaItem> items = new ArrayList<>();
        String[] projection = mediaType == 1 ? VIDEO_PROJECTION : AUDIO_PROJECTION;
        try (Cursor c = resolver().query(uriOf(mediaType), projection, null, null, MediaStore.MediaColumns._ID)) {
            if (c == null) {
                return items;
            }
            while (c.moveToNext()) {
                MediaItem item = MediaItem.create(mediaType);
                item.setId(c.getInt(0));
                item.setPath(c.getString(1));
                item.setTitle(c.getString(2) != null ? c.getString(2) : new File(c.getString(1)).getName());
                item.setDuration(c.getInt(3));
                item.setSize(c.getLong(4));
                if (mediaType == 1) {
                    item.setWidth(c.getInt(5));
                    item.setHeight(c.getInt(6));
                    long taken = c.getLong(7);
                    item.setDateTaken(taken > 0 ? taken : c.getLong(8) * 1000L);
                    item.setArtist(c.getString(9));
                    item.setAlbum(c.getString(10));
                } else {
                    item.setArtist(c.getString(5));
                    item.setAlbum(c.getString(6));
                    item.setAlbumId(c.getLong(7));
                    item.setYear(c.getInt(8));
                    item.setDateTaken(c.getLong(9) * 1000L);
                }
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Removes items from the media library. With {@code filesHandled} false their files are
     * deleted as well; true means the files were already deleted or moved by the caller.
     */
    public static void deleteItems(List<MediaItem> items, boolean filesHandled) {
        for (MediaItem item : items) {
            if (item.getPath() == null) continue;
            if (!filesHandled) {
                new File(item.getPath()).delete();
            }
            resolver().delete(uriOf(item.isVideo() ? 1 : 0), MediaStore.MediaColumns.DATA + " = ?",
                    new String[]{item.getPath()});
        }
    }

    /** Adds items (files already in place, such as unhidden videos) to the media library. */
    public static void insertItems(List<MediaItem> items) {
        for (MediaItem item : items) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, item.getPath());
            values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
            values.put(MediaStore.MediaColumns.SIZE, item.getSize());
            values.put(MediaStore.MediaColumns.DURATION, item.getDuration());
            resolver().insert(uriOf(item.isVideo() ? 1 : 0), values);
        }
    }

    /** Saves the path and title of items, found by their media library id. */
    public static void updateItems(List<MediaItem> items) {
        for (MediaItem item : items) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, item.getPath());
            values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
            resolver().update(uriOf(item.isVideo() ? 1 : 0), values, MediaStore.MediaColumns._ID + " = ?",
                    new String[]{String.valueOf(item.getId())});
        }
    }

    /** Records that an item's file now lives at {@code newPath}. */
    public static void updatePath(MediaItem item, String newPath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, newPath);
        resolver().update(uriOf(item.isVideo() ? 1 : 0), values, MediaStore.MediaColumns.DATA + " = ?",
                new String[]{item.getPath()});
    }
}
