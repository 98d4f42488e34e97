package app.music.helper;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.MusicSet;

/**
 * Home screen shortcuts that open a music set. The shortcut starts the entry screen, which opens
 * the set; the set travels as JSON because shortcut intents only carry plain values.
 */
public final class HomeScreenShortcut {
    private static final String ACTION_OPEN_SET = "media.bassbooster.audioplayer.musicplayer.OPEN_MUSIC_SET";
    private static final String EXTRA_MUSIC_SET = "shortcut_music_set";

    private HomeScreenShortcut() {
    }

    /**
     * Asks the launcher to pin a shortcut to musicSet, named after it and with the app icon.
     */
    public static void create(Activity activity, MusicSet musicSet) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setAction(ACTION_OPEN_SET);
        intent.putExtra(EXTRA_MUSIC_SET, MusicSetUtil.musicSetToJson(musicSet));
        String label = MusicSetUtil.getDisplayPath(musicSet);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, "music_set_" + musicSet.getId() + "_" + label)
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(activity, activity.getApplicationInfo().icon))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
    }

    /**
     * Opens the set of a shortcut the entry screen was started from. Returns false when intent
     * does not come from such a shortcut.
     */
    public static boolean openFromIntent(Activity activity, Intent intent) {
        if (intent == null || !ACTION_OPEN_SET.equals(intent.getAction())) {
            return false;
        }
        MusicSet musicSet = MusicSetUtil.musicSetFromJson(intent.getStringExtra(EXTRA_MUSIC_SET));
        // The intent is consumed, so a recreated entry screen does not open the set again.
        intent.setAction(null);
        if (musicSet == null) {
            return false;
        }
        ActivityAlbumMusic.start(activity, musicSet, false);
        return true;
    }
}
