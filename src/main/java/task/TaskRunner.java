package task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue of named UI tasks owned by one screen. Tasks run on the main thread; a task posted with
 * {@code replace} drops a still pending task of the same name first, so repeated refresh requests
 * collapse into one. {@link #cancelAll()} drops everything when the screen goes away.
 */
public class TaskRunner {

    /** A runnable with a name that identifies repeated requests for the same work. */
    public abstract static class NamedTask implements Runnable {
        private final String name;

        public NamedTask(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** Wraps a posted task so it leaves the pending list when it runs. */
    private final class Entry implements Runnable {
        final NamedTask task;

        Entry(NamedTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            synchronized (pending) {
                if (!pending.remove(this)) {
                    return;
                }
            }
            task.run();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Entry> pending = new ArrayList<>();

    public void post(NamedTask task, boolean replace) {
        Entry entry = new Entry(task);
        synchronized (pending) {
            if (replace) {
                for (int i = pending.size() - 1; i >= 0; i--) {
                    if (pending.get(i).task.getName().equals(task.getName())) {
                        handler.removeCallbacks(pending.remove(i));
                    }
                }
            }
            pending.add(entry);
        }
        handler.post(entry);
    }

    public void cancelAll() {
        synchronized (pending) {
            for (Entry entry : pending) {
                handler.removeCallbacks(entry);
            }
            pending.clear();
        }
    }
}
