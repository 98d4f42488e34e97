package data;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs library work off the main thread. Tasks run one after another on a single background
 * thread, so database writes keep the order in which they were posted. Callers post their own
 * results back to the main thread.
 */
public class BackgroundRunner {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "music-library");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
