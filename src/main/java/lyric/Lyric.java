package lyric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A song's lyric read from LRC text: lines with their start times in milliseconds, in time order.
 * Text without any time tags is kept as plain lines and marked untimed.
 */
public class Lyric {
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
    private static final Pattern OFFSET_TAG = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\s*\\]", Pattern.CASE_INSENSITIVE);
    /** Other header tags such as [ar:...] or [ti:...], which carry no lyric text. */
    private static final Pattern HEADER_TAG = Pattern.compile("^\\[[a-zA-Z]+:.*\\]$");

    private final List<Long> times;
    private final List<String> lines;
    private final boolean timed;

    private Lyric(List<Long> times, List<String> lines, boolean timed) {
        this.times = times;
        this.lines = lines;
        this.timed = timed;
    }

    /**
     * Parses LRC text. A line may carry several time tags; each gives one entry. An [offset:]
     * tag shifts every time (a positive offset shows lines earlier, as the format defines).
     */
    public static Lyric parse(String text) {
        List<long[]> entries = new ArrayList<>();
        List<String> entryTexts = new ArrayList<>();
        List<String> plain = new ArrayList<>();
        long offset = 0;
        for (String raw : text.split("\\r?\\n|\\r")) {
            String line = raw.trim();
            Matcher offsetMatcher = OFFSET_TAG.matcher(line);
            if (offsetMatcher.find()) {
                offset = Long.parseLong(offsetMatcher.group(1));
                continue;
            }
            Matcher matcher = TIME_TAG.matcher(line);
            int end = 0;
            List<Long> lineTimes = new ArrayList<>();
            while (matcher.find() && matcher.start() == end) {
                lineTimes.add(toMillis(matcher));
                end = matcher.end();
            }
            if (lineTimes.isEmpty()) {
                if (!line.isEmpty() && !HEADER_TAG.matcher(line).matches()) {
                    plain.add(line);
                }
                continue;
            }
            String lineText = line.substring(end).trim();
            for (long time : lineTimes) {
                entries.add(new long[]{time, entries.size()});
                entryTexts.add(lineText);
            }
        }
        if (entries.isEmpty()) {
            return new Lyric(Collections.emptyList(), plain, false);
        }
        // Stable by time: equal times keep their order in the file.
        entries.sort((a, b) -> a[0] != b[0] ? Long.compare(a[0], b[0]) : Long.compare(a[1], b[1]));
        List<Long> times = new ArrayList<>(entries.size());
        List<String> lines = new ArrayList<>(entries.size());
        for (long[] entry : entries) {
            times.add(Math.max(0, entry[0] - offset));
            lines.add(entryTexts.get((int) entry[1]));
        }
        return new Lyric(times, lines, true);
    }

    private static long toMillis(Matcher matcher) {
        long millis = Long.parseLong(matcher.group(1)) * 60000L + Long.parseLong(matcher.group(2)) * 1000L;
        String fraction = matcher.group(3);
        if (fraction != null) {
            // "5" is 500 ms, "45" is 450 ms, "450" is 450 ms.
            millis += Long.parseLong(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
        }
        return millis;
    }

    public boolean isEmpty() {
        return lines.isEmpty();
    }

    /** Whether the lines carry times; false for plain text. */
    public boolean isTimed() {
        return timed;
    }

    public int size() {
        return lines.size();
    }

    public String getLine(int index) {
        return lines.get(index);
    }

    /**
     * The line shown at time: the last one starting at or before it, or -1 before the first.
     * Plain text has no current line.
     */
    public int indexAt(long time) {
        int low = 0;
        int high = times.size() - 1;
        int found = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (times.get(mid) <= time) {
                found = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return found;
    }
}
