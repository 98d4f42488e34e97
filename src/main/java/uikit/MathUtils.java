package uikit;

/**
 * Linear mapping between a value range and the fraction 0..1, as used by sliders and by sizes
 * that follow the screen width.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * The value that lies at fraction of the way from start to end; 0 gives start, 1 gives end.
     */
    public static float lerp(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }

    /**
     * Where value lies between start and end, as a fraction limited to 0..1. For example 0 in
     * -15..15 gives 0.5.
     */
    public static float inverseLerp(float start, float end, float value) {
        if (start == end) {
            return 0f;
        }
        float fraction = (value - start) / (end - start);
        return Math.max(0f, Math.min(1f, fraction));
    }
}
