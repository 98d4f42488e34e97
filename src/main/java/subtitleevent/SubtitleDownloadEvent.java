package subtitleevent;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * The result of downloading a subtitle for a video: the file it was saved to, or null when the
 * download failed. The app has no subtitle download service, so nothing posts it at present; the
 * play screen still shows the result and remembers the file when one arrives.
 */
public class SubtitleDownloadEvent {

    /** What was asked for: a subtitle for this video. */
    public static class Request {
        private final MediaItem mediaItem;

        public Request(MediaItem mediaItem) {
            this.mediaItem = mediaItem;
        }

        public MediaItem getMediaItem() {
            return mediaItem;
        }
    }

    /** The subtitle that was picked for download. */
    public static class Entry {
        private final String name;

        public Entry(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final Request request;
    private final Entry subtitle;
    private final String filePath;

    public SubtitleDownloadEvent(Request request, Entry subtitle, String filePath) {
        this.request = request;
        this.subtitle = subtitle;
        this.filePath = filePath;
    }

    public Request getRequest() {
        return request;
    }

    public Entry getSubtitle() {
        return subtitle;
    }

    public String getFilePath() {
        return filePath;
    }
}
