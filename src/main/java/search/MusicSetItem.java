package search;

import com.prisario.music.entity.MusicSet;

/**
 * A music set (album, artist, folder...) as a search entry; it matches on its name.
 */
public class MusicSetItem extends SearchItem {

    private final MusicSet musicSet;

    public MusicSetItem(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }

    @Override
    public boolean isMusic() {
        return false;
    }

    @Override
    public String getTitle() {
        return musicSet.getName();
    }

    @Override
    public boolean matches(String filter) {
        return filter == null || filter.isEmpty() || contains(musicSet.getName(), filter);
    }

    /**
     * Entries for the same musicSet are equal, so a selection survives reloading the list.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MusicSetItem && musicSet.equals(((MusicSetItem) o).musicSet);
    }

    @Override
    public int hashCode() {
        return musicSet.hashCode();
    }
}
