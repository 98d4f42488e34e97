package deletion;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import operation.OperationCallback;
import task.FileItem;
import task.MediaActionTask;
import task.ResultItem;
import task.TaskItem;
import util.AppHolder;

/**
 * Deletes the files of songs from the device, one after another on a background thread. Each
 * task item carries a MusicResultItem, so the callbacks can reach the song.
 */
public final class MusicDeleter {

    private MusicDeleter() {
    }

    /**
     * Starts the deletion; call on the main thread. The callback hears about each song, the
     * listener about the whole run, both on the main thread.
     */
    public static void delete(List<Music> musics, OperationCallback callback, MediaActionTask.TaskCompleteListener listener) {
        List<TaskItem<? extends ResultItem>> items = new ArrayList<>(musics.size());
        for (Music music : musics) {
            items.add(new FileItem(new MusicResultItem(music)));
        }
        new MediaActionTask(AppHolder.getInstance().getApplication(), items)
                .setItemCallback(callback)
                .setCompleteListener(listener)
                .execute();
    }
}
