package lock;

import android.os.SystemClock;

/**
 * Whether the private videos need unlocking. They do at the start of the app, after the lock was
 * changed, and ten minutes after the last unlock; a correct entry unlocks them.
 */
public final class LockSession {
    private static final long UNLOCK_TIME = 10 * 60 * 1000;
    private static final LockSession INSTANCE = new LockSession();

    private boolean lockRequired = true;
    private long unlockedAt;

    private LockSession() {
    }

    public static LockSession getInstance() {
        return INSTANCE;
    }

    /**
     * The lock was set or changed: the private videos need the new entry.
     */
    public void refresh() {
        lockRequired = true;
    }

    /**
     * false after a correct entry (unlocked from now on), true to lock again.
     */
    public void setLockRequired(boolean required) {
        lockRequired = required;
        if (!required) {
            unlockedAt = SystemClock.elapsedRealtime();
        }
    }

    public boolean isLockRequired() {
        return lockRequired || SystemClock.elapsedRealtime() - unlockedAt > UNLOCK_TIME;
    }
}
