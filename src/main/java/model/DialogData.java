package model;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.List;

/**
 * What a confirm dialog acts on: one track, several tracks, a set, or a track within a set. The
 * setters return the object so the data can be built in one expression.
 */
public class DialogData {
    private Music music;
    private List<Music> musics;
    private MusicSet musicSet;

    public DialogData setMusic(Music music) {
        this.music = music;
        return this;
    }

    public DialogData setMusics(List<Music> musics) {
        this.musics = musics;
        return this;
    }

    public DialogData setMusicSet(MusicSet musicSet) {
        this.musicSet = musicSet;
        return this;
    }

    public Music getMusic() {
        return music;
    }

    public List<Music> getMusics() {
        return musics;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }
}
