package mediaevent;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Posted on the bus when the video queue has played to its end, with the item that finished
 * last.
 */
public class MediaPlayCompleteEvent {

    private final MediaItem mediaItem;

    private MediaPlayCompleteEvent(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public static MediaPlayCompleteEvent create(MediaItem mediaItem) {
        return new MediaPlayCompleteEvent(mediaItem);
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
