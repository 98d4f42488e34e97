package video.dialog;

/**
 * Events about the files behind the video lists, posted on the bus.
 */
public final class MediaEvents {

    private MediaEvents() {
    }

    /**
     * A subtitle (lyric) file was renamed (both paths set) or deleted (both null).
     */
    public static class LyricChangedEvent {
        private final String oldPath;
        private final String newPath;

        public LyricChangedEvent(String oldPath, String newPath) {
            this.oldPath = oldPath;
            this.newPath = newPath;
        }

        public String getOldPath() {
            return oldPath;
        }

        public String getNewPath() {
            return newPath;
        }
    }
}
