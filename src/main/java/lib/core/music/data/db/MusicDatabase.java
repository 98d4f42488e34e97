package lib.core.music.data.db;

import android.database.sqlite.SQLiteDatabase;

import data.MusicManager;

/**
 * The app's music database under the names of an older schema: table "musictbl" with the device
 * media id as "_id" and the genre as "genres". While it is open these names are a temporary view
 * over the library's music table, and an update of "genres" through the view changes the genre
 * of that song. openDatabase and closeDatabase come in pairs; the database itself stays open for
 * the library.
 */
public final class MusicDatabase {
    private static final MusicDatabase INSTANCE = new MusicDatabase();

    private SQLiteDatabase database;
    private int openCount;

    private MusicDatabase() {
    }

    public static MusicDatabase getInstance() {
        return INSTANCE;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (openCount == 0) {
            database = MusicManager.getInstance().getDatabase();
            database.execSQL("CREATE TEMP VIEW IF NOT EXISTS musictbl AS SELECT media_id AS _id, genre AS genres FROM music");
            database.execSQL("CREATE TEMP TRIGGER IF NOT EXISTS musictbl_genres INSTEAD OF UPDATE OF genres ON musictbl"
                    + " BEGIN UPDATE music SET genre = NEW.genres WHERE media_id = OLD._id; END");
        }
        openCount++;
        return database;
    }

    /** Ends one openDatabase; after the last one the old names are dropped again. */
    public synchronized void closeDatabase() {
        if (openCount == 0) {
            return;
        }
        openCount--;
        if (openCount == 0) {
            database.execSQL("DROP TRIGGER IF EXISTS temp.musictbl_genres");
            database.execSQL("DROP VIEW IF EXISTS temp.musictbl");
            database = null;
        }
    }
}
