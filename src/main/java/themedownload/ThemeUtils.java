package themedownload;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import downloader.DownloadListener;
import downloader.DownloadManager;
import search.NetImageSearcher;
import util.AppHolder;

/**
 * Asks the online theme service for its themes, downloads their pictures into the app's files and
 * tells their state. Themes without a URL have nothing to download and count as ready.
 * <p>
 * The service's base URL is read from the system property {@code musicplayer.theme.service}
 * (default {@code http://127.0.0.1:8766}, a service on this machine). The list is
 * {@code GET <base>/themes}, answered with a JSON array of picture URLs, one theme each.
 */
public final class ThemeUtils {

    /** System property holding the base URL of the theme service. */
    public static final String SERVICE_PROPERTY = "musicplayer.theme.service";
    private static final String DEFAULT_SERVICE = "http://127.0.0.1:8766";

    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_READY = 3;

    private ThemeUtils() {
    }

    /**
     * Starts downloading the picture at url into its cache file; the listener hears of it.
     */
    public static void download(String url, DownloadListener listener) {
        DownloadManager.addListener(url, listener);
        DownloadManager.download(url, new File(getCachePath(url)));
    }

    /**
     * Where the picture downloaded from url is kept: a file under the app's "theme" folder named
     * after the URL, keeping its extension.
     */
    public static String getCachePath(String url) {
        File folder = new File(AppHolder.getInstance().getApplication().getFilesDir(), "theme");
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot) : "";
        return new File(folder, Integer.toHexString(url.hashCode()) + extension).getPath();
    }

    /**
     * The picture URLs of the themes the service offers; none when it can't be reached. Runs off
     * the UI thread.
     */
    public static List<String> loadThemeUrls() {
        List<String> urls = null;
        String service = System.getProperty(SERVICE_PROPERTY, DEFAULT_SERVICE);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(service.replaceAll("/$", "") + "/themes").openConnection();
            urls = NetImageSearcher.readUrls(connection);
        } catch (IOException | JSONException e) {
            // The service can't be reached: it offers no themes.
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return urls != null ? urls : new ArrayList<>();
    }

    public static int getDownloadState(String url) {
        if (url == null) {
            return STATE_READY;
        }
        if (DownloadManager.isRunning(url)) {
            return STATE_DOWNLOADING;
        }
        return new File(getCachePath(url)).exists() ? STATE_READY : STATE_NONE;
    }
}
