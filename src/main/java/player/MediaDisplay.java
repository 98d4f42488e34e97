package player;

/**
 * Where the player's output currently goes, as the video screens need to know it. The type is
 * one of the TYPE_* values.
 */
public final class MediaDisplay {
    /** Nothing is loaded. */
    public static final int TYPE_NONE = 0;
    /** A video plays on the play screen's surface. */
    public static final int TYPE_SURFACE = 1;
    /** A video queue is loaded but not on screen: it plays as sound or is paused. */
    public static final int TYPE_VIDEO_CONTROLLER = 3;
    /** Music is the player's source. */
    public static final int TYPE_MUSIC = 4;

    private final int type;

    MediaDisplay(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
