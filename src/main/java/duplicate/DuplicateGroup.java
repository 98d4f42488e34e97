package duplicate;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

/**
 * Videos whose files have the same fingerprint: the copies of one video. The first item stands
 * for the group in the list.
 */
public class DuplicateGroup {
    private final String fingerprint;
    private final int count;
    private final MediaItem mediaItem;
    private final List<MediaItem> items;

    public DuplicateGroup(String fingerprint, int count, MediaItem mediaItem, List<MediaItem> items) {
        this.fingerprint = fingerprint;
        this.count = count;
        this.mediaItem = mediaItem;
        this.items = items;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    /**
     * The number of copies found.
     */
    public int getCount() {
        return count;
    }

    /**
     * The copy shown for the group.
     */
    public MediaItem getMediaItem() {
        return mediaItem;
    }

    /**
     * All copies, the shown one first.
     */
    public List<MediaItem> getItems() {
        return items;
    }
}
