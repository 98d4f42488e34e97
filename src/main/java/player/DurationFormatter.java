package player;

import com.prisario.music.entity.Music;

import java.util.List;
import java.util.Locale;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Player-screen helpers: time labels, the forward/backward skip buttons, the quality badge of a
 * track, and finding a track in a list.
 */
public final class DurationFormatter {
    /** The forward and backward buttons skip this many milliseconds. */
    private static final int SKIP_STEP_MS = 10_000;
    /** From this bit rate on a track counts as high quality. */
    private static final int HQ_BITRATE = 320_000;
    /** Above this sample rate a track counts as high resolution. */
    private static final int HI_RES_SAMPLE_RATE = 48_000;

    private DurationFormatter() {
    }

    /**
     * Formats milliseconds as "m:ss", or "h:mm:ss" from one hour on. Negative values count as 0.
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    public static int getForwardStep() {
        return SKIP_STEP_MS;
    }

    /** Negative, for PlayerManager.seekBy. */
    public static int getBackwardStep() {
        return -SKIP_STEP_MS;
    }

    public static int getForwardIcon() {
        return R.drawable.vector_play_forward_10;
    }

    public static int getBackwardIcon() {
        return R.drawable.vector_play_backward_10;
    }

    /**
     * The badge for a track's quality: high resolution, high quality or none (0). Tracks whose
     * rate has not been read yet get none.
     */
    public static int getQualityFlag(Music music) {
        if (music.getSampleRate() > HI_RES_SAMPLE_RATE) {
            return R.drawable.ic_quality_hires;
        }
        if (music.getBitrate() >= HQ_BITRATE) {
            return R.drawable.ic_quality_hq;
        }
        return 0;
    }

    /** Index of {@code music} in {@code list} by equals, or -1. */
    public static int indexOf(List<Music> list, Music music) {
        return list == null || music == null ? -1 : list.indexOf(music);
    }
}
