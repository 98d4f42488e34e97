package task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import callback.TaskCallback;
import executor.ThreadPool;
import util.MainThreadHandler;

/**
 * Runs a list of file operations (delete, rename, hide) one after another on a background thread,
 * after an optional confirmation. The item callback hears about each item and the complete
 * listener about the whole run; both are called on the main thread.
 */
public class MediaActionTask {

    /** Told once all items ran, with the items that succeeded and their count. */
    public abstract static class TaskCompleteListener {
        public abstract void onFinished(List<TaskItem<? extends ResultItem>> succeeded, int successCount);
    }

    /** Asks the user before the task runs; calls {@code proceed} only when the user agrees. */
    public interface Confirmation {
        void confirm(Context context, List<TaskItem<? extends ResultItem>> items, Runnable proceed);
    }

    private final Context context;
    private final List<TaskItem<? extends ResultItem>> items;
    private Confirmation confirmation;
    private TaskCallback itemCallback;
    private TaskCompleteListener completeListener;

    public MediaActionTask(Context context, List<TaskItem<? extends ResultItem>> items) {
        this.context = context;
        this.items = new ArrayList<>(items);
    }

    public MediaActionTask setConfirmDialog(Confirmation confirmation) {
        this.confirmation = confirmation;
        return this;
    }

    public MediaActionTask setItemCallback(TaskCallback itemCallback) {
        this.itemCallback = itemCallback;
        return this;
    }

    public MediaActionTask setCompleteListener(TaskCompleteListener completeListener) {
        this.completeListener = completeListener;
        return this;
    }

    /** Starts the task, through the confirmation when one is set. Call on the main thread. */
    public void execute() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        runItems();
                    }
                });
            }
        };
        if (confirmation != null) {
            confirmation.confirm(context, items, run);
        } else {
            run.run();
        }
    }

    private void runItems() {
        final List<TaskItem<? extends ResultItem>> succeeded = new ArrayList<>();
        for (final TaskItem<? extends ResultItem> item : items) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (itemCallback != null) {
                        itemCallback.onStart(context, item);
                    }
                }
            });
            final boolean ok = item.execute(context);
            if (ok) {
                succeeded.add(item);
            }
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (itemCallback != null) {
                        itemCallback.onComplete(context, item, ok);
                    }
                }
            });
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (completeListener != null) {
                    completeListener.onFinished(succeeded, succeeded.size());
                }
            }
        });
    }

    private static void onMain(Runnable task) {
        MainThreadHandler.getInstance().post(task);
    }
}
