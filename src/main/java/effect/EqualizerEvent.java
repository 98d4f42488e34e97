package effect;

import com.prisario.music.entity.Effect;

/**
 * Posted through PlayerManager.postEvent when the equalizer's effect (preset and bands) changed.
 */
public class EqualizerEvent {
    private final Effect effect;

    public EqualizerEvent(Effect effect) {
        this.effect = effect;
    }

    public Effect getEffect() {
        return effect;
    }
}
