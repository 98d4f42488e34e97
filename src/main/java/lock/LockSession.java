package lock;

import settings.PlayerSettings;

/**
 * Whether the private videos need unlocking. They do at the start of the app and after the lock
 * was changed; a correct entry unlocks them. The lock mode of the security settings says how long
 * an unlock holds: with "lock immediately" (0) it lets in the one screen that asked for it and the
 * next check locks again; with "lock later" (1) it holds until the lock is changed or the app ends.
 */
public final class LockSession {
    private static final LockSession INSTANCE = new LockSession();

    private boolean lockRequired = true;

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
     * false after a correct entry (unlocked), true to lock again.
     */
    public void setLockRequired(boolean required) {
        lockRequired = required;
    }

    public boolean isLockRequired() {
        boolean required = lockRequired;
        if (PlayerSettings.getInstance().getLockMode() == 0) {
            lockRequired = true;
        }
        return required;
    }
}
