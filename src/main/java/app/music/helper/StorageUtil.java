package app.music.helper;

import android.os.Environment;

import java.io.File;

/**
 * Where files made by the app go.
 */
public final class StorageUtil {
    private static final String EDITOR_FOLDER = "AudioEditor";

    private StorageUtil() {
    }

    /**
     * The folder for clips saved by the audio editor, in the shared Music folder, ending with a
     * separator so a file name can be appended. The folder is created if missing.
     */
    public static String getEditorDirectory() {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), EDITOR_FOLDER);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath() + File.separator;
    }
}
