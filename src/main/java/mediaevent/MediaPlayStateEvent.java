package mediaevent;

/** Posted on the bus when video playback started or stopped. */
public class MediaPlayStateEvent {

    private final boolean playing;

    private MediaPlayStateEvent(boolean playing) {
        this.playing = playing;
    }

    public static MediaPlayStateEvent create(boolean playing) {
        return new MediaPlayStateEvent(playing);
    }

    public boolean isPlaying() {
        return playing;
    }
}
