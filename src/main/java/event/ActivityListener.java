package event;

import com.prisario.music.activity.base.MusicStateListener;

/**
 * A screen that follows the player and the app's theme. It gets the same callbacks as any
 * MusicStateListener; the screen-level ones it reacts to are onThemeChanged, onPageSelected,
 * onMusicChanged, onLoadingChanged and onEvent.
 */
public interface ActivityListener extends MusicStateListener {
}
