package lock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.WindowManager;

import app.music.helper.MusicPreference;

/**
 * The window and clock side of the music lock screen: the screen shows over the keyguard (and,
 * in the default style 0, without the status bar), and while it is started its clock follows the
 * system time minute by minute, in the lock time format of the settings.
 */
public class LockController {
    private final Activity activity;
    private final int style;
    private TimeCallback timeCallback;
    private boolean receiverRegistered;

    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    /**
     * style is the lock screen style of the settings (MusicPreference.getLockScreenStyle()).
     */
    public LockController(Activity activity, int style) {
        this.activity = activity;
        this.style = style;
    }

    public void setTimeCallback(TimeCallback timeCallback) {
        this.timeCallback = timeCallback;
    }

    /**
     * Sets up the window; call before the content view is set.
     */
    public void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        if (style == 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The screen became visible: the clock shows the time now and follows it.
     */
    public void onStart() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            activity.registerReceiver(timeReceiver, filter);
            receiverRegistered = true;
        }
        updateTime();
    }

    /**
     * The screen is hidden: the clock stops following the time.
     */
    public void onStop() {
        if (receiverRegistered) {
            activity.unregisterReceiver(timeReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * The screen was brought up again (for example on the next screen-off).
     */
    public void onNewIntent() {
        updateTime();
    }

    public void release() {
        onStop();
        timeCallback = null;
    }

    private void updateTime() {
        if (timeCallback == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // The lock time format setting: 0 twelve-hour, 1 twenty-four-hour, 2 (the default) the system's.
        int format = MusicPreference.getInstance().getLockTimeFormat();
        String time = format == 2 ? DateFormat.getTimeFormat(activity).format(now)
                : DateFormat.format(format == 1 ? "HH:mm" : "h:mm", now).toString();
        String date = DateUtils.formatDateTime(activity, now,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR);
        timeCallback.onTimeChanged(date, time);
    }
}
