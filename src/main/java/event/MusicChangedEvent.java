package event;

import com.prisario.music.entity.Music;

/** Player event: the stored data of a song (for example its lyric offset) changed. */
public class MusicChangedEvent {

    private final Music music;

    public MusicChangedEvent(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }
}
