package lyric;

import android.content.Context;

import lyricmodel.LyricInfo;

/**
 * Receives the outcome of a lyric search. All methods are called on the main thread.
 */
public interface LyricCallback {

    /**
     * The search for request has started.
     */
    void onLoadStart(LyricRequest request);

    /**
     * Asked when the result is ready: false drops it, for example when the receiver no longer
     * shows the song.
     */
    boolean isLoadable(LyricRequest request);

    /**
     * The result of the search; never null (a song without lyric gives TYPE_NOT_FOUND).
     */
    void onLoadResult(LyricRequest request, LyricInfo info);

    /**
     * Whether this receiver belongs to the screen context.
     */
    boolean isSameContext(Context context);
}
