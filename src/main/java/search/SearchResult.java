package search;

import java.util.List;

/**
 * What an {@link ImageSearcher} found: the picture URLs (empty when none) and how the search went.
 */
public class SearchResult {
    /** The service answered; the list holds what it found, which may be nothing. */
    public static final int STATUS_SEARCHED = 0;
    /** The service could not be reached or its answer could not be read. */
    public static final int STATUS_FETCH_FAILED = 1;

    private final List<String> urls;
    private final int status;

    public SearchResult(List<String> urls, int status) {
        this.urls = urls;
        this.status = status;
    }

    public List<String> getUrls() {
        return urls;
    }

    /** One of the STATUS_* values. */
    public int getStatus() {
        return status;
    }
}
