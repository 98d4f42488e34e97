package popup;

import android.app.Activity;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.List;

import app.music.helper.MusicPreference;
import data.BackgroundRunner;
import data.MusicManager;
import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;

/**
 * The "more" menu. For a music set it offers batch editing of the set, playing the set next and
 * adding it to playlists. Without a set (on the lock screen) it offers turning the lock screen
 * off.
 */
public class MorePopup extends BasePopup<BaseActivity> {

    /**
     * Lock screen menu; the host must be a BaseActivity.
     */
    public MorePopup(Activity activity) {
        super((BaseActivity) activity);
        addItem(R.string.lock_screen_off, () -> {
            MusicPreference.getInstance().setLockScreen(false);
            this.activity.finish();
        });
    }

    /**
     * Menu for a music set; the host must be a BaseActivity.
     */
    public MorePopup(Activity activity, MusicSet musicSet) {
        super((BaseActivity) activity);
        addItem(R.string.batch_edit, () -> ActivityEdit.openEditor(this.activity, musicSet, null));
        addItem(R.string.play_next_2, () -> withMusics(musicSet, list -> PlayerManager.getInstance().playNext(list)));
        addItem(R.string.add_to_list, () -> withMusics(musicSet,
                list -> ActivityPlaylistSelect.startWithList(this.activity, list, 0)));
    }

    private interface MusicsAction {
        void run(List<Music> musics);
    }

    /**
     * Loads the set's tracks off the main thread, then runs the action on it with them if there
     * are any.
     */
    private void withMusics(MusicSet musicSet, MusicsAction action) {
        BackgroundRunner.execute(() -> {
            List<Music> musics = MusicManager.getInstance().getMusicList(musicSet);
            if (!musics.isEmpty()) {
                activity.runOnUiThread(() -> action.run(musics));
            }
        });
    }
}
