package settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import util.AppHolder;

/**
 * The video player's settings, kept in the "player_settings" preferences: list display, what the
 * player remembers between videos, subtitles, and the lock of the hidden-video folder (number or
 * pattern password with a secrecy question).
 */
public class PlayerSettings {
    private static volatile PlayerSettings instance;

    private final SharedPreferences preferences;

    private PlayerSettings() {
        preferences = AppHolder.getInstance().getApplication().getSharedPreferences("player_settings", Context.MODE_PRIVATE);
    }

    public static PlayerSettings getInstance() {
        if (instance == null) {
            synchronized (PlayerSettings.class) {
                if (instance == null) {
                    instance = new PlayerSettings();
                }
            }
        }
        return instance;
    }

    private boolean get(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    private void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    // ---------------------------------------------------------------- lists

    /** The video main screen's content: 7 the plain list, 4 the in-place multi-select list. */
    public int getVideoStyle() {
        return preferences.getInt("video_style", 7);
    }

    /** How video lists are laid out: 0 grid, 1 list, 2 list with full names. */
    public int getViewType() {
        return preferences.getInt("view_type", 1);
    }

    public void setViewType(int viewType) {
        preferences.edit().putInt("view_type", viewType).apply();
    }

    public boolean isShowLastPlayed() {
        return get("show_last_played", true);
    }

    public void setShowLastPlayed(boolean show) {
        put("show_last_played", show);
    }

    public boolean isMarkLastMedia() {
        return get("mark_last_media", true);
    }

    public void setMarkLastMedia(boolean mark) {
        put("mark_last_media", mark);
    }

    public boolean isScrollToLastMedia() {
        return get("scroll_to_last_media", false);
    }

    public void setScrollToLastMedia(boolean scroll) {
        put("scroll_to_last_media", scroll);
    }

    public boolean isShowSuffix() {
        return get("show_suffix", false);
    }

    public void setShowSuffix(boolean show) {
        put("show_suffix", show);
    }

    public boolean isRecentPlayOnPage() {
        return get("recent_play_on_page", true);
    }

    public void setRecentPlayOnPage(boolean show) {
        put("recent_play_on_page", show);
    }

    /** Index into the video size limit options; smaller videos are left out of lists. */
    public int getVideoSizeLimit() {
        return preferences.getInt("video_size_limit", 0);
    }

    public void setVideoSizeLimit(int index) {
        preferences.edit().putInt("video_size_limit", index).apply();
    }

    // ---------------------------------------------------------------- playback

    public boolean isAutoPlay() {
        return get("auto_play", true);
    }

    public void setAutoPlay(boolean autoPlay) {
        put("auto_play", autoPlay);
    }

    public boolean isResumeStatus() {
        return get("resume_status", true);
    }

    public void setResumeStatus(boolean resume) {
        put("resume_status", resume);
    }

    /** Where a reopened video starts: 0 where it was left, 1 from the start. */
    public int getResumePlayMode() {
        return preferences.getInt("resume_play_mode", 0);
    }

    public void setResumePlayMode(int mode) {
        preferences.edit().putInt("resume_play_mode", mode).apply();
    }

    /** The play screen's orientation: 0 follows the sensor, 1 landscape, 2 portrait. */
    public int getScreenOrientation() {
        return preferences.getInt("screen_orientation", 0);
    }

    public void setScreenOrientation(int orientation) {
        preferences.edit().putInt("screen_orientation", orientation).apply();
    }

    public boolean isDoubleTapEnabled() {
        return get("double_tap", true);
    }

    public void setDoubleTapEnabled(boolean enabled) {
        put("double_tap", enabled);
    }

    public boolean isSaveBrightness() {
        return get("save_brightness", false);
    }

    public void setSaveBrightness(boolean save) {
        put("save_brightness", save);
    }

    /** The saved screen brightness from 0 to 1, or -1 for the system's. */
    public float getBrightness() {
        return preferences.getFloat("brightness", -1f);
    }

    public void setBrightness(float brightness) {
        preferences.edit().putFloat("brightness", brightness).apply();
    }

    public boolean isRememberAspectRatio() {
        return get("remember_aspect_ratio", false);
    }

    public void setRememberAspectRatio(boolean remember) {
        put("remember_aspect_ratio", remember);
    }

    /** The video's aspect mode, kept while isRememberAspectRatio is on. */
    public int getDisplayMode() {
        return preferences.getInt("display_mode", 0);
    }

    public void setDisplayMode(int mode) {
        preferences.edit().putInt("display_mode", mode).apply();
    }

    /** Whether the player should open the play history when it starts (a one-time request). */
    public boolean hasPendingFragment() {
        return get("pending_fragment", false);
    }

    public void setPendingFragment(boolean pending) {
        put("pending_fragment", pending);
    }

    public void clearPendingFragment() {
        preferences.edit().remove("pending_fragment").apply();
    }

    // ---------------------------------------------------------------- subtitles

    public boolean isRememberSubtitleSettings() {
        return get("remember_subtitle", false);
    }

    public void setRememberSubtitleSettings(boolean remember) {
        put("remember_subtitle", remember);
    }

    public boolean isSubtitleVisible() {
        return get("subtitle_visible", true);
    }

    public void setSubtitleVisible(boolean visible) {
        put("subtitle_visible", visible);
    }

    public int getSubtitleTextColor() {
        return preferences.getInt("subtitle_color", Color.WHITE);
    }

    public void setSubtitleTextColor(int color) {
        preferences.edit().putInt("subtitle_color", color).apply();
    }

    /** In sp. */
    public int getSubtitleTextSize() {
        return preferences.getInt("subtitle_size", 18);
    }

    public void setSubtitleTextSize(int size) {
        preferences.edit().putInt("subtitle_size", size).apply();
    }

    // ---------------------------------------------------------------- lock of hidden videos

    /**
     * Whether the lock uses the pattern (else the number password). The style is stored on its
     * own, since the password of the other style stays saved when the style changes.
     */
    public boolean isPatternLock() {
        return get("pattern_lock", true);
    }

    public void setPatternLock(boolean pattern) {
        put("pattern_lock", pattern);
    }

    /** When the private videos lock again after an unlock: 0 at once, 1 later (see LockSession). */
    public int getLockMode() {
        return preferences.getInt("lock_mode", 0);
    }

    public void setLockMode(int mode) {
        preferences.edit().putInt("lock_mode", mode).apply();
    }

    public String getNumberPassword() {
        return preferences.getString("number_password", null);
    }

    public void setNumberPassword(String password) {
        preferences.edit().putString("number_password", password).apply();
    }

    public String getPatternPassword() {
        return preferences.getString("pattern_password", null);
    }

    public void setPatternPassword(String password) {
        preferences.edit().putString("pattern_password", password).apply();
    }

    /** Sets number and pattern password together, e.g. "" to drop the lock. */
    public void setPassword(String password) {
        preferences.edit().putString("number_password", password).putString("pattern_password", password).apply();
    }

    /** Sets secrecy question and answer together, e.g. "" to drop them. */
    public void setQuestion(String question) {
        preferences.edit().putString("secrecy_question", question).putString("secrecy_answer", question).apply();
    }

    public String getSecrecyQuestion() {
        return preferences.getString("secrecy_question", null);
    }

    public void setSecrecyQuestion(String question) {
        preferences.edit().putString("secrecy_question", question).apply();
    }

    public String getSecrecyAnswer() {
        return preferences.getString("secrecy_answer", null);
    }

    public void setSecrecyAnswer(String answer) {
        preferences.edit().putString("secrecy_answer", answer).apply();
    }
}
