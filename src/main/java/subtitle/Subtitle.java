package subtitle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A subtitle file read into its timed lines (SubRip, .srt). A shift in ms moves every line later
 * (positive) or earlier (negative) against the video.
 */
public class Subtitle {
    private static final Pattern TIME_LINE = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})");

    /** One timed line. */
    private static final class Cue {
        final long start;
        final long end;
        final String text;

        Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    private final String path;
    private final List<Cue> cues;
    private int offset;

    private Subtitle(String path, List<Cue> cues) {
        this.path = path;
        this.cues = cues;
    }

    /**
     * Reads the SubRip file at path. Returns null when it cannot be read or holds no timed line.
     */
    public static Subtitle load(String path) {
        List<Cue> cues = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            long start = -1;
            long end = -1;
            StringBuilder text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                line = line.replace("\uFEFF", "").trim();
                Matcher matcher = TIME_LINE.matcher(line);
                if (matcher.find()) {
                    start = toMillis(matcher, 1);
                    end = toMillis(matcher, 5);
                    text.setLength(0);
                } else if (line.isEmpty()) {
                    if (start >= 0 && text.length() > 0) {
                        cues.add(new Cue(start, end, text.toString()));
                    }
                    start = -1;
                } else if (start >= 0) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    // Simple formatting tags such as <i> are dropped.
                    text.append(line.replaceAll("<[^>]+>", ""));
                }
            }
            if (start >= 0 && text.length() > 0) {
                cues.add(new Cue(start, end, text.toString()));
            }
        } catch (IOException e) {
            return null;
        }
        return cues.isEmpty() ? null : new Subtitle(path, cues);
    }

    private static long toMillis(Matcher matcher, int group) {
        long hours = Long.parseLong(matcher.group(group));
        long minutes = Long.parseLong(matcher.group(group + 1));
        long seconds = Long.parseLong(matcher.group(group + 2));
        String fraction = matcher.group(group + 3);
        long millis = Long.parseLong(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
        return ((hours * 60 + minutes) * 60 + seconds) * 1000 + millis;
    }

    /**
     * The text to show at position (ms) of the video, or "" between lines.
     */
    public String getText(long position) {
        long time = position - offset;
        for (Cue cue : cues) {
            if (time >= cue.start && time < cue.end) {
                return cue.text;
            }
        }
        return "";
    }

    public String getPath() {
        return path;
    }

    /**
     * The file's name.
     */
    public String getName() {
        return new File(path).getName();
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Moves the lines by delta ms (positive shows them later).
     */
    public void addOffset(int delta) {
        offset += delta;
    }
}
