/*
 * Continues a lyric rename once LyricFileManager reports back. If at least one item succeeded, it
 * gives LyricBinder the old and new paths, with RenameSuccessTask as the follow-up; a failed
 * rename produces no message.
 */
package app.dialog;

import java.io.File;
import java.util.List;

import lyric.LyricBinder;

import task.MediaActionTask;
import task.TaskItem;

import task.ResultItem;

class RenameCallback extends MediaActionTask.TaskCompleteListener {
    final LyricRenameListener listener;

    final File file;

    RenameCallback(LyricRenameListener listener, File file) {
        this.listener = listener;
        this.file = file;
    }

    @Override
    public void onFinished(List<TaskItem<? extends ResultItem>> succeeded, int successCount) {
        if (successCount > 0) {
            LyricBinder.onLyricChanged(this.listener.lyricFile.getPath(), this.file.getPath(), new RenameSuccessTask(this));
        }
    }
}
