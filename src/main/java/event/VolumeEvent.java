package event;

/** Posted on the bus when the music stream volume changed, with the new volume index. */
public class VolumeEvent {

    private final int volume;

    private VolumeEvent(int volume) {
        this.volume = volume;
    }

    public static VolumeEvent create(int volume) {
        return new VolumeEvent(volume);
    }

    public int getVolume() {
        return volume;
    }
}
