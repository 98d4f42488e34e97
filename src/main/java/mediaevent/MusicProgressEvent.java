package mediaevent;

/** Posted on the bus about once a second while a video plays, with the position in ms. */
public class MusicProgressEvent {

    private final int position;

    private MusicProgressEvent(int position) {
        this.position = position;
    }

    public static MusicProgressEvent create(int position) {
        return new MusicProgressEvent(position);
    }

    public int getPosition() {
        return position;
    }
}
