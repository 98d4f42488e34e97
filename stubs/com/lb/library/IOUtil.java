// Stand-in for the maker's utility library (not served by any registry): quiet closing of database resources.
package com.lb.library;

import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;

/** Closes cursors and ends transactions without throwing. */
public final class IOUtil {

    private IOUtil() {
    }

    /** Closes each non-null item, ignoring failures. */
    public static void closeQuietly(Closeable... items) {
        for (Closeable item : items) {
            if (item != null) {
                try {
                    item.close();
                } catch (Exception ignored) {
                    // Closing is best effort.
                }
            }
        }
    }

    /** Ends the open transaction of the database, if there is one. */
    public static void endTransaction(SQLiteDatabase db) {
        if (db != null && db.inTransaction()) {
            try {
                db.endTransaction();
            } catch (Exception ignored) {
                // The transaction is rolled back by the database when it cannot be ended.
            }
        }
    }
}
