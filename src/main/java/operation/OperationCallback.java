package operation;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.ArrayList;
import java.util.List;

import callback.TaskCallback;
import task.ResultItem;
import task.TaskItem;

/**
 * Item callback of a file task that keeps the device media library in step: after an item's file
 * was deleted or moved, its old path (and its new one, if any) is scanned again, so the library
 * drops the gone file and picks up the moved one. Subclasses add their own work in
 * doOperationOnEnd and call super.
 */
public class OperationCallback implements TaskCallback {

    @Override
    public void onStart(Context context, TaskItem<? extends ResultItem> item) {
        // Items need no preparation; all work follows their end.
    }

    @Override
    public void onComplete(Context context, TaskItem<? extends ResultItem> item, boolean success) {
        doOperationOnEnd(context, item, success);
    }

    /**
     * Called on the main thread after each item, with whether its operation succeeded.
     */
    public void doOperationOnEnd(Context context, TaskItem<? extends ResultItem> task, boolean result) {
        if (!result) {
            return;
        }
        List<String> paths = new ArrayList<>(2);
        paths.add(task.getData().getPath());
        if (task.getData().getNewPath() != null) {
            paths.add(task.getData().getNewPath());
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths.toArray(new String[0]), null, null);
    }
}
