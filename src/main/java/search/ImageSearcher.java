package search;

import android.os.Handler;
import android.os.Looper;

import executor.ThreadPool;

/**
 * Looks for pictures that match a keyword. start() runs the search on a background thread and
 * hands the result to the listener on the main thread; after cancel() no result is handed over.
 */
public abstract class ImageSearcher {

    public interface SearchListener {
        void onResult(SearchResult result);
    }

    private volatile boolean cancelled;
    private SearchListener listener;

    /** The page the pictures come from, shown to the user as a link. */
    public abstract String getSourceUrl();

    /** Runs the search itself; called on a background thread. */
    protected abstract SearchResult search();

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public void start() {
        ThreadPool.getInstance().execute(() -> {
            final SearchResult result = search();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!cancelled && listener != null) {
                    listener.onResult(result);
                }
            });
        });
    }

    public void cancel() {
        cancelled = true;
    }

    protected boolean isCancelled() {
        return cancelled;
    }
}
