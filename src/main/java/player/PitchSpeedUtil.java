package player;

import java.util.Locale;

import app.music.helper.MusicPreference;

/**
 * Converts between the tempo dialog's slider positions (fractions from 0 to 1, 0.5 in the
 * middle meaning "unchanged") and the player's pitch and speed factors. Pitch spans one octave
 * down to one octave up in semitones; speed spans 0.5x to 1.5x.
 */
public final class PitchSpeedUtil {
    private static final int SEMITONES = 12;

    private PitchSpeedUtil() {
    }

    /** Semitones off the original pitch, rounded to whole ones. */
    private static int toSemitones(float progress) {
        return Math.round((progress - 0.5f) * 2 * SEMITONES);
    }

    /** The pitch factor for a slider position: 0.5 is 1, each semitone multiplies by 2^(1/12). */
    public static float toPitch(float progress) {
        return (float) Math.pow(2, toSemitones(progress) / (double) SEMITONES);
    }

    /** The speed factor for a slider position: 0.5x at 0, 1x in the middle, 1.5x at 1. */
    public static float toSpeed(float progress) {
        return 0.5f + progress;
    }

    /** "+3", "-2" or "0" semitones. */
    public static String formatPitch(float progress) {
        int semitones = toSemitones(progress);
        return semitones > 0 ? "+" + semitones : String.valueOf(semitones);
    }

    /** The speed factor with two decimals, e.g. "1.25". */
    public static String formatSpeed(float progress) {
        return String.format(Locale.US, "%.2f", toSpeed(progress));
    }

    /** The saved pitch and speed as slider positions, both marked as changed. */
    public static PitchSpeedValue getCurrentValue() {
        return getCurrentValue(true, true);
    }

    static PitchSpeedValue getCurrentValue(boolean pitchChanged, boolean speedChanged) {
        MusicPreference preference = MusicPreference.getInstance();
        double semitones = SEMITONES * Math.log(preference.getPlayPitch()) / Math.log(2);
        float pitchProgress = (float) (semitones / (2 * SEMITONES) + 0.5);
        float speedProgress = preference.getPlaySpeed() - 0.5f;
        return new PitchSpeedValue(clamp(pitchProgress), clamp(speedProgress), pitchChanged, speedChanged);
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    /**
     * Pitch and speed as slider positions, with flags telling which of them changed. Posted by
     * the player to its listeners when either is set.
     */
    public static class PitchSpeedValue {
        private final float pitchProgress;
        private final float speedProgress;
        private final boolean pitchChanged;
        private final boolean speedChanged;

        public PitchSpeedValue(float pitchProgress, float speedProgress, boolean pitchChanged, boolean speedChanged) {
            this.pitchProgress = pitchProgress;
            this.speedProgress = speedProgress;
            this.pitchChanged = pitchChanged;
            this.speedChanged = speedChanged;
        }

        public float getPitchProgress() {
            return pitchProgress;
        }

        public float getSpeedProgress() {
            return speedProgress;
        }

        public boolean isPitchChanged() {
            return pitchChanged;
        }

        public boolean isSpeedChanged() {
            return speedChanged;
        }
    }
}
