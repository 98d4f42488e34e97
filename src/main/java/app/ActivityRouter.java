package app;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.prisario.music.activity.MainActivity;

/**
 * Routes a screen that was opened before the app started up (for example restored into a fresh
 * process) through the entry screen, and from there back to the screen first asked for.
 */
public final class ActivityRouter {
    /**
     * Extra holding the class name of the screen that was first asked for.
     */
    public static final String KEY_TARGET_CLASS_NAME = "KEY_TARGET_CLASS_NAME";

    /**
     * True where the status bar can take light icons (Android 6 and later), so screens draw under
     * a status bar coloured by the theme.
     */
    public static boolean useNewStatusBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    private ActivityRouter() {
    }

    /**
     * The entry screen, which runs the app's start-up.
     */
    public static Class<? extends Activity> getTargetClass() {
        return MainActivity.class;
    }

    /**
     * Opens the screen named by the KEY_TARGET_CLASS_NAME extra of the entry screen's intent, with
     * the intent's other extras. Returns false when the intent names no screen.
     */
    public static boolean forwardToTarget(Activity entry) {
        Intent intent = entry.getIntent();
        String className = intent == null ? null : intent.getStringExtra(KEY_TARGET_CLASS_NAME);
        if (className == null || className.equals(entry.getClass().getName())) {
            return false;
        }
        Intent target = new Intent(intent);
        target.removeExtra(KEY_TARGET_CLASS_NAME);
        target.setClassName(entry, className);
        target.setFlags(0);
        // The extra is consumed, so a later recreation of the entry screen does not open it again.
        intent.removeExtra(KEY_TARGET_CLASS_NAME);
        entry.startActivity(target);
        return true;
    }
}
