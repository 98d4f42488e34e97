package app.base;

/**
 * A part of the screen that shows library data and can load it again.
 */
public interface Refreshable {

    /**
     * Loads the shown data again, for example after the library changed.
     */
    void refreshData();
}
