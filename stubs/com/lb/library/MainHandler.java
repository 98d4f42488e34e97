// Stand-in for the maker's utility library (not served by any registry): main-thread handler.
package com.lb.library;

import android.os.Handler;
import android.os.Looper;

/** A shared handler on the main looper. */
public final class MainHandler extends Handler {

    private static final MainHandler INSTANCE = new MainHandler();

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return INSTANCE;
    }
}
