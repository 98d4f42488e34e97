package event;

import com.prisario.music.entity.MusicSet;

/** Player event: a set (for example a playlist) was renamed; carries the set before and after. */
public class MusicSetChangedEvent {

    private final MusicSet oldSet;
    private final MusicSet newSet;

    public MusicSetChangedEvent(MusicSet oldSet, MusicSet newSet) {
        this.oldSet = oldSet;
        this.newSet = newSet;
    }

    public MusicSet getOldSet() {
        return oldSet;
    }

    public MusicSet getNewSet() {
        return newSet;
    }
}
