package dataimport;

import java.util.ArrayList;
import java.util.List;

/**
 * What the free edition offers for import: one entry per song in one of its playlists.
 */
public class DataImportResult {

    /** One song of one playlist of the free edition. */
    public static class Entry {
        private final String playlist;
        private final String path;

        Entry(String playlist, String path) {
            this.playlist = playlist;
            this.path = path;
        }

        /** The playlist's name; null for the favourites. */
        public String getPlaylist() {
            return playlist;
        }

        /** The song's file path. */
        public String getPath() {
            return path;
        }
    }

    private final List<Entry> entries;

    DataImportResult(List<Entry> entries) {
        this.entries = new ArrayList<>(entries);
    }

    public int getCount() {
        return entries.size();
    }

    List<Entry> getEntries() {
        return entries;
    }
}
