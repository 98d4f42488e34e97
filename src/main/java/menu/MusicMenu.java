/*
 * Shows a popup of two actions for the picked playlists, gathers their songs on a background
 * thread, and then runs the chosen action on the UI thread with that list. The click hands the
 * item id to runWithMusics, which posts the loaded list to onMusicsLoaded.
 */
package menu;

import android.app.Activity;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import app.music.helper.AppStoreUtil;

import data.BackgroundRunner;
import data.MusicManager;

import media.bassbooster.audioplayer.musicplayer.R;

import player.PlayerManager;

import util.ToastUtils;

/**
 * "More" menu for a selection of playlists: play their songs next, or share them. The songs of
 * all picked playlists are gathered once, without duplicates, before the action runs.
 */
public class MusicMenu {
    private final Activity activity;
    private final ArrayList<MusicSet> sets;

    public MusicMenu(Activity activity, ArrayList<MusicSet> sets) {
        this.activity = activity;
        this.sets = sets;
    }

    public void show(View anchor) {
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        // The string resource id also serves as the item id, so onMusicsLoaded can tell the
        // actions apart by comparing it to R.string.play_next_2.
        popupMenu.getMenu().add(Menu.NONE, R.string.play_next_2, Menu.NONE, R.string.play_next_2);
        popupMenu.getMenu().add(Menu.NONE, R.string.share, Menu.NONE, R.string.share);
        popupMenu.setOnMenuItemClickListener(item -> {
            runWithMusics(item.getItemId());
            return true;
        });
        popupMenu.show();
    }

    private void runWithMusics(int action) {
        BackgroundRunner.execute(() -> {
            // The set drops a song found in two playlists, by Music equality, and keeps first-seen
            // order: playlists {A,B} and {B,C} give A,B,C.
            LinkedHashSet<Music> musics = new LinkedHashSet<>();
            for (MusicSet set : sets) {
                musics.addAll(MusicManager.getInstance().getMusicList(set));
            }
            ArrayList<Music> list = new ArrayList<>(musics);
            // The list is copied first, then handed back to the UI thread, where the toast or the
            // action runs.
            activity.runOnUiThread(() -> onMusicsLoaded(action, list));
        });
    }

    private void onMusicsLoaded(int action, ArrayList<Music> musics) {
        if (musics.isEmpty()) {
            ToastUtils.show(activity, R.string.select_musics_empty);
        } else if (action == R.string.play_next_2) {
            PlayerManager.getInstance().playNext(musics);
        } else {
            AppStoreUtil.shareMusicList(activity, musics);
        }
    }
}
