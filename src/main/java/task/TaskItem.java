package task;

import android.content.Context;

/** One file operation of a {@link MediaActionTask}, run on a background thread. */
public abstract class TaskItem<T extends ResultItem> {

    private final T data;

    protected TaskItem(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /** Performs the operation; returns whether it succeeded. */
    public abstract boolean execute(Context context);
}
