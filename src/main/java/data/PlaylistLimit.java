package data;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppHolder;

/**
 * How many tracks the recently added, recently played and most played lists hold. The limit is
 * one of eight choices: seven preset sizes, or (index 7) a number the user typed.
 */
public class PlaylistLimit {

    /** Sizes of the preset choices 0 to 6, as the dialog's rows name them (0: no limit). */
    private static final int[] PRESETS = {Integer.MAX_VALUE, 50, 100, 200, 500, 1000, 2000};
    /** Index of the choice that uses the typed number. */
    private static final int CUSTOM = 7;
    private static final int DEFAULT_TYPE = 4;

    private static SharedPreferences prefs() {
        return AppHolder.getInstance().getApplication()
                .getSharedPreferences("playlist_limit", Context.MODE_PRIVATE);
    }

    /** Index of the chosen limit, 0 to 7. */
    public static int getLimitType() {
        return prefs().getInt("limit_type", DEFAULT_TYPE);
    }

    /** The number typed for the custom choice, or -1 when none was stored. */
    public static int getCustomLimit() {
        return prefs().getInt("custom_limit", -1);
    }

    /**
     * Stores the chosen index; customLimit is kept for index 7 and is -1 for the presets. The
     * library's counts are read again, since the limited lists change with it.
     */
    public static void setLimit(int type, int customLimit) {
        prefs().edit().putInt("limit_type", type).putInt("custom_limit", customLimit).apply();
        MusicManager.getInstance().resetState(-1);
    }

    /** The number of tracks the chosen limit allows. */
    public static int getLimit() {
        int type = getLimitType();
        if (type == CUSTOM) {
            int custom = getCustomLimit();
            return custom > 0 ? custom : PRESETS[DEFAULT_TYPE];
        }
        return type >= 0 && type < PRESETS.length ? PRESETS[type] : PRESETS[DEFAULT_TYPE];
    }
}
