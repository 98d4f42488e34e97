package sort;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import format.MediaNameFormatter;

/**
 * The order of a media list. Lists of played or hidden items (set ids -2 recently played and -14
 * hidden) show the latest first; other lists go by title.
 */
public final class ListSorter {
    private final Comparator<MediaItem> comparator;

    private ListSorter(Comparator<MediaItem> comparator) {
        this.comparator = comparator;
    }

    /**
     * The sorter for the set setId of mediaType (0 audio, 1 video; both sort alike).
     */
    public static ListSorter create(int mediaType, int setId) {
        if (setId == -2) {
            return new ListSorter((a, b) -> Long.compare(b.getRecentPlayTime(), a.getRecentPlayTime()));
        }
        if (setId == -14) {
            return new ListSorter((a, b) -> Long.compare(b.getDate(), a.getDate()));
        }
        return new ListSorter((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(
                MediaNameFormatter.getTitle(a), MediaNameFormatter.getTitle(b)));
    }

    public void sort(List<MediaItem> items) {
        Collections.sort(items, comparator);
    }
}
