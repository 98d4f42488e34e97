package helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import settings.PlayerSettings;

/**
 * Sets a screen's orientation. The video play screen follows the orientation setting (auto
 * rotate, landscape or portrait); other screens leave it to the system.
 */
public final class ScreenHelper {

    private ScreenHelper() {
    }

    public static void apply(Activity activity, boolean video) {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        if (video) {
            switch (PlayerSettings.getInstance().getScreenOrientation()) {
                case 1:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    break;
                case 2:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
                    break;
            }
        }
        activity.setRequestedOrientation(orientation);
    }
}
