package config;

/**
 * Build-time switches for optional features. A feature whose bit is set in {@link #ENABLED} is
 * offered in this build.
 */
public final class FeatureFlags {

    /** The equalizer screen's preset type chooser. */
    private static final int EQUALIZER_TYPE = 1;

    private static final int ENABLED = EQUALIZER_TYPE;

    private FeatureFlags() {
    }

    public static boolean isEnabled(int feature) {
        return (ENABLED & feature) == feature;
    }
}
