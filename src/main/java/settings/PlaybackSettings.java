package settings;

import app.music.helper.MusicPreference;

/**
 * Playback switches read by the media-key handling.
 */
public class PlaybackSettings {
    private static final PlaybackSettings instance = new PlaybackSettings();

    private PlaybackSettings() {
    }

    public static PlaybackSettings getInstance() {
        return instance;
    }

    /**
     * Whether a "play" key starts playback. Headsets and car kits send it when they connect, so
     * it follows the "start playing when Bluetooth connects" setting.
     */
    public boolean isAutoPlay() {
        return MusicPreference.getInstance().isBluetoothAutoStart();
    }
}
