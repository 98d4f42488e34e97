package manager;

import android.media.MediaScannerConnection;

import playback.PlayHistory;
import util.AppHolder;

/**
 * Tells the rest of the system that files behind the lists came, went or moved: new and moved
 * files are handed to the media scanner, and files that are gone leave the play history.
 */
public final class MediaEventBus {
    private static final MediaEventBus INSTANCE = new MediaEventBus();

    private MediaEventBus() {
    }

    public static MediaEventBus getInstance() {
        return INSTANCE;
    }

    public void notifyAdded(String path) {
        if (path != null) {
            MediaScannerConnection.scanFile(AppHolder.getInstance().getApplication(), new String[]{path}, null, null);
        }
    }

    public void notifyRemoved(String path) {
        if (path != null) {
            PlayHistory.getInstance().remove(path);
        }
    }

    public void notifyRenamed(String oldPath, String newPath) {
        notifyRemoved(oldPath);
        notifyAdded(newPath);
    }
}
