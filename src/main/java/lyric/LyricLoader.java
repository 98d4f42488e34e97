package lyric;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lyricmodel.LyricInfo;

import util.FileUtils;

/**
 * Reads a lyric file as text for editing, with its time tags coloured so the lines stand out.
 */
public final class LyricLoader {
    /** Time tags such as [01:23.45] and header tags such as [ar:Artist]. */
    private static final Pattern TAG = Pattern.compile("\\[[^\\]\\n]*\\]");

    private LyricLoader() {
    }

    /**
     * The text of info's lyric file with every tag drawn in tagColor, or null when there is no
     * file or it cannot be read. Runs file I/O, so call it off the main thread.
     */
    public static CharSequence loadText(LyricInfo info, int tagColor) {
        if (info == null || info.getPath() == null) {
            return null;
        }
        String text = FileUtils.readText(new File(info.getPath()));
        if (text == null) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = TAG.matcher(text);
        while (matcher.find()) {
            builder.setSpan(new ForegroundColorSpan(tagColor), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
