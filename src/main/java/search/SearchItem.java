package search;

/**
 * One entry of a search result or selection list: a track or a music set.
 */
public abstract class SearchItem {

    public abstract boolean isMusic();

    /**
     * The text the entry is listed and sorted by.
     */
    public abstract String getTitle();

    /**
     * Whether the entry contains the filter; the filter is expected in lower case and an empty
     * filter matches everything.
     */
    public abstract boolean matches(String filter);

    static boolean contains(String text, String filter) {
        return text != null && text.toLowerCase().contains(filter);
    }
}
