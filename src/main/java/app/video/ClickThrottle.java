/*
 * Rate-limits clicks through one shared static timestamp: the first call passes, and so does any
 * call 1000 ms after the previous one. Every call resets the timestamp.
 */
package app.video;

public class ClickThrottle {
    private static long lastClickTime;

    public static boolean allowClick() {
        long now = System.currentTimeMillis();
        if (lastClickTime == 0) {
            lastClickTime = now;
            return true;
        }
        long elapsed = now - lastClickTime;
        if (elapsed >= 1000) {
            lastClickTime = now;
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
