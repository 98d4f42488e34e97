package soundeffect;

/**
 * One sound-effect page: the picture behind it, the cover that turns in its middle, its name and
 * the colour of its visualizer ring, all as resource ids.
 */
public class EffectItem {
    /** Drawable behind the page. */
    public final int background;
    /** Drawable of the turning cover. */
    public final int album;
    /** String with the effect's name. */
    public final int title;
    /** Colour of the ring that moves with the music. */
    public final int color;

    public EffectItem(int background, int album, int title, int color) {
        this.background = background;
        this.album = album;
        this.title = title;
        this.color = color;
    }
}
