package util;

import android.app.PendingIntent;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes objects that cannot travel in a Bundle (lists, themes, requests) from the code that opens
 * a screen or dialog to the screen itself. Values live in memory under a string key until they are
 * taken out.
 */
public final class ArgumentCache {
    private static final Map<String, Object> VALUES = new HashMap<>();

    private ArgumentCache() {
    }

    /**
     * Stores value under key, replacing what was stored before.
     */
    public static synchronized void put(String key, Object value) {
        VALUES.put(key, value);
    }

    /**
     * Returns the value stored under key, or null. With remove true the entry is taken out, so a
     * second call returns null.
     */
    public static synchronized Object get(String key, boolean remove) {
        return remove ? VALUES.remove(key) : VALUES.get(key);
    }

    /**
     * Flags for a PendingIntent whose Intent carries no mutable data: update the existing one, and
     * mark it immutable where the platform requires a mutability flag (Android 12 and later).
     */
    public static int getPendingIntentFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
