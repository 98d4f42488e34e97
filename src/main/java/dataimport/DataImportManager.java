package dataimport;

import android.content.ContentProviderClient;
import android.content.Context;

import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * The one-time import of the free edition's playlists. Whether an import is still offered is
 * kept in the app's preferences; until it is decided, it is offered while the free edition shares
 * its data.
 */
public final class DataImportManager {
    private static final String PREFERENCES = "data_import";
    private static final String KEY_PENDING = "pending";

    /** Hears how an import goes, on the main thread. */
    public interface Listener {
        /** Share of the entries imported so far, from 0 to 1. */
        void onProgress(float percent);

        /** What the free edition offers; a count of 0 means there is nothing to import. */
        void onResult(DataImportResult result);

        /** The import has ended; the list holds the entries that could not be imported. */
        void onComplete(List<DataImportResult.Entry> errorList);
    }

    private DataImportManager() {
    }

    /** Whether the import is to be offered when the app starts. */
    public static boolean isImportPending(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(KEY_PENDING, isFreeEditionPresent(context));
    }

    private static boolean isFreeEditionPresent(Context context) {
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(
                context.getString(R.string.free_package_name) + ".dataexport");
        if (client == null) {
            return false;
        }
        client.release();
        return true;
    }

    /** Marks the import as still to be offered (true) or as done or declined (false). */
    public static void setImportPending(Context context, boolean pending) {
        context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_PENDING, pending).apply();
    }
}
