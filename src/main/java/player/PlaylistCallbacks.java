package player;

/**
 * Types the player's video queue uses to report on and apply changes made to media files.
 */
public final class PlaylistCallbacks {

    private PlaylistCallbacks() {
    }

    /**
     * Outcome of a queue change. When it was handled, the player has already told the screens,
     * so the caller need not refresh them again.
     */
    public static class ExecuteResult {
        private final boolean handled;

        public ExecuteResult(boolean handled) {
            this.handled = handled;
        }

        public boolean isHandled() {
            return handled;
        }
    }

    /**
     * Copies the changes of source (a changed file) into dest (a queued entry for the same file).
     */
    public interface ItemUpdater<T> {
        void update(T dest, T source);
    }
}
