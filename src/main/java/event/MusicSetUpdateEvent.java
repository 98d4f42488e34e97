package event;

/** Player event: the display settings (view mode, sort order) of one set type changed. */
public class MusicSetUpdateEvent {

    private final int setId;

    public MusicSetUpdateEvent(int setId) {
        this.setId = setId;
    }

    public int getSetId() {
        return setId;
    }
}
