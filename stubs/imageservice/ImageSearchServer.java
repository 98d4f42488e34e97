// Stand-in for the online cover-picture search service that the album picture screen asks for
// pictures (a server, not part of the app). It runs beside the app on this machine and searches
// the pictures in one folder by file name.
package imageservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A small HTTP server for a folder of pictures (jpg, jpeg, png, gif, webp, bmp):
 * <ul>
 * <li>{@code GET /search?q=<keyword>} answers a JSON array with the URLs of the pictures whose file
 * names hold every word of the keyword, case ignored, sorted by file name;</li>
 * <li>{@code GET /image/<file name>} answers the bytes of that picture.</li>
 * </ul>
 * The URLs use the host the request was sent to, so they work for whoever asked. The folder is
 * looked at again on every request.
 * <p>
 * Run it with {@code java -cp target/classes imageservice.ImageSearchServer <folder> [port]}; without
 * arguments the folder comes from the system property {@code musicplayer.image.dir} and the port
 * from {@code musicplayer.image.port} (default 8765). The app finds it through its setting
 * {@code musicplayer.image.service} (default {@code http://127.0.0.1:8765}).
 */
public class ImageSearchServer {
    /** System property naming the picture folder when main() gets no argument. */
    public static final String DIR_PROPERTY = "musicplayer.image.dir";
    /** System property holding the port when main() gets no second argument. */
    public static final String PORT_PROPERTY = "musicplayer.image.port";
    public static final int DEFAULT_PORT = 8765;

    private static final List<String> IMAGE_EXT = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");

    private final File dir;
    protected final HttpServer server;

    /** Binds to the port on the loopback address only; port 0 picks a free one. */
    public ImageSearchServer(File dir, int port) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/search", this::handleSearch);
        server.createContext("/image/", this::handleImage);
    }

    public static void main(String[] args) throws IOException {
        String dir = args.length > 0 ? args[0] : System.getProperty(DIR_PROPERTY);
        if (dir == null) {
            System.err.println("usage: ImageSearchServer <picture folder> [port]  (or -D" + DIR_PROPERTY + "=<folder>)");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
        ImageSearchServer server = new ImageSearchServer(new File(dir), port);
        server.start();
        System.out.println("Serving pictures of " + new File(dir).getAbsolutePath() + " on port " + server.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The port the server listens on, useful when it was created with port 0. */
    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handleSearch(HttpExchange exchange) throws IOException {
        String keyword = getParameter(exchange.getRequestURI(), "q");
        List<String> words = new ArrayList<>();
        for (String word : (keyword == null ? "" : keyword).toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        List<File> found = new ArrayList<>();
        if (!words.isEmpty()) {
            for (File file : listPictures()) {
                String name = file.getName().toLowerCase(Locale.ROOT);
                boolean matches = true;
                for (String word : words) {
                    matches &= name.contains(word);
                }
                if (matches) {
                    found.add(file);
                }
            }
        }
        sendUrls(exchange, found);
    }

    /** Answers a JSON array with the URLs of these pictures. */
    protected void sendUrls(HttpExchange exchange, List<File> pictures) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + getPort();
        }
        StringBuilder json = new StringBuilder("[");
        for (File file : pictures) {
            if (json.length() > 1) {
                json.append(',');
            }
            appendJsonString(json, toUrl(host, file.getName()));
        }
        json.append(']');
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/image/".length());
        for (File file : listPictures()) {
            if (file.getName().equals(name)) {
                send(exchange, 200, getContentType(name), Files.readAllBytes(file.toPath()));
                return;
            }
        }
        send(exchange, 404, "text/plain; charset=utf-8", "no such picture".getBytes(StandardCharsets.UTF_8));
    }

    protected List<File> listPictures() {
        List<File> pictures = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && IMAGE_EXT.contains(getExtension(file.getName()))) {
                    pictures.add(file);
                }
            }
        }
        return pictures;
    }

    private static String toUrl(String host, String name) {
        try {
            return new URI("http", host, "/image/" + name, null, null).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The decoded value of a query parameter, or null. */
    private static String getParameter(URI uri, String key) {
        String query = uri.getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(key)) {
                return eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String getContentType(String name) {
        String ext = getExtension(name);
        return "image/" + (ext.equals("jpg") ? "jpeg" : ext);
    }

    private static void appendJsonString(StringBuilder out, String value) {
        out.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        out.append('"');
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
