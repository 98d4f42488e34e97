package manager;

import android.os.Looper;

import task.MediaActionTask;
import util.MainThreadHandler;

/**
 * Starts file tasks. A task asks its confirmation on screen, so it is always started on the main
 * thread, even when requested from a worker thread.
 */
public final class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void execute(final MediaActionTask task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.execute();
        } else {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    task.execute();
                }
            });
        }
    }
}
