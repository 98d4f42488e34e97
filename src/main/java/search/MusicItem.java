package search;

import com.prisario.music.entity.Music;

/**
 * A track as a search entry; it matches on title, artist or album.
 */
public class MusicItem extends SearchItem {

    private final Music music;

    public MusicItem(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }

    @Override
    public boolean isMusic() {
        return true;
    }

    @Override
    public String getTitle() {
        return music.getTitle();
    }

    @Override
    public boolean matches(String filter) {
        return filter == null || filter.isEmpty() || contains(music.getTitle(), filter)
                || contains(music.getArtist(), filter) || contains(music.getAlbum(), filter);
    }

    /**
     * Entries for the same music are equal, so a selection survives reloading the list.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MusicItem && music.equals(((MusicItem) o).music);
    }

    @Override
    public int hashCode() {
        return music.hashCode();
    }
}
