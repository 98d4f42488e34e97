package search;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks the online cover-picture service for pictures matching a keyword.
 * <p>
 * The service's base URL is read from the system property {@code musicplayer.image.service}
 * (default {@code http://127.0.0.1:8765}, a service on this machine). The search is
 * {@code GET <base>/search?q=<keyword>}, answered with a JSON array of picture URLs.
 */
public class NetImageSearcher extends ImageSearcher {
    /** System property holding the base URL of the picture service. */
    public static final String SERVICE_PROPERTY = "musicplayer.image.service";
    private static final String DEFAULT_SERVICE = "http://127.0.0.1:8765";
    private static final int TIMEOUT = 15000;

    private final String keyword;
    private volatile HttpURLConnection connection;

    public NetImageSearcher(String keyword) {
        this.keyword = keyword;
    }

    private static String getServiceUrl() {
        String url = System.getProperty(SERVICE_PROPERTY, DEFAULT_SERVICE);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** The search address itself, so the link shows what the service answered. */
    @Override
    public String getSourceUrl() {
        return getServiceUrl() + "/search?q=" + Uri.encode(keyword);
    }

    @Override
    protected SearchResult search() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(getSourceUrl()).openConnection();
            connection = conn;
            // A cancel that came before the connection was stored could not close it.
            if (isCancelled()) {
                return new SearchResult(Collections.<String>emptyList(), SearchResult.STATUS_FETCH_FAILED);
            }
            List<String> urls = readUrls(conn);
            return urls != null ? new SearchResult(urls, SearchResult.STATUS_SEARCHED)
                    : new SearchResult(Collections.<String>emptyList(), SearchResult.STATUS_FETCH_FAILED);
        } catch (IOException | JSONException e) {
            return new SearchResult(Collections.<String>emptyList(), SearchResult.STATUS_FETCH_FAILED);
        } finally {
            connection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Also closes a request under way, so the background thread stops waiting for it. */
    @Override
    public void cancel() {
        super.cancel();
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Asks a service for its answer, a JSON array of picture URLs; null when it answers with an
     * error.
     */
    public static List<String> readUrls(HttpURLConnection conn) throws IOException, JSONException {
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        JSONArray array = new JSONArray(readText(conn.getInputStream()));
        List<String> urls = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            urls.add(array.getString(i));
        }
        return urls;
    }

    /** The whole stream as UTF-8 text; closes it. */
    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
