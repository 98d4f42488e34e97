package app.event;

/**
 * Posted through PlayerManager.postEvent when the user edited the play queue on the queue screen.
 * The type tells what was done; 0 is a change of order.
 */
public class QueueEvent {
    private final int type;

    public QueueEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
