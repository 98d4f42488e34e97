package lyric;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;

/**
 * The settings of the status-bar lyric. Positions and sizes are fractions from 0 to 1: x and y of
 * the free room on the screen, width of the screen width, font size of the size range, alpha of
 * full opacity. StatusBarLyricsManager changes them; the object it hands out always shows the
 * current values.
 */
public class StatusBarLyricsSettings {
    static final int CONTENT_LYRIC = 0;
    static final int CONTENT_TITLE = 1;

    private boolean enabled;
    private boolean clickable;
    private int gravity;
    private int content;
    private float x;
    private float y;
    private float width;
    private float fontSize;
    private float alpha;
    private int color;

    StatusBarLyricsSettings(SharedPreferences preferences) {
        enabled = preferences.getBoolean("enabled", false);
        clickable = preferences.getBoolean("clickable", false);
        gravity = preferences.getInt("gravity", Gravity.START | Gravity.CENTER_VERTICAL);
        content = preferences.getInt("content", CONTENT_LYRIC);
        x = preferences.getFloat("x", 0f);
        y = preferences.getFloat("y", 0f);
        width = preferences.getFloat("width", 0.6f);
        fontSize = preferences.getFloat("font_size", 0.5f);
        alpha = preferences.getFloat("alpha", 1f);
        color = preferences.getInt("color", Color.WHITE);
    }

    /** Back to the first-use look; whether the lyric is on stays as it is. */
    void reset() {
        clickable = false;
        gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        content = CONTENT_LYRIC;
        x = 0f;
        y = 0f;
        width = 0.6f;
        fontSize = 0.5f;
        alpha = 1f;
        color = Color.WHITE;
    }

    void save(SharedPreferences preferences) {
        preferences.edit()
                .putBoolean("enabled", enabled)
                .putBoolean("clickable", clickable)
                .putInt("gravity", gravity)
                .putInt("content", content)
                .putFloat("x", x)
                .putFloat("y", y)
                .putFloat("width", width)
                .putFloat("font_size", fontSize)
                .putFloat("alpha", alpha)
                .putInt("color", color)
                .apply();
    }

    public boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether a tap on the lyric opens the app; otherwise touches go through to what is below. */
    public boolean isClickable() {
        return clickable;
    }

    void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /** Gravity of the text in its line: START | CENTER_VERTICAL or CENTER. */
    public int getGravity() {
        return gravity;
    }

    void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /** 0 shows the current lyric line, 1 the song title. */
    public int getContent() {
        return content;
    }

    void setContent(int content) {
        this.content = content;
    }

    public float getX() {
        return x;
    }

    void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    void setWidth(float width) {
        this.width = width;
    }

    public float getFontSize() {
        return fontSize;
    }

    void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public float getAlpha() {
        return alpha;
    }

    void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getColor() {
        return color;
    }

    void setColor(int color) {
        this.color = color;
    }
}
