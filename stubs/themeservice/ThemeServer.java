// Stand-in for the online theme service that the theme screen asks for downloadable picture
// themes (a server, not part of the app). It runs beside the app on this machine and offers each
// picture of one folder as a theme.
package themeservice;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;

import imageservice.ImageSearchServer;

/**
 * A small HTTP server for a folder of pictures, built on the cover-picture stand-in:
 * <ul>
 * <li>{@code GET /themes} answers a JSON array with the URLs of all pictures of the folder, one
 * theme each, sorted by file name;</li>
 * <li>{@code GET /image/<file name>} answers the bytes of that picture (the theme's download).</li>
 * </ul>
 * The folder is looked at again on every request.
 * <p>
 * Run it with {@code java -cp target/classes themeservice.ThemeServer <folder> [port]}; without
 * arguments the folder comes from the system property {@code musicplayer.theme.dir} and the port
 * from {@code musicplayer.theme.port} (default 8766). The app finds it through its setting
 * {@code musicplayer.theme.service} (default {@code http://127.0.0.1:8766}).
 */
public class ThemeServer extends ImageSearchServer {
    /** System property naming the picture folder when main() gets no argument. */
    public static final String DIR_PROPERTY = "musicplayer.theme.dir";
    /** System property holding the port when main() gets no second argument. */
    public static final String PORT_PROPERTY = "musicplayer.theme.port";
    public static final int DEFAULT_PORT = 8766;

    /** Binds to the port on the loopback address only; port 0 picks a free one. */
    public ThemeServer(File dir, int port) throws IOException {
        super(dir, port);
        server.createContext("/themes", this::handleThemes);
    }

    public static void main(String[] args) throws IOException {
        String dir = args.length > 0 ? args[0] : System.getProperty(DIR_PROPERTY);
        if (dir == null) {
            System.err.println("usage: ThemeServer <picture folder> [port]  (or -D" + DIR_PROPERTY + "=<folder>)");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
        ThemeServer server = new ThemeServer(new File(dir), port);
        server.start();
        System.out.println("Serving themes of " + new File(dir).getAbsolutePath() + " on port " + server.getPort());
    }

    private void handleThemes(HttpExchange exchange) throws IOException {
        sendUrls(exchange, listPictures());
    }
}
