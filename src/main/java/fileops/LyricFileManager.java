package fileops;

import android.net.Uri;

import com.prisario.music.entity.LyricFile;

import java.util.Collections;
import java.util.List;

import task.FileItem;
import task.MediaActionTask;
import task.RenameItem;
import task.ResultItem;
import task.TaskItem;

import util.AppHolder;

/**
 * Deletes and renames lyric files in the background. The listener hears the outcome on the main
 * thread, with the count of files that were changed (0 or 1).
 */
public final class LyricFileManager {

    private LyricFileManager() {
    }

    public static void delete(LyricFile file, MediaActionTask.TaskCompleteListener listener) {
        run(new FileItem(new LyricItem(file.getPath(), null)), listener);
    }

    /**
     * Moves file to newPath; an existing file at newPath is left alone and the rename fails.
     */
    public static void rename(LyricFile file, String newPath, MediaActionTask.TaskCompleteListener listener) {
        run(new RenameItem(new LyricItem(file.getPath(), newPath)), listener);
    }

    private static void run(TaskItem<? extends ResultItem> item, MediaActionTask.TaskCompleteListener listener) {
        List<TaskItem<? extends ResultItem>> items = Collections.singletonList(item);
        new MediaActionTask(AppHolder.getInstance().getApplication(), items)
                .setCompleteListener(listener)
                .execute();
    }

    /**
     * A lyric file as a task item's data. Lyric files are not in the media store.
     */
    private static class LyricItem implements ResultItem {
        private final String path;
        private final String newPath;

        LyricItem(String path, String newPath) {
            this.path = path;
            this.newPath = newPath;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public Uri getUri(int mediaType) {
            return null;
        }

        @Override
        public String getNewPath() {
            return newPath;
        }
    }
}
