package lyric;

import com.prisario.music.entity.Music;

/**
 * A request for the lyric of one song.
 */
public class LyricRequest {
    private final Music music;

    public LyricRequest(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }
}
