package app.menu;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.entity.MusicSet;

import java.util.List;

import app.dialog.PlaylistDialog;
import media.bassbooster.audioplayer.musicplayer.R;
import popup.BasePopup;

/**
 * "More" menu of the playlist page: create a new playlist, or edit the user's playlists (select,
 * reorder, play or delete them). The list is the page's own; the edit screen keeps only the
 * user's playlists from it.
 */
public class MusicSetMenu extends BasePopup<FragmentActivity> {

    /**
     * The host must be a FragmentActivity, since the new-playlist dialog is a fragment.
     */
    public MusicSetMenu(Activity activity, List<MusicSet> playlists) {
        super((FragmentActivity) activity);
        addItem(R.string.new_playlist, () -> PlaylistDialog.newInstance(0).show(this.activity.getSupportFragmentManager(), null));
        addItem(R.string.edit, () -> ActivityPlaylistEdit.startEdit(this.activity, playlists));
    }
}
