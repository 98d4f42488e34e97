package event;

/**
 * Posted on the bus when a media list changed. The type says what happened (1 = the lists must
 * be reloaded, 2 = items of a list changed, 0 = nothing); the id names the affected list type,
 * where -1 stands for every list.
 */
public class MusicListEvent {

    private static final int TYPE_NONE = 0;
    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_CHANGED = 2;

    private final int type;
    private final int id;

    private MusicListEvent(int type, int id) {
        this.type = type;
        this.id = id;
    }

    public static MusicListEvent create(int type, int id) {
        return new MusicListEvent(type, id);
    }

    /** True when the event concerns the given list type, or every list (id -1). */
    public boolean hasType(int listType) {
        return id == -1 || id == listType;
    }

    public boolean isValid() {
        return type != TYPE_NONE;
    }

    /** True when the lists have to be loaded again. */
    public boolean isRefresh() {
        return type == TYPE_REFRESH;
    }

    /** True for any change, a full reload included. */
    public boolean isChanged() {
        return type == TYPE_REFRESH || type == TYPE_CHANGED;
    }
}
