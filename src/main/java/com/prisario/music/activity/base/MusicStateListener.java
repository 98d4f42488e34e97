package com.prisario.music.activity.base;

import com.prisario.music.entity.Music;

/**
 * Receives the player's state changes. Register it with PlayerManager.addListener; every callback
 * arrives on the main thread. All methods are empty by default, so a listener overrides only what
 * it shows.
 */
public interface MusicStateListener {

    /**
     * The current track changed, or its data (favourite mark, tags, artwork) did. When nothing is
     * left to play the argument is the placeholder from Music.createEmpty(), never null.
     */
    default void onMusicChanged(Music music) {
    }

    /**
     * Playback started (true) or stopped (false).
     */
    default void onPlayStateChanged(boolean playing) {
    }

    /**
     * The position of the current track, in milliseconds. Sent about once a second while playing
     * and after each seek.
     */
    default void updateProgress(int position) {
    }

    /**
     * The play mode (order, loop one, loop all, shuffle) changed.
     */
    default void onPlayModeChanged() {
    }

    /**
     * The play queue's content or order changed.
     */
    default void onMusicListChanged() {
    }

    /**
     * The index of the current track in the queue changed.
     */
    default void onQueueIndexChanged(int index) {
    }

    /**
     * The music library changed (tracks hidden, renamed, deleted, artwork replaced ...), so shown
     * data should be reloaded.
     */
    default void refreshData() {
    }

    /**
     * The player is preparing a track (true) or finished preparing it (false).
     */
    default void onLoadingChanged(boolean loading) {
    }

    /**
     * The page of the playing screen's pager changed.
     */
    default void onPageSelected(int position) {
    }

    /**
     * The app's theme changed.
     */
    default void onThemeChanged() {
    }

    /**
     * An event posted through PlayerManager.postEvent. Receivers tell events apart by type.
     */
    default void onEvent(Object event) {
    }
}
