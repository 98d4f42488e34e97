package util;

import android.app.Application;

/**
 * Holds the application object for code that has no Context at hand, and remembers whether the
 * app has been started through its entry screen in this process.
 */
public class AppHolder {
    private static final AppHolder INSTANCE = new AppHolder();

    private Application application;
    private boolean initialized;

    private AppHolder() {
    }

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Called once from Application.onCreate, before any screen exists.
     */
    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * True once the entry screen has run its one-time start-up in this process. A screen restored
     * into a fresh process sees false and goes through the entry screen first.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
