package deletion;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.music.entity.Music;

import task.ResultItem;
import util.AppHolder;

/**
 * A song as the data of a file task item: the task works on its file, and the song stays at hand
 * for the callbacks (task.getData().getMusic()).
 */
public class MusicResultItem implements ResultItem {
    private final Music music;

    public MusicResultItem(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }

    @Override
    public String getPath() {
        return music.getPath();
    }

    /**
     * The song's entry in the device media library, looked up by its path; null when the library
     * does not hold it or the media type is not audio (0).
     */
    @Override
    public Uri getUri(int mediaType) {
        if (mediaType != 0 || music.getPath() == null) {
            return null;
        }
        Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = AppHolder.getInstance().getApplication().getContentResolver().query(base,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?",
                new String[]{music.getPath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(base, cursor.getLong(0));
            }
        }
        return null;
    }
}
