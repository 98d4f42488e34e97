package equalizer;

import com.prisario.music.entity.Effect;

/**
 * The equalizer's current effect, as EqualizerManager.getState() hands it out.
 */
public class EqualizerState {
    private final Effect effect;

    EqualizerState(Effect effect) {
        this.effect = effect;
    }

    /** The active preset with its band levels. */
    public Effect getEffect() {
        return effect;
    }

    /**
     * Posted on the app event bus when the equalizer changed; the flags tell what changed.
     */
    public static class EqualizerStateFlags {
        private final boolean enabledChanged;
        private final boolean presetChanged;
        private final boolean bandChanged;
        private final boolean effectChanged;

        /**
         * @param enabledChanged the equalizer was switched on or off
         * @param presetChanged  another preset was chosen
         * @param bandChanged    band levels changed
         * @param effectChanged  the effect's name or identity changed
         */
        public EqualizerStateFlags(boolean enabledChanged, boolean presetChanged, boolean bandChanged, boolean effectChanged) {
            this.enabledChanged = enabledChanged;
            this.presetChanged = presetChanged;
            this.bandChanged = bandChanged;
            this.effectChanged = effectChanged;
        }

        public boolean isEnabledChanged() {
            return enabledChanged;
        }

        public boolean isPresetChanged() {
            return presetChanged;
        }

        public boolean isBandChanged() {
            return bandChanged;
        }

        public boolean isEffectChanged() {
            return effectChanged;
        }
    }
}
