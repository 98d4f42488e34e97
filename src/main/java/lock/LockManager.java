package lock;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * The wait after too many wrong entries on the private-video lock: for 30 seconds no entry is
 * taken. The listener (the lock screen) hears the seconds left every second, and when the wait is
 * over.
 */
public final class LockManager {
    private static final long LOCK_TIME = 30000;
    private static final LockManager INSTANCE = new LockManager();

    /** The lock screen while it is open. */
    public interface LockListener {
        void showRetrySeconds(long seconds);

        /** The wait is over; entries count again. */
        void resetVerify();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LockListener listener;
    private long lockedUntil;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = lockedUntil - SystemClock.elapsedRealtime();
            if (left > 0) {
                if (listener != null) {
                    listener.showRetrySeconds((left + 999) / 1000);
                }
                handler.postDelayed(this, Math.min(1000, left));
            } else if (listener != null) {
                listener.resetVerify();
            }
        }
    };

    private LockManager() {
    }

    public static LockManager getInstance() {
        return INSTANCE;
    }

    /**
     * The listener, or null; a screen that registers during a wait hears the seconds at once.
     */
    public void setLockListener(LockListener listener) {
        this.listener = listener;
        if (listener != null && isLocked()) {
            handler.removeCallbacks(tick);
            tick.run();
        }
    }

    /**
     * Whether a wait is running.
     */
    public boolean isLocked() {
        return SystemClock.elapsedRealtime() < lockedUntil;
    }

    /**
     * Starts the wait.
     */
    public void startLockCountdown() {
        lockedUntil = SystemClock.elapsedRealtime() + LOCK_TIME;
        handler.removeCallbacks(tick);
        tick.run();
    }
}
