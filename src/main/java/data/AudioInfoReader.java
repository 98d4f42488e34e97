package data;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.prisario.music.entity.Music;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a track's bitrate and sample rate from its file. The platform's media extractor is asked
 * first; for WAV files the header is read directly; a bitrate still missing is worked out from
 * the file size and duration.
 */
public class AudioInfoReader {

    private static final AudioInfoReader INSTANCE = new AudioInfoReader();

    public static AudioInfoReader getInstance() {
        return INSTANCE;
    }

    /**
     * Returns {bitrate in bits per second, sample rate in Hz}; -1 stands for a value that could
     * not be read.
     */
    public int[] readBitrateAndSampleRate(Music music) {
        int[] rates = {-1, -1};
        String path = music.getPath();
        if (path == null) {
            return rates;
        }
        readWithExtractor(path, rates);
        if (rates[0] <= 0 || rates[1] <= 0) {
            readWavHeader(path, rates);
        }
        if (rates[0] <= 0 && music.getDuration() > 0 && music.getSize() > 0) {
            rates[0] = (int) (music.getSize() * 8L * 1000L / music.getDuration());
        }
        return rates;
    }

    private static void readWithExtractor(String path, int[] rates) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null || !mime.startsWith("audio/")) {
                    continue;
                }
                if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    rates[0] = format.getInteger(MediaFormat.KEY_BIT_RATE);
                }
                if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                    rates[1] = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
                break;
            }
        } catch (IOException | RuntimeException ignored) {
            // Not a format the extractor knows; the other readers get their turn.
        } finally {
            extractor.release();
        }
    }

    /** Reads sample rate and byte rate from the "fmt " chunk of a RIFF/WAVE file. */
    private static void readWavHeader(String path, int[] rates) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] head = new byte[12];
            if (file.read(head) != 12 || !"RIFF".equals(new String(head, 0, 4, "US-ASCII"))
                    || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                return;
            }
            byte[] chunk = new byte[8];
            while (file.read(chunk) == 8) {
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = (chunk[4] & 0xFFL) | (chunk[5] & 0xFFL) << 8 | (chunk[6] & 0xFFL) << 16 | (chunk[7] & 0xFFL) << 24;
                if ("fmt ".equals(id) && size >= 16) {
                    byte[] fmt = new byte[16];
                    file.readFully(fmt);
                    rates[1] = le32(fmt, 4);
                    rates[0] = le32(fmt, 8) * 8;
                    return;
                }
                file.seek(file.getFilePointer() + size + (size & 1));
            }
        } catch (IOException ignored) {
            // Unreadable file: the values stay unknown.
        }
    }

    private static int le32(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }
}
