package audio;

/**
 * Installed on the main player by the audio editor, so that the main player and the editor's
 * preview never sound together: while an editor preview player ({@link ClipPlayer}) exists, the
 * main player does not start. Once the editor has released its player, the interceptor lets
 * playback through and the main player drops it.
 */
public class AudioEditorPlayInterceptor {

    /** Whether the main player must not start now. */
    public boolean interceptPlay() {
        return ClipPlayer.hasLivePlayer();
    }
}
