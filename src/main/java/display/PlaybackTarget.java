package display;

import android.view.Surface;

/**
 * Where the player sends the picture of a video: a surface of the play screen (which may not
 * exist yet), or nowhere, when the video goes on as sound only.
 */
public final class PlaybackTarget {

    private final boolean surfaceTarget;
    private final Surface surface;

    private PlaybackTarget(boolean surfaceTarget, Surface surface) {
        this.surfaceTarget = surfaceTarget;
        this.surface = surface;
    }

    /**
     * The play screen's surface; null while the screen has no surface yet.
     */
    public static PlaybackTarget ofSurface(Surface surface) {
        return new PlaybackTarget(true, surface);
    }

    /**
     * No picture output.
     */
    public static PlaybackTarget ofNone() {
        return new PlaybackTarget(false, null);
    }

    /**
     * True for a play-screen target, with or without a surface yet.
     */
    public boolean isSurfaceTarget() {
        return surfaceTarget;
    }

    /**
     * The surface to draw into, or null.
     */
    public Surface getSurface() {
        return surface;
    }
}
