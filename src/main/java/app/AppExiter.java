package app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import player.PlayerManager;

/**
 * Quits the app from inside: playback stops and every open screen closes. init keeps track of the
 * open screens; it runs once per process, from the entry screen's start-up.
 */
public class AppExiter {
    private static final List<Activity> OPEN_ACTIVITIES = new ArrayList<>();
    private static boolean registered;

    /**
     * Starts tracking the app's screens. Later calls in the same process do nothing.
     */
    public void init(Application application) {
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                OPEN_ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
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

            @Override
            public void onActivityDestroyed(Activity activity) {
                OPEN_ACTIVITIES.remove(activity);
            }
        });
    }

    /**
     * Stops playback (which lets the playback service end) and finishes every screen that is still
     * open, the newest first.
     */
    public void exit() {
        PlayerManager.getInstance().stop();
        List<Activity> activities = new ArrayList<>(OPEN_ACTIVITIES);
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
