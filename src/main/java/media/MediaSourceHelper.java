package media;

import android.content.ContentUris;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.IOException;

import util.AppHolder;

/**
 * Points the platform's media readers at a media item: its file when the app may read it,
 * otherwise its media library entry (under scoped storage plain paths may be closed to the app).
 */
public final class MediaSourceHelper {

    private MediaSourceHelper() {
    }

    public static void setExtractorSource(MediaExtractor extractor, MediaItem item) throws IOException {
        Uri uri = getLibraryUri(item);
        if (uri != null) {
            extractor.setDataSource(AppHolder.getInstance().getApplication(), uri, null);
        } else {
            extractor.setDataSource(item.getPath());
        }
    }

    public static void setRetrieverSource(MediaMetadataRetriever retriever, MediaItem item) {
        Uri uri = getLibraryUri(item);
        if (uri != null) {
            retriever.setDataSource(AppHolder.getInstance().getApplication(), uri);
        } else {
            retriever.setDataSource(item.getPath());
        }
    }

    /**
     * The media library uri to read item through, or null when its file can be read directly
     * (or it has no library entry).
     */
    private static Uri getLibraryUri(MediaItem item) {
        String path = item.getPath();
        if (path != null && new File(path).canRead()) {
            return null;
        }
        if (item.getId() <= 0 || item.isHidden()) {
            return null;
        }
        Uri base = item.isAudio() ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(base, item.getId());
    }
}
