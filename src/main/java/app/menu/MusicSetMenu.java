package app.menu;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.entity.MusicSet;

import java.util.List;

import app.dialog.PlaylistDialog;
import app.dialog.RecoveryListDialog;
import backup.BackupManager;
import data.BackgroundRunner;
import media.bassbooster.audioplayer.musicplayer.R;
import popup.BasePopup;
import util.ToastUtils;

/**
 * "More" menu of the playlist page: create a new playlist, edit the user's playlists (select,
 * reorder, play or delete them), back the playlists up or restore a backup. The list is the
 * page's own; the edit screen keeps only the user's playlists from it.
 */
public class MusicSetMenu extends BasePopup<FragmentActivity> {

    /**
     * The host must be a FragmentActivity, since the new-playlist dialog is a fragment.
     */
    public MusicSetMenu(Activity activity, List<MusicSet> playlists) {
        super((FragmentActivity) activity);
        addItem(R.string.new_playlist, () -> PlaylistDialog.newInstance(0).show(this.activity.getSupportFragmentManager(), null));
        addItem(R.string.edit, () -> ActivityPlaylistEdit.startEdit(this.activity, playlists));
        addItem(R.string.list_backup, () -> BackgroundRunner.execute(
                () -> ToastUtils.show(this.activity, BackupManager.backup() ? R.string.succeed : R.string.failed)));
        addItem(R.string.recovery_list, () -> RecoveryListDialog.newInstance().show(this.activity.getSupportFragmentManager(), null));
    }
}
