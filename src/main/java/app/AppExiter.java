package app;

import android.app.Activity;
import android.app.Application;

import com.lb.library.ActivityTracker;

import java.util.List;

import player.PlayerManager;

/**
 * Quits the app from inside: playback stops and every open screen closes. init starts tracking the
 * open screens, from the entry screen's start-up.
 */
public class AppExiter {

    /**
     * Starts tracking the app's screens.
     */
    public void init(Application application) {
        ActivityTracker.getInstance();
    }

    /**
     * Stops playback (which lets the playback service end) and finishes every screen that is still
     * open, the newest first.
     */
    public void exit() {
        PlayerManager.getInstance().stop();
        List<Activity> activities = ActivityTracker.getInstance().getActivities();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
