package player;

import java.util.ArrayList;
import java.util.List;

/**
 * Small list helpers for handing media items to the player and the media library.
 */
public final class MediaSetHelper {

    private MediaSetHelper() {
    }

    /**
     * A new list that holds item; the caller may add to it.
     */
    public static <T> List<T> toList(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }
}
