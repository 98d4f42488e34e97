package util;

/** A flag one thread sets to ask a long-running job on another thread to stop. */
public final class CancelState {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
