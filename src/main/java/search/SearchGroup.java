/*
 * Holds one group's entries in two lists: allItems has every entry built from the last list given,
 * and visibleItems has the subset whose matches accepts the current filter. Each list setter and
 * setFilter rebuild visibleItems through applyFilter, so the two lists always agree. The folded
 * state is only stored here, for the adapter to read.
 */
package search;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of search entries (tracks, albums, artists, folders) that can be folded. The
 * visible entries are those matching the current filter.
 */
public class SearchGroup {

    private final int titleRes;
    private final List<SearchItem> allItems = new ArrayList<>();
    private final List<SearchItem> visibleItems = new ArrayList<>();
    /**
     * Starts empty, and matches treats an empty filter as accepting every entry, so a new group
     * shows everything.
     */
    private String filter = "";
    private boolean expanded = true;

    public SearchGroup(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * Replaces the whole contents with one MusicItem per track; a null list leaves the group
     * empty.
     */
    public void setMusicList(List<Music> musics) {
        allItems.clear();
        if (musics != null) {
            for (Music music : musics) {
                allItems.add(new MusicItem(music));
            }
        }
        applyFilter();
    }

    public void setMusicSetList(List<MusicSet> sets) {
        allItems.clear();
        if (sets != null) {
            for (MusicSet set : sets) {
                allItems.add(new MusicSetItem(set));
            }
        }
        applyFilter();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Keeps only the entries containing the lower-case filter.
     */
    public void setFilter(String filter) {
        this.filter = filter == null ? "" : filter;
        applyFilter();
    }

    private void applyFilter() {
        visibleItems.clear();
        for (SearchItem item : allItems) {
            if (item.matches(filter)) {
                visibleItems.add(item);
            }
        }
    }

    /**
     * Both getters hand out the group's own lists, which later setter calls clear and refill in
     * place.
     */
    public List<SearchItem> getAllItems() {
        return allItems;
    }

    public List<SearchItem> getVisibleItems() {
        return visibleItems;
    }
}
