package folder;

/**
 * Told by FolderPicker which folder is shown, on the main thread.
 */
public interface FolderSelectListener {
    /**
     * @param current     the folder now shown, its children listed
     * @param viewChanged true when the picker went back up to this folder, so a saved scroll
     *                    position may be restored
     */
    void onCurrentFolderChanged(DirectoryItem current, boolean viewChanged);
}
