package popup;

import android.app.Activity;

import com.prisario.music.activity.base.BaseActivity;

import app.music.helper.MusicPreference;
import event.MusicSetUpdateEvent;
import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;

/**
 * "More" menu of a list of sets (albums, artists, folders, genres): switches the list between
 * grid and list view, and sorts artists, albums and folders (by name, albums also by artist, or
 * by number of songs; reversed on request). Folders are always a list, so their menu offers
 * nothing to switch; genres stay in name order.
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
        if (setId == -4 || setId == -5 || setId == -6) {
            MusicPreference pref = MusicPreference.getInstance();
            String style = setId == -4 ? pref.getArtistSortStyle() : setId == -5 ? pref.getAlbumSortStyle() : pref.getFolderSortStyle();
            boolean reverse = setId == -4 ? pref.isArtistSortReverse() : setId == -5 ? pref.isAlbumSortReverse() : pref.isFolderSortReverse();
            addSortItem(setId, setId == -4 ? R.string.sort_artist : setId == -5 ? R.string.sort_album : R.string.sort_name,
                    setId == -4 ? "artist" : setId == -5 ? "album" : "name", style, reverse);
            if (setId == -5) {
                addSortItem(setId, R.string.sort_artist, "artist", style, reverse);
            }
            addSortItem(setId, R.string.sort_count, "count", style, reverse);
            addItem(this.activity.getString(R.string.sort_reverse), reverse, () -> setSort(setId, style, !reverse));
        }
    }

    private void addSortItem(int setId, int titleRes, String style, String current, boolean reverse) {
        addItem(activity.getString(titleRes), style.equals(current), () -> setSort(setId, style, reverse));
    }

    private static void setViewAs(int setId, int viewAs) {
        MusicPreference.getInstance().setViewAs(setId, viewAs);
        PlayerManager.getInstance().postEvent(new MusicSetUpdateEvent(setId));
    }

    private static void setSort(int setId, String style, boolean reverse) {
        MusicPreference pref = MusicPreference.getInstance();
        if (setId == -4) {
            pref.setArtistSortStyle(style);
            pref.setArtistSortReverse(reverse);
        } else if (setId == -5) {
            pref.setAlbumSortStyle(style);
            pref.setAlbumSortReverse(reverse);
        } else {
            pref.setFolderSortStyle(style);
            pref.setFolderSortReverse(reverse);
        }
        PlayerManager.getInstance().notifyDataChanged();
    }
}
