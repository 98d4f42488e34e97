package themedownload;

import java.io.File;

import downloader.DownloadListener;
import downloader.DownloadManager;
import util.AppHolder;

/**
 * Downloads the pictures of online themes into the app's files and tells their state. Themes
 * without a URL have nothing to download and count as ready.
 */
public final class ThemeUtils {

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
