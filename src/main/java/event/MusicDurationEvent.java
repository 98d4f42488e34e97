package event;

import com.prisario.music.entity.Music;

/** Player event: the real duration of a song became known once it was prepared. */
public class MusicDurationEvent {

    private final Music music;

    public MusicDurationEvent(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }
}
