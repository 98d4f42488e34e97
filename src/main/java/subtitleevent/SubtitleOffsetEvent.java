package subtitleevent;

/** Posted on the bus when the shown subtitle was moved in time; carries its new shift in ms. */
public class SubtitleOffsetEvent {

    private final int offset;

    public SubtitleOffsetEvent(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
