package event;

import player.MediaDisplay;

/** Posted on the bus when the player's output moved (video surface, music controls, none). */
public class MediaDisplayEvent {

    private final MediaDisplay display;

    private MediaDisplayEvent(MediaDisplay display) {
        this.display = display;
    }

    public static MediaDisplayEvent create(MediaDisplay display) {
        return new MediaDisplayEvent(display);
    }

    public MediaDisplay getDisplay() {
        return display;
    }
}
