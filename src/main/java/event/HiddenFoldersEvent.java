package event;

/** Player event: the "show hidden folders" setting changed. */
public class HiddenFoldersEvent {

    private final boolean shown;

    public HiddenFoldersEvent(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }
}
