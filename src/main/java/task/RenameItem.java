package task;

import android.content.Context;

import java.io.File;

/**
 * Moves the file at the data's path to its new path (rename, hide and unhide). The target's
 * folder is created when missing; an existing target is never overwritten.
 */
public class RenameItem extends TaskItem<ResultItem> {

    public RenameItem(ResultItem data) {
        super(data);
    }

    @Override
    public boolean execute(Context context) {
        String newPath = getData().getNewPath();
        if (newPath == null) {
            return false;
        }
        File source = new File(getData().getPath());
        File target = new File(newPath);
        if (target.exists()) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return source.renameTo(target);
    }
}
