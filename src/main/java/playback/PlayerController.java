/*
 * Plays one video through its own MediaPlayer on a given surface, limited to a range from
 * startPosition to endPosition in ms, and reports loading, readiness and position to one
 * PlaybackListener. Call setMediaItem before setSurfaceHolder, because the first surface call that
 * finds a path starts asynchronous preparation. onPrepared then fills the item's missing duration
 * and size and sets the range end to the whole duration. play, pause, togglePlay and seekTo do
 * nothing until prepared, and a 100 ms main-thread tick reports position and rewinds at the range
 * end.
 */
package playback;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.IOException;

import util.DebugLog;

/**
 * A player of its own for the cut screen's preview. It plays only the chosen range: play starts
 * at the range start when outside it, and playback stops back at the start on reaching the
 * range end. Progress is reported every 100 ms while playing.
 */
public class PlayerController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final long PROGRESS_INTERVAL = 100;

    /** What the preview reports. */
    public interface PlaybackListener {
        void onMediaPrepared(MediaItem mediaItem);

        void onLoadingChanged(boolean isLoading);

        void onPlayProgress(int progress);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private PlaybackListener listener;
    private MediaItem mediaItem;
    private boolean prepared;
    private boolean preparing;
    private int startPosition;
    private int endPosition;

    /**
     * The tick stops rescheduling itself once the player is paused, released or not prepared, so
     * play must post it again. Example: with start 2000 and end 8000, a tick at 8050 pauses, seeks
     * to 2000, reports 2000 instead of 8050 and schedules no further tick.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (player == null || !prepared || !player.isPlaying()) {
                return;
            }
            int position = player.getCurrentPosition();
            // An endPosition of 0 or less means no range end. The end is only checked on ticks, so
            // playback can run up to one interval past it.
            if (endPosition > 0 && position >= endPosition) {
                player.pause();
                player.seekTo(startPosition);
                position = startPosition;
            } else {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
            if (listener != null) {
                listener.onPlayProgress(position);
            }
        }
    };

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * The video to preview; it is opened once a surface is given.
     */
    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    /**
     * The surface to show the preview on; the first one also opens the video.
     */
    public void setSurfaceHolder(SurfaceHolder holder) {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        }
        player.setDisplay(holder);
        // Only a surface given while the player is neither prepared nor preparing opens the item.
        // Later calls just move the picture to the new holder.
        if (!prepared && !preparing && mediaItem != null && mediaItem.getPath() != null) {
            try {
                player.setDataSource(mediaItem.getPath());
                preparing = true;
                if (listener != null) {
                    listener.onLoadingChanged(true);
                }
                player.prepareAsync();
            } catch (IOException | RuntimeException e) {
                DebugLog.error("PlayerController", e);
                preparing = false;
                if (listener != null) {
                    listener.onLoadingChanged(false);
                }
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        prepared = true;
        // Only missing values are filled in, so the duration and size the item already holds win
        // over the decoder's.
        if (mediaItem.getDuration() <= 0) {
            mediaItem.setDuration(mp.getDuration());
        }
        if (mediaItem.getWidth() <= 0 || mediaItem.getHeight() <= 0) {
            mediaItem.setWidth(mp.getVideoWidth());
            mediaItem.setHeight(mp.getVideoHeight());
        }
        // The range end is reset to the full duration on every prepare, replacing any earlier
        // setEndPosition. A custom range must therefore be set after onMediaPrepared.
        endPosition = mediaItem.getDuration();
        if (listener != null) {
            listener.onLoadingChanged(false);
            listener.onMediaPrepared(mediaItem);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion stops the ticks and rewinds to the range start without playing; seekTo also
        // reports that start position to the listener.
        handler.removeCallbacks(progressRunnable);
        seekTo(startPosition, false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DebugLog.error("PlayerController", new IOException("MediaPlayer error " + what + "/" + extra));
        preparing = false;
        if (listener != null) {
            listener.onLoadingChanged(false);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    public void play() {
        if (player == null || !prepared) {
            return;
        }
        int position = player.getCurrentPosition();
        // Example: with range 2000–8000, a position of 500 or 8000 seeks to 2000 before starting,
        // while 5000 resumes where it is.
        if (position < startPosition || (endPosition > 0 && position >= endPosition)) {
            player.seekTo(startPosition);
        }
        player.start();
        // Removing the tick first keeps a single tick chain when play is called while already
        // playing.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(progressRunnable);
    }

    public void togglePlay() {
        if (player != null && prepared && player.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Seeks to position (ms); with play the preview plays on from there.
     */
    public void seekTo(int position, boolean play) {
        // A seek made before the player is prepared is dropped, not kept for later.
        if (player == null || !prepared) {
            return;
        }
        player.seekTo(position);
        if (listener != null) {
            listener.onPlayProgress(position);
        }
        if (play) {
            play();
        }
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    /**
     * Clearing both flags lets a later setSurfaceHolder create and open a fresh player; the item
     * and range stay as they were.
     */
    public void release() {
        handler.removeCallbacks(progressRunnable);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        preparing = false;
    }
}
