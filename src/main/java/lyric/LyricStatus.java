package lyric;

/**
 * What a lyric view shows for its song. The lyric settings offer the timing adjustment only for
 * TYPE_TIMED, the one state whose line times can be off.
 */
public class LyricStatus {
    /** No song bound yet. */
    public static final int TYPE_NONE = 0;
    /** The lyric is being read. */
    public static final int TYPE_LOADING = 1;
    /** The song has no lyric file. */
    public static final int TYPE_NOT_FOUND = 3;
    /** A lyric without time tags is shown as plain text. */
    public static final int TYPE_PLAIN = 4;
    /** A lyric with time tags is shown. */
    public static final int TYPE_TIMED = 5;

    private final int type;

    public LyricStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
