package app.player;

import app.music.helper.MusicPreference;

/**
 * Whether track lists show the quality badge (HQ, Hi-Res) next to a title.
 */
public final class QualityFlagConfig {

    private QualityFlagConfig() {
    }

    public static boolean isEnabled() {
        return MusicPreference.getInstance().getBoolean("show_quality_flag", true);
    }
}
