package subtitleevent;

/**
 * Posted on the bus when a subtitle setting changed (shown or hidden, text colour, text size);
 * the settings themselves are read from PlayerSettings.
 */
public class SubtitleSettingEvent {

    private SubtitleSettingEvent() {
    }

    public static SubtitleSettingEvent create() {
        return new SubtitleSettingEvent();
    }
}
