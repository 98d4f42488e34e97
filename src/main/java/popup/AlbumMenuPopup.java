package popup;

import android.app.Activity;

import com.prisario.music.activity.base.BaseActivity;

import app.music.helper.MusicPreference;
import event.MusicSetUpdateEvent;
import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;

/**
 * "More" menu of a list of sets (albums, artists, genres): switches the list between grid and
 * list view. Folders are always a list, so their menu offers nothing to switch.
 */
public class AlbumMenuPopup extends BasePopup<BaseActivity> {

    /**
     * The host must be a BaseActivity.
     */
    public AlbumMenuPopup(Activity activity, int setId) {
        super((BaseActivity) activity);
        if (setId != -6) {
            boolean grid = MusicPreference.getInstance().getViewAs(setId) == 1;
            addItem(this.activity.getString(R.string.view_as_grid), grid, () -> setViewAs(setId, 1));
            addItem(this.activity.getString(R.string.view_as_list), !grid, () -> setViewAs(setId, 0));
        }
    }

    private static void setViewAs(int setId, int viewAs) {
        MusicPreference.getInstance().setViewAs(setId, viewAs);
        PlayerManager.getInstance().postEvent(new MusicSetUpdateEvent(setId));
    }
}
