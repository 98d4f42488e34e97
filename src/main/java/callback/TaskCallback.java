package callback;

import android.content.Context;

import task.ResultItem;
import task.TaskItem;

/**
 * Told about each item of a file task (delete, rename, hide), on the main thread: before it runs
 * and after, with whether it succeeded.
 */
public interface TaskCallback {
    void onStart(Context context, TaskItem<? extends ResultItem> item);

    void onComplete(Context context, TaskItem<? extends ResultItem> item, boolean success);
}
