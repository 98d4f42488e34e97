package item;

import java.io.File;

import task.ResultItem;

/**
 * A subtitle (lyric) file as the data of a file task; implementations give its path, its new path
 * and its media library address.
 */
public abstract class LyricFileItem implements ResultItem {

    /**
     * The file's name.
     */
    public String getName() {
        return new File(getPath()).getName();
    }
}
