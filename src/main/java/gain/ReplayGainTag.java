package gain;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the ReplayGain track gain of an audio file: the REPLAYGAIN_TRACK_GAIN entry that taggers
 * write into ID3v2 TXXX frames (MP3), Vorbis comments (FLAC, Ogg), MP4 freeform atoms and APE
 * tags. The tag areas at the start and at the end of the file are searched for the entry's name,
 * and the number written after it ("-6.48 dB") is taken.
 */
public final class ReplayGainTag {
    private static final String KEY = "replaygain_track_gain";
    private static final int HEAD_BYTES = 256 * 1024;
    private static final int TAIL_BYTES = 64 * 1024;
    /** The value follows the name after a few separator bytes ('=', encoding byte, atom header). */
    private static final Pattern VALUE = Pattern.compile("^[^0-9+\\-]{0,24}([+-]?\\d+(?:\\.\\d+)?)");

    private ReplayGainTag() {
    }

    /**
     * The track gain in dB, or NaN when the file has no ReplayGain tag or cannot be read.
     */
    public static float readTrackGain(String path) {
        if (path == null) {
            return Float.NaN;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long length = file.length();
            float gain = search(file, 0, (int) Math.min(length, HEAD_BYTES));
            if (Float.isNaN(gain) && length > HEAD_BYTES) {
                long start = Math.max(HEAD_BYTES, length - TAIL_BYTES);
                gain = search(file, start, (int) (length - start));
            }
            return gain;
        } catch (IOException | RuntimeException e) {
            return Float.NaN;
        }
    }

    private static float search(RandomAccessFile file, long start, int count) throws IOException {
        byte[] bytes = new byte[count];
        file.seek(start);
        file.readFully(bytes);
        // Zero bytes are left out, so UTF-16 text reads like ASCII; other bytes map to one char.
        StringBuilder builder = new StringBuilder(count);
        for (byte b : bytes) {
            if (b != 0) {
                builder.append((char) (b & 0xff));
            }
        }
        String text = builder.toString().toLowerCase(Locale.ROOT);
        for (int at = text.indexOf(KEY); at >= 0; at = text.indexOf(KEY, at + KEY.length())) {
            int from = at + KEY.length();
            Matcher matcher = VALUE.matcher(text.substring(from, Math.min(text.length(), from + 48)));
            if (matcher.find()) {
                return Float.parseFloat(matcher.group(1));
            }
        }
        return Float.NaN;
    }
}
