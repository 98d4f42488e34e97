package math;

/** Numeric helpers. */
public final class MathUtil {

    private MathUtil() {
    }

    /** The value limited to the range [min, max]. */
    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }
}
