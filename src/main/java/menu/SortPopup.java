package menu;

import android.app.Activity;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import app.music.helper.MusicPreference;
import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;
import popup.BasePopup;

/**
 * Sort menu for the tracks of a music set: by title, artist, album, date added, duration, and
 * for albums by track number, plus a switch for reverse order. The current order is
 * highlighted. The choice is stored for the set (and, when asked, as the default for every set)
 * and the lists are reloaded.
 */
public class SortPopup extends BasePopup<BaseActivity> {

    private final MusicSet musicSet;
    private final boolean applyToAll;

    /**
     * With applyToAll the choice also becomes the default for sets without their own order; the
     * host must be a BaseActivity.
     */
    public SortPopup(Activity activity, MusicSet musicSet, boolean applyToAll) {
        super((BaseActivity) activity);
        this.musicSet = musicSet;
        this.applyToAll = applyToAll;
        String current = MusicPreference.getInstance().getSortStyle(musicSet.getId());
        addSortItem(R.string.sort_title, "title", current);
        addSortItem(R.string.sort_artist, "artist", current);
        addSortItem(R.string.sort_album, "album", current);
        addSortItem(R.string.sort_date, "date", current);
        addSortItem(R.string.sort_duration, "duration", current);
        if (musicSet.getId() == -5) {
            addSortItem(R.string.sort_track, "track", current);
        }
        boolean reverse = MusicPreference.getInstance().isSortReverse(musicSet.getId());
        addItem(this.activity.getString(R.string.sort_reverse), reverse, () -> setReverse(!reverse));
    }

    private void addSortItem(int titleRes, String style, String current) {
        addItem(activity.getString(titleRes), style.equals(current), () -> setStyle(style));
    }

    private void setStyle(String style) {
        MusicPreference.getInstance().setSortStyle(musicSet.getId(), style);
        if (applyToAll) {
            MusicPreference.getInstance().putString("pref_sort_style", style);
        }
        PlayerManager.getInstance().notifyDataChanged();
    }

    private void setReverse(boolean reverse) {
        MusicPreference.getInstance().setSortReverse(musicSet.getId(), reverse);
        if (applyToAll) {
            MusicPreference.getInstance().putBoolean("pref_sort_reverse", reverse);
        }
        PlayerManager.getInstance().notifyDataChanged();
    }
}
