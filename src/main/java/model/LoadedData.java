package model;

import com.prisario.music.entity.Music;

import java.util.List;

/**
 * What a screen loaded in the background: a list of sets and a list of tracks, handed to its
 * adapter together.
 */
public class LoadedData<T> {

    private List<T> sets;
    private List<Music> musics;

    public List<T> getSets() {
        return sets;
    }

    public void setSets(List<T> sets) {
        this.sets = sets;
    }

    public List<Music> getMusics() {
        return musics;
    }

    public void setMusics(List<Music> musics) {
        this.musics = musics;
    }
}
