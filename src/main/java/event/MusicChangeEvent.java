package event;

import com.prisario.mediaplayer.entity.MediaItem;

/** Posted on the bus when the player moved to another media item. */
public class MusicChangeEvent {

    private final MediaItem mediaItem;

    public MusicChangeEvent(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
