package folder;

/**
 * One entry of the folder picker: a title and the path it stands for.
 */
public abstract class FolderItem {
    private String title;
    private String path;

    public abstract boolean isDirectory();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
