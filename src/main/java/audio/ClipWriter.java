package audio;

import android.media.MediaMuxer;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Where an audio clip cut by {@link audio.AudioData#write} goes. The clip is written either as
 * plain bytes through {@link #openStream()} or through a {@link MediaMuxer} from
 * {@link #openMuxer(int)}, once, and then {@link #finish(boolean)} ends the writing.
 */
public interface ClipWriter {

    /** A stream for the clip file's bytes; the caller closes it. */
    OutputStream openStream() throws IOException;

    /**
     * A muxer that writes the clip file in {@code outputFormat} (a MediaMuxer.OutputFormat
     * value); the caller stops and releases it.
     */
    MediaMuxer openMuxer(int outputFormat) throws IOException;

    /**
     * Ends the writing. With {@code success} the clip is kept (and published); otherwise what was
     * written is removed.
     *
     * @return whether the clip is now in place
     */
    boolean finish(boolean success);
}
