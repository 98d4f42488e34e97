package event;

/** Player event: the "swipe to change songs" setting changed. */
public class SwipeEnabledEvent {

    private final boolean enabled;

    public SwipeEnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
