package videoevent;

/**
 * Posted on the bus when the video main screen is to show another content style: 4 is the
 * multi-select (edit) list, any other value the plain video list.
 */
public class VideoStyleEvent {

    private final int style;

    public VideoStyleEvent(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }
}
