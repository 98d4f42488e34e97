package drag;

/**
 * Implemented by a row holder that reacts to being dragged by DragSortCallback.
 * onItemClear comes when the row is picked up (its resting look is cleared for the drag);
 * onItemSelected comes when it has been dropped into its new place.
 */
public interface ItemStateListener {
    void onItemSelected();

    void onItemClear();
}
