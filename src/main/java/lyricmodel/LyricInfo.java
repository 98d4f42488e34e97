package lyricmodel;

import lyric.Lyric;

/**
 * What a lyric search found for a song: the kind of result (a LyricStatus type: TYPE_TIMED,
 * TYPE_PLAIN or TYPE_NOT_FOUND), the lyric file and its parsed lines.
 */
public class LyricInfo {
    private final int type;
    private final String path;
    private final Lyric lyric;

    public LyricInfo(int type, String path, Lyric lyric) {
        this.type = type;
        this.path = path;
        this.lyric = lyric;
    }

    public int getType() {
        return type;
    }

    /**
     * The lyric file, or null when none was found.
     */
    public String getPath() {
        return path;
    }

    /**
     * The parsed lines, or null when no lyric was found.
     */
    public Lyric getLyric() {
        return lyric;
    }
}
