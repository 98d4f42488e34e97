package subtitleevent;

import com.prisario.mediaplayer.entity.MediaItem;

/** Posted on the bus when a video was given another subtitle file. */
public class VideoSubtitleEvent {

    private final MediaItem mediaItem;

    public VideoSubtitleEvent(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
