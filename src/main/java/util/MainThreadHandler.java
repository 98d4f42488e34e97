package util;

import android.os.Handler;
import android.os.Looper;

/** A handler on the main looper, shared by code that has to get back to the UI thread. */
public final class MainThreadHandler extends Handler {

    private static final MainThreadHandler INSTANCE = new MainThreadHandler();

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static MainThreadHandler getInstance() {
        return INSTANCE;
    }
}
