// Stand-in for the maker's utility library (not served by any registry): live activity tracking.
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows which activities of the app are alive. It hooks into the application's activity
 * lifecycle on first use.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static ActivityTracker instance;

    private final List<Activity> activities = new ArrayList<>();

    private ActivityTracker(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker(currentApplication());
        }
        return instance;
    }

    /** The running application, read from the framework's activity thread. */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application", e);
        }
    }

    /** The live activities, oldest first (a copy). */
    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // An activity created before the tracker was registered is picked up here.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
