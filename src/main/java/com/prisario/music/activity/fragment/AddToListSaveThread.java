package com.prisario.music.activity.fragment;

import android.app.Activity;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import data.MusicManager;
import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;
import util.ToastUtils;

/**
 * Writes the songs picked in FragmentAddToList into its set, then closes the screen.
 */
class AddToListSaveThread extends Thread {
    private final FragmentAddToList fragment;
    private final Activity activity;

    AddToListSaveThread(FragmentAddToList fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    @Override
    public void run() {
        List<Music> selected = new ArrayList<>(fragment.selectedMusics);
        if (selected.isEmpty()) {
            activity.runOnUiThread(() -> {
                fragment.hideProgress();
                ToastUtils.show(activity, R.string.select_musics_empty);
            });
            return;
        }
        boolean added = MusicManager.getInstance().addToPlaylists(selected, Collections.singletonList(fragment.musicSet));
        // Set 1 is the favourites, so the songs are marked as favourites as well.
        if (fragment.musicSet.getId() == 1) {
            for (Music music : selected) {
                music.setFavorite(1);
            }
            PlayerManager.getInstance().updateMusics(selected);
        }
        activity.runOnUiThread(() -> {
            fragment.hideProgress();
            PlayerManager.getInstance().notifyPlaylistChanged();
            // The set's own screen, still open below, reloads on refreshData.
            PlayerManager.getInstance().notifyDataChanged();
            ToastUtils.show(activity, added ? R.string.succeed : R.string.list_contains_music);
            activity.finish();
        });
    }
}
