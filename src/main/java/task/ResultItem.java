package task;

import android.net.Uri;

/**
 * The data a {@link TaskItem} works on: a file path, optionally the path it moves to, and its
 * media store address.
 */
public interface ResultItem {

    String getPath();

    /** The item's media store uri for the given media type (0 audio, 1 video), or null. */
    Uri getUri(int mediaType);

    /** The path the file moves to; null for items that are not moved. */
    default String getNewPath() {
        return null;
    }
}
