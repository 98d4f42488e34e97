package task;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs keyed tasks on the main thread after a delay. Posting under a key that still has a pending
 * task replaces that task, so a burst of changes (drags, seek bar moves) ends in one run.
 */
public final class DelayedTaskRunner {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> PENDING = new HashMap<>();

    private DelayedTaskRunner() {
    }

    public static void postDelayed(final String key, final Runnable task, long delayMillis) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (PENDING) {
                    // Only the latest task of a key runs; a replaced one has already been removed.
                    if (PENDING.get(key) != this) {
                        return;
                    }
                    PENDING.remove(key);
                }
                task.run();
            }
        };
        synchronized (PENDING) {
            Runnable old = PENDING.put(key, wrapper);
            if (old != null) {
                HANDLER.removeCallbacks(old);
            }
        }
        HANDLER.postDelayed(wrapper, delayMillis);
    }

    /** Drops the pending task of the key, if any. */
    public static void cancel(String key) {
        synchronized (PENDING) {
            Runnable old = PENDING.remove(key);
            if (old != null) {
                HANDLER.removeCallbacks(old);
            }
        }
    }
}
