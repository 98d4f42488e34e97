package lock;

/**
 * Told the current date and time as they should read on the lock screen, whenever they change.
 */
public interface TimeCallback {
    void onTimeChanged(String date, String time);
}
