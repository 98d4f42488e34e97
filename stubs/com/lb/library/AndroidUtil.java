// Stand-in for the maker's utility library (not served by any registry): starting and ending screens.
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Starts an activity by class and ends one. */
public final class AndroidUtil {

    private AndroidUtil() {
    }

    /** Starts the activity; from a context that is not an activity it opens in a new task. */
    public static void start(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void end(Activity activity) {
        activity.finish();
    }
}
