package subtitleevent;

import com.prisario.mediaplayer.entity.MediaItem;

import subtitle.Subtitle;

/**
 * Posted on the bus when the subtitle of a video was looked for: the subtitle, or null when the
 * video has none.
 */
public class SubtitleLoadEvent {

    private final MediaItem mediaItem;
    private final Subtitle subtitle;

    public SubtitleLoadEvent(MediaItem mediaItem, Subtitle subtitle) {
        this.mediaItem = mediaItem;
        this.subtitle = subtitle;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public Subtitle getSubtitle() {
        return subtitle;
    }
}
