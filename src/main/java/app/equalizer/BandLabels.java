package app.equalizer;

/**
 * The labels under the five equalizer sliders: the centre frequency of each band, lowest first.
 */
public final class BandLabels {
    private static final String[] LABELS = {"60Hz", "230Hz", "910Hz", "3.6kHz", "14kHz"};

    private BandLabels() {
    }

    /**
     * The label of band index (0 to 4); an index outside that range gives "".
     */
    public static String getLabel(int index) {
        return index >= 0 && index < LABELS.length ? LABELS[index] : "";
    }
}
