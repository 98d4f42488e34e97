package model;

/**
 * A folder as shown in a folder browser: its path, how many tracks it holds directly and how
 * many entries (sub-folders and tracks) it has.
 */
public class FolderInfo {

    private final String path;
    private final int musicCount;
    private final int itemCount;

    public FolderInfo(String path, int musicCount, int itemCount) {
        this.path = path;
        this.musicCount = musicCount;
        this.itemCount = itemCount;
    }

    public String getPath() {
        return path;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public int getItemCount() {
        return itemCount;
    }
}
