package lyric;

import android.content.Context;

import com.prisario.music.entity.Music;

import java.io.File;

import util.AppHolder;
import util.FileUtils;

/**
 * Saves lyric text typed by the user as an .lrc file.
 */
public final class LyricEditor {

    private LyricEditor() {
    }

    /**
     * The path a lyric for music is saved at: name.lrc in the song's folder, or in the app's
     * "Lyrics" folder when the song's folder cannot be written. Characters a file name may not
     * hold are replaced with "_".
     */
    public static String getLyricText(Music music, String name) {
        String fileName = (name == null || name.trim().isEmpty() ? "lyric" : name.trim()).replaceAll("[\\\\/:*?\"<>|]", "_") + ".lrc";
        File folder = music.getPath() == null ? null : new File(music.getPath()).getParentFile();
        if (folder == null || !folder.canWrite()) {
            Context context = AppHolder.getInstance().getApplication();
            folder = context.getExternalFilesDir("Lyrics");
            if (folder == null) {
                folder = new File(context.getFilesDir(), "Lyrics");
            }
        }
        return new File(folder, fileName).getPath();
    }

    /**
     * Writes text to path as UTF-8, replacing an existing file. Returns whether it worked.
     */
    public static boolean saveLyric(String text, String path) {
        return FileUtils.writeText(new File(path), text);
    }
}
