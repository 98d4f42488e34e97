package mediaevent;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Posted on the bus when the player starts preparing a media item (preparing true) and again when
 * it is ready to play (preparing false).
 */
public class MediaPreparedEvent {

    private final MediaItem mediaItem;
    private final boolean preparing;

    private MediaPreparedEvent(MediaItem mediaItem, boolean preparing) {
        this.mediaItem = mediaItem;
        this.preparing = preparing;
    }

    public static MediaPreparedEvent create(MediaItem mediaItem, boolean preparing) {
        return new MediaPreparedEvent(mediaItem, preparing);
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public boolean isPreparing() {
        return preparing;
    }
}
