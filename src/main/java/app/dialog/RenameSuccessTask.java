/*
 * Runs after LyricBinder has handled a renamed lyric file. It confirms with a toast, points the
 * shared LyricFile at the new file, and refreshes any open ActivityLyricList or
 * ActivityLrcBrowser, skipping null entries.
 */
package app.dialog;

import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;

import base.ActivityRef;

import media.bassbooster.audioplayer.musicplayer.R;

import player.PlayerManager;

import util.ToastUtils;

class RenameSuccessTask implements Runnable {
    final RenameCallback callback;

    RenameSuccessTask(RenameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtils.show(this.callback.listener.dialog.activity, R.string.rename_success);
        // Name and path are updated before the refresh loop, so the paths read below are the ones
        // set after the rename.
        this.callback.listener.lyricFile.setName(this.callback.file.getName());
        this.callback.listener.lyricFile.setPath(this.callback.file.getPath());
        for (ActivityRef activityRef : PlayerManager.getInstance().getActivities()) {
            if (activityRef != null) {
                if (activityRef instanceof ActivityLyricList) {
                    ((ActivityLyricList) activityRef).refresh(this.callback.listener.dialog.lyricFile.getPath(), this.callback.listener.lyricFile.getPath());
                } else if (activityRef instanceof ActivityLrcBrowser) {
                    ((ActivityLrcBrowser) activityRef).refresh();
                }
            }
        }
    }
}
