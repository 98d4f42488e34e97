package tab;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.music.helper.MusicPreference;
import media.bassbooster.audioplayer.musicplayer.R;

/**
 * The categories of the home header (songs, albums, artists, folders, genres, videos,
 * playlists): their order and which of them are shown. The choice is saved in the preferences as
 * "id:shown" pairs, for example "0:1,2:1,1:0".
 */
public final class TabManager {
    public static final int TAB_SONGS = 0;
    public static final int TAB_ALBUMS = 1;
    public static final int TAB_ARTISTS = 2;
    public static final int TAB_FOLDERS = 3;
    public static final int TAB_GENRES = 4;
    public static final int TAB_VIDEOS = 5;
    public static final int TAB_PLAYLISTS = 6;

    private static final int[] DEFAULT_ORDER = {TAB_SONGS, TAB_ALBUMS, TAB_ARTISTS, TAB_FOLDERS, TAB_GENRES, TAB_VIDEOS, TAB_PLAYLISTS};

    private TabManager() {
    }

    /**
     * One category of the home header.
     */
    public static class TabItem {
        private final int id;
        /**
         * Whether the category is shown.
         */
        public boolean selected;

        public TabItem(int id, boolean selected) {
            this.id = id;
            this.selected = selected;
        }

        public int getId() {
            return id;
        }

        /**
         * The category's name, a string resource.
         */
        public int getTitle() {
            switch (id) {
                case TAB_ALBUMS:
                    return R.string.albums;
                case TAB_ARTISTS:
                    return R.string.artists;
                case TAB_FOLDERS:
                    return R.string.folders;
                case TAB_GENRES:
                    return R.string.genres;
                case TAB_VIDEOS:
                    return R.string.videos;
                case TAB_PLAYLISTS:
                    return R.string.playlist;
                default:
                    return R.string.tracks;
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof TabItem)) {
                return false;
            }
            TabItem other = (TabItem) obj;
            return id == other.id && selected == other.selected;
        }

        @Override
        public int hashCode() {
            return id * 2 + (selected ? 1 : 0);
        }
    }

    /**
     * All categories in the saved order, each with its shown flag. Categories missing from the
     * saved value are added at the end, shown.
     */
    public static List<TabItem> getTabs() {
        List<TabItem> tabs = new ArrayList<>();
        String saved = MusicPreference.getInstance().getHeaderSortArray();
        if (!TextUtils.isEmpty(saved)) {
            for (String entry : saved.split(",")) {
                String[] parts = entry.split(":");
                if (parts.length != 2) {
                    continue;
                }
                try {
                    int id = Integer.parseInt(parts[0].trim());
                    if (id >= TAB_SONGS && id <= TAB_PLAYLISTS && indexOf(tabs, id) < 0) {
                        tabs.add(new TabItem(id, "1".equals(parts[1].trim())));
                    }
                } catch (NumberFormatException ignored) {
                    // An entry that is not a number is skipped.
                }
            }
        }
        for (int id : DEFAULT_ORDER) {
            if (indexOf(tabs, id) < 0) {
                tabs.add(new TabItem(id, true));
            }
        }
        return tabs;
    }

    /**
     * Saves the order and the shown flags of tabs.
     */
    public static void saveTabs(List<TabItem> tabs) {
        StringBuilder value = new StringBuilder();
        for (TabItem tab : tabs) {
            if (value.length() > 0) {
                value.append(',');
            }
            value.append(tab.getId()).append(':').append(tab.selected ? 1 : 0);
        }
        MusicPreference.getInstance().setHeaderSortArray(value.toString());
    }

    private static int indexOf(List<TabItem> tabs, int id) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }
}
