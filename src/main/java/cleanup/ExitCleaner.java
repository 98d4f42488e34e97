package cleanup;

import com.bumptech.glide.Glide;

import java.io.File;

import app.video.VideoPaths;
import executor.ThreadPool;
import util.AppHolder;
import video.cutter.VideoCutter;

/**
 * Frees what the video screens leave behind when the user leaves the video part with nothing
 * playing: the decoded video frames held in memory, and the ".tmp" files of cuts whose process
 * ended before they finished.
 */
public class ExitCleaner {

    public void clean() {
        Glide.get(AppHolder.getInstance().getApplication()).clearMemory();
        if (VideoCutter.isRunning()) {
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File[] files = new File(VideoPaths.cutDir).listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    if (file.isFile() && file.getName().endsWith(".tmp") && !VideoCutter.isRunning()) {
                        file.delete();
                    }
                }
            }
        });
    }
}
