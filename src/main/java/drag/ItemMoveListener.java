package drag;

/**
 * Implemented by an adapter whose rows can be dragged: told each time the dragged row passes
 * another, so the adapter can swap the two in its data.
 */
public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
