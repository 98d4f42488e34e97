package model;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.mediaplayer.entity.MediaItem;

import task.ResultItem;

/**
 * A media item as the data of a file task: its file, the path it moves to (for rename, hide and
 * unhide; null for a delete) and its media library address.
 */
public class MediaItemData implements ResultItem {
    private final MediaItem mediaItem;
    private final String newPath;

    public MediaItemData(MediaItem mediaItem) {
        this(mediaItem, null);
    }

    public MediaItemData(MediaItem mediaItem, String newPath) {
        this.mediaItem = mediaItem;
        this.newPath = newPath;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    @Override
    public String getPath() {
        return mediaItem.getPath();
    }

    @Override
    public String getNewPath() {
        return newPath;
    }

    /**
     * The item's media library uri for mediaType (0 audio, 1 video), or null for an item the
     * library does not hold (no id, or a hidden item).
     */
    @Override
    public Uri getUri(int mediaType) {
        if (mediaItem.getId() <= 0 || mediaItem.isHidden()) {
            return null;
        }
        Uri base = mediaType == 0 ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(base, mediaItem.getId());
    }
}
