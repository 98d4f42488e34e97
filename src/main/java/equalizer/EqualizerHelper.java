package equalizer;

import com.prisario.music.entity.Effect;

import java.util.List;

import effectdb.EffectRepository;

/**
 * Conversions and data for the equalizer screen.
 */
public final class EqualizerHelper {

    private EqualizerHelper() {
    }

    /** The presets to offer: custom, built-in, then the user's own. */
    public static List<Effect> getEffects() {
        return EffectRepository.getEffects();
    }

    /** A band slider position (0 to 1) as a level in millibels. */
    public static float toBandLevel(float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        return EqualizerManager.MIN_LEVEL + p * (EqualizerManager.MAX_LEVEL - EqualizerManager.MIN_LEVEL);
    }
}
