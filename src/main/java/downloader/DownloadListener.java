package downloader;

/**
 * Hears about one download, identified by its URL. Calls arrive on the UI thread.
 */
public interface DownloadListener {

    void onStart(String url);

    void onProgress(String url, long loaded, long total);

    /**
     * state is DownloadManager.RESULT_OK, RESULT_FAILED or RESULT_UNREACHABLE.
     */
    void onComplete(String url, int state);
}
