// Stand-in for the data export of the app's free edition, which is another app. The free edition
// shares its playlists and favourites through a content provider "<its package>.dataexport"; this
// provider answers the same query from a file of this machine.
package freeedition;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Serves content://&lt;free package&gt;.dataexport/playlists: one row per song of one of the free
 * edition's playlists, with the columns "playlist" (null for the favourites) and "path".
 * <p>
 * The rows are read from the text file named by the system property
 * {@code musicplayer.free.playlists}, one song a line as "playlist name", a tab and the song's
 * path; a line with an empty name is a favourite. Without the file the free edition shares
 * nothing.
 */
public class DataExportProvider extends ContentProvider {

    /** System property naming the file with the free edition's playlists. */
    public static final String FILE_PROPERTY = "musicplayer.free.playlists";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"playlists".equals(uri.getLastPathSegment())) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String[] columns = projection != null ? projection : new String[]{"playlist", "path"};
        MatrixCursor cursor = new MatrixCursor(columns);
        String file = System.getProperty(FILE_PROPERTY);
        if (file == null) {
            return cursor;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab < 0) {
                    continue;
                }
                String playlist = tab == 0 ? null : line.substring(0, tab);
                String path = line.substring(tab + 1);
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    if ("playlist".equals(columns[i])) {
                        row[i] = playlist;
                    } else if ("path".equals(columns[i])) {
                        row[i] = path;
                    } else {
                        throw new IllegalArgumentException("Unknown column " + columns[i]);
                    }
                }
                cursor.addRow(row);
            }
        } catch (IOException e) {
            return new MatrixCursor(columns);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/playlists";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The free edition's data is read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The free edition's data is read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The free edition's data is read only");
    }
}
