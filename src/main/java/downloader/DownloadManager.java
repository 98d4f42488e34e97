/*
 * Runs each URL's download on its own thread and relays start, progress and completion to that
 * URL's listeners on the main thread. The running set and listener map are static, shared across
 * threads and guarded by the class lock. download claims the URL in running, fetch streams into a
 * ".part" file and renames it when done, and post hands each event to a copy of the listeners
 * registered at delivery time.
 */
package downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Downloads files from URLs (http, https or file) on background threads, one download per URL at a
 * time, and reports to the listeners registered for that URL.
 */
public final class DownloadManager {

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;
    /**
     * The server could not be reached at all.
     */
    public static final int RESULT_UNREACHABLE = 2;

    private static final Map<String, List<DownloadListener>> listeners = new HashMap<>();
    private static final Set<String> running = new HashSet<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    public static synchronized void addListener(String url, DownloadListener listener) {
        List<DownloadListener> list = listeners.get(url);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(url, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * Drops every listener, for example when the screen showing downloads closes. Downloads keep
     * running and their files are still written.
     */
    public static synchronized void release() {
        listeners.clear();
    }

    public static synchronized boolean isRunning(String url) {
        return running.contains(url);
    }

    /**
     * Starts downloading url into target unless it is already being downloaded. The file appears
     * under its name only once it is complete.
     */
    public static void download(String url, File target) {
        synchronized (DownloadManager.class) {
            // add returns false when the URL is already present, so a second request for a running
            // download does nothing.
            if (!running.add(url)) {
                return;
            }
        }
        post(url, listener -> listener.onStart(url));
        new Thread(() -> {
            int result = fetch(url, target);
            // The URL leaves running before onComplete is posted, so a listener calling isRunning
            // from onComplete sees false.
            synchronized (DownloadManager.class) {
                running.remove(url);
            }
            post(url, listener -> listener.onComplete(url, result));
        }, "download").start();
    }

    private static int fetch(String url, File target) {
        File partial = new File(target.getPath() + ".part");
        target.getParentFile().mkdirs();
        try {
            URLConnection connection = new URL(url).openConnection();
            // getContentLength gives -1 when the server sends no length; listeners then get -1 as
            // total.
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[16 * 1024];
                long loaded = 0;
                long reported = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    loaded += count;
                    // Reports after at least 64 KiB since the last report; with full 16 KiB reads,
                    // the first report comes at loaded = 65536.
                    if (loaded - reported >= 64 * 1024) {
                        reported = loaded;
                        // The lambda needs an effectively final copy of the changing counter.
                        long progress = loaded;
                        post(url, listener -> listener.onProgress(url, progress, total));
                    }
                }
            }
            return partial.renameTo(target) ? RESULT_OK : RESULT_FAILED;
        } catch (UnknownHostException | ConnectException e) {
            partial.delete();
            return RESULT_UNREACHABLE;
        } catch (IOException e) {
            partial.delete();
            return RESULT_FAILED;
        }
    }

    private interface Event {
        void deliver(DownloadListener listener);
    }

    private static void post(String url, Event event) {
        mainHandler.post(() -> {
            List<DownloadListener> list;
            synchronized (DownloadManager.class) {
                List<DownloadListener> registered = listeners.get(url);
                // Copying under the lock lets listeners register or release during delivery
                // without changing the list being iterated.
                list = registered == null ? new ArrayList<>() : new ArrayList<>(registered);
            }
            for (DownloadListener listener : list) {
                event.deliver(listener);
            }
        });
    }
}
