package lyric;

import android.app.Activity;

import com.prisario.music.model.lrc.view.LyricView;

import app.music.helper.MusicPreference;

import event.LyricSettingsEvent;

/**
 * Keeps a lyric view in step with the screen around it: line changes scroll smoothly only while
 * music plays and the view can be seen (its screen is active and the lyrics, not the cover, are
 * shown), the auto scroll setting is applied, and the full-screen lyric enlarges the current
 * line.
 */
public class LyricPresenter {
    /** How much larger the current line is drawn in full-screen mode. */
    private static final float FULL_MODE_SCALE = 1.2f;

    private final Activity activity;
    private final LyricView lyricView;
    private boolean playing;
    private boolean active;
    private boolean lrcMode = true;

    public LyricPresenter(Activity activity, LyricView lyricView) {
        this.activity = activity;
        this.lyricView = lyricView;
        lyricView.setAutoScroll(MusicPreference.getInstance().getBoolean("lyric_auto_scroll", false));
        updateAnimation();
    }

    public void setFullMode(boolean fullMode) {
        lyricView.setCurrentTextScale(fullMode ? FULL_MODE_SCALE : 1f);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        updateAnimation();
    }

    /**
     * The screen holding the view is resumed (true) or paused (false).
     */
    public void setActive(boolean active) {
        this.active = active;
        updateAnimation();
    }

    /**
     * The lyrics (true) or something else (the cover, the visualizer) fill the view's place.
     */
    public void setLrcMode(boolean lrcMode) {
        this.lrcMode = lrcMode;
        updateAnimation();
    }

    /**
     * What the view shows, for the lyric settings.
     */
    public LyricStatus getLyricController() {
        return lyricView.getStatus();
    }

    /**
     * Applies the settings the event reports as changed that the presenter owns; the screen
     * applies size, colour, alignment and style itself.
     */
    public void applySettings(LyricSettingsEvent event) {
        if (event.isAutoScrollChanged()) {
            lyricView.setAutoScroll(MusicPreference.getInstance().getBoolean("lyric_auto_scroll", false));
        }
    }

    private void updateAnimation() {
        lyricView.setAnimationEnabled(playing && active && lrcMode && !activity.isFinishing());
    }
}
