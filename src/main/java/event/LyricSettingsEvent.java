package event;

/**
 * Player event: one or more lyric display settings changed. Each flag names a setting whose new
 * value listeners read back from the preferences.
 */
public class LyricSettingsEvent {

    private final boolean textSizeChanged;
    private final boolean colorChanged;
    private final boolean autoScrollChanged;
    private final boolean alignChanged;
    private final boolean styleChanged;

    public LyricSettingsEvent(boolean textSizeChanged, boolean colorChanged, boolean autoScrollChanged,
                              boolean alignChanged, boolean styleChanged) {
        this.textSizeChanged = textSizeChanged;
        this.colorChanged = colorChanged;
        this.autoScrollChanged = autoScrollChanged;
        this.alignChanged = alignChanged;
        this.styleChanged = styleChanged;
    }

    public boolean isTextSizeChanged() {
        return textSizeChanged;
    }

    public boolean isColorChanged() {
        return colorChanged;
    }

    public boolean isAutoScrollChanged() {
        return autoScrollChanged;
    }

    public boolean isAlignChanged() {
        return alignChanged;
    }

    /** The style is the lyric typeface. */
    public boolean isStyleChanged() {
        return styleChanged;
    }
}
