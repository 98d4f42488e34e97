package audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prisario.music.entity.Music;

/**
 * Plays one song on its own MediaPlayer for the audio editor's preview. Playback keeps to a
 * window set by {@link #setPlayStart(int)} and {@link #setPlayEnd(int)}: it starts at the
 * window's start when the position is outside the window, and pauses when it reaches the
 * window's end. Use it on the main thread; the listener is called there.
 * <p>
 * While a ClipPlayer exists (from construction until {@link #release()}) the main player is held
 * back by {@link AudioEditorPlayInterceptor}.
 */
public class ClipPlayer implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "ClipPlayer";
    /** Milliseconds one rewind or fast-forward step moves. */
    private static final int SEEK_STEP = 1000;
    /** Milliseconds between position reports while playing. */
    private static final int PROGRESS_INTERVAL = 50;

    /** Number of players created and not yet released. */
    private static int livePlayers;

    /** Hears of the preview's play state and, while it plays, of its position. */
    public interface Listener {
        void onPlayStateChanged(boolean playing);

        /** @param position the playing position in milliseconds */
        void onProgressChanged(int position);
    }

    private final Music music;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private Listener listener;
    private boolean playing;
    private boolean released;
    private int playStart;
    private int playEnd = Integer.MAX_VALUE;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            int position = getCurrentPosition();
            if (position >= playEnd) {
                pause();
                return;
            }
            if (listener != null) {
                listener.onProgressChanged(position);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public ClipPlayer(Music music) {
        this.music = music;
        livePlayers++;
    }

    /** Whether a preview player exists that has not been released. */
    static boolean hasLivePlayer() {
        return livePlayers > 0;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Opens the song; returns false when it cannot be played. */
    public boolean prepare() {
        if (released) {
            return false;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(music.getPath());
            player.prepare();
        } catch (Exception e) {
            Log.w(TAG, "Cannot open " + music.getPath(), e);
            player.release();
            return false;
        }
        player.setOnCompletionListener(this);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = player;
        return true;
    }

    /** Length of the song in milliseconds, 0 before it is prepared. */
    public int getDuration() {
        return mediaPlayer == null ? 0 : Math.max(0, mediaPlayer.getDuration());
    }

    /** Position in milliseconds. */
    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Start of the play window, in milliseconds. */
    public void setPlayStart(int start) {
        playStart = Math.max(0, start);
    }

    /** End of the play window, in milliseconds; Integer.MAX_VALUE plays to the song's end. */
    public void setPlayEnd(int end) {
        playEnd = end;
    }

    public void togglePlay() {
        if (playing) {
            pause();
        } else {
            start();
        }
    }

    private void start() {
        if (mediaPlayer == null) {
            return;
        }
        int position = getCurrentPosition();
        if (position < playStart || position >= playEnd) {
            mediaPlayer.seekTo(playStart);
        }
        mediaPlayer.start();
        playing = true;
        if (listener != null) {
            listener.onPlayStateChanged(true);
        }
        handler.post(progressRunnable);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (listener != null) {
            listener.onPlayStateChanged(false);
        }
    }

    /** Moves to {@code position} milliseconds; playback goes on if it was running. */
    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(Math.max(0, Math.min(position, getDuration())));
        }
    }

    /** Steps back, not before the window's start. */
    public void rewind() {
        seekTo(Math.max(playStart, getCurrentPosition() - SEEK_STEP));
    }

    /** Steps forward, not past the window's end. */
    public void fastForward() {
        seekTo(Math.min(playEnd, getCurrentPosition() + SEEK_STEP));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        pause();
    }

    /** Stops playback and frees the MediaPlayer; the player cannot be used afterwards. */
    public void release() {
        playing = false;
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (!released) {
            released = true;
            livePlayers--;
        }
    }
}
