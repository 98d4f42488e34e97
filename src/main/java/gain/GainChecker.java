package gain;

/**
 * The ReplayGain state of the playing track: whether its file carries a ReplayGain tag, and the
 * pre-amp (in dB) its volume was last worked out with. A settings change asks it whether the
 * track's gain has to be worked out again.
 */
public class GainChecker {

    /**
     * Decides from a track's gain state whether its gain is worked out again.
     */
    public interface Condition {
        boolean test(GainChecker checker);
    }

    private final boolean tagged;
    private final float appliedPreamp;

    public GainChecker(boolean tagged, float appliedPreamp) {
        this.tagged = tagged;
        this.appliedPreamp = appliedPreamp;
    }

    /**
     * Whether the track has a ReplayGain tag and plays with a pre-amp other than preamp, the
     * pre-amp now set for tagged tracks.
     */
    public boolean isTagOutOfRange(float preamp) {
        return tagged && appliedPreamp != preamp;
    }

    /**
     * Whether the track has no ReplayGain tag and plays with a pre-amp other than preamp, the
     * pre-amp now set for untagged tracks.
     */
    public boolean isNoTagOutOfRange(float preamp) {
        return !tagged && appliedPreamp != preamp;
    }
}
