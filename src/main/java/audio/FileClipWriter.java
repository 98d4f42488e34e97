package audio;

import android.media.MediaMuxer;

import com.prisario.music.entity.Music;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a clip straight to the file at the clip's path, creating its folder when needed. Used
 * where the app may write to shared storage itself (below API level 30).
 */
public class FileClipWriter implements ClipWriter {
    private final File file;

    public FileClipWriter(Music clip) {
        file = new File(clip.getPath());
    }

    @Override
    public OutputStream openStream() throws IOException {
        makeFolder();
        return new FileOutputStream(file);
    }

    @Override
    public MediaMuxer openMuxer(int outputFormat) throws IOException {
        makeFolder();
        return new MediaMuxer(file.getAbsolutePath(), outputFormat);
    }

    @Override
    public boolean finish(boolean success) {
        if (!success) {
            file.delete();
            return false;
        }
        return file.isFile();
    }

    private void makeFolder() throws IOException {
        File folder = file.getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
    }
}
