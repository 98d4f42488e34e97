package adapter;

/**
 * Hears the number of selected rows of a list changing.
 */
public interface OnSelectionChangedListener {
    void onSelectionChanged(int count);
}
