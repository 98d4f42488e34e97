package gain;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.TagField;

import java.io.File;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The ReplayGain state of the playing track: whether its file carries a ReplayGain tag, and the
 * pre-amp (in dB) its volume was last worked out with. A settings change asks it whether the
 * track's gain has to be worked out again.
 */
public class GainChecker {

    /**
     * Decides from a track's gain state whether its gain is worked out again.
     */
    public interface Condition {
        boolean test(GainChecker checker);
    }

    /** A track gain field: Vorbis comments and MP4 name it in the id, ID3 in a TXXX frame's description. */
    private static final Pattern TRACK_GAIN = Pattern.compile("(?i)replaygain_track_gain\\W+?(?:Text=\")?([-+]?\\d+(?:\\.\\d+)?)");

    private final boolean tagged;
    private final float appliedPreamp;

    public GainChecker(boolean tagged, float appliedPreamp) {
        this.tagged = tagged;
        this.appliedPreamp = appliedPreamp;
    }

    /**
     * Whether the track has a ReplayGain tag and plays with a pre-amp other than preamp, the
     * pre-amp now set for tagged tracks.
     */
    public boolean isTagOutOfRange(float preamp) {
        return tagged && appliedPreamp != preamp;
    }

    /**
     * Whether the track has no ReplayGain tag and plays with a pre-amp other than preamp, the
     * pre-amp now set for untagged tracks.
     */
    public boolean isNoTagOutOfRange(float preamp) {
        return !tagged && appliedPreamp != preamp;
    }

    /** The ReplayGain track gain in dB of the file's tag, or NaN when it has none or cannot be read. */
    public static float readTrackGain(String path) {
        try {
            for (Iterator<TagField> it = AudioFileIO.read(new File(path)).getTag().getFields(); it.hasNext(); ) {
                TagField field = it.next();
                Matcher matcher = TRACK_GAIN.matcher(field.getId() + " " + field);
                if (matcher.find()) {
                    return Float.parseFloat(matcher.group(1));
                }
            }
        } catch (Exception | LinkageError e) {
            // No tag, a format the tag reader does not know, or a phone before Android 8, which
            // lacks the java.nio.file classes the reader uses.
        }
        return Float.NaN;
    }
}
