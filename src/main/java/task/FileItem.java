/*
 * Deletes the file at the item's path as one step of a media action task and reports whether it is
 * gone.
 */
package task;

import android.content.Context;

import java.io.File;

/** Deletes the file at the data's path. */
public class FileItem extends TaskItem<ResultItem> {

    public FileItem(ResultItem data) {
        super(data);
    }

    @Override
    public boolean execute(Context context) {
        File file = new File(getData().getPath());
        // A file that no longer exists counts as success too, even when delete returned false.
        return file.delete() || !file.exists();
    }
}
