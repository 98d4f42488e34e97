/*
 * Hosts the song picker for one playlist. openForSet puts the set into the intent, and onPreCreate
 * reads it back, returning true without calling super when it is missing. initView adds
 * FragmentAddToList for that set only on a first creation.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.fragment.FragmentAddToList;
import com.prisario.music.entity.MusicSet;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Picks songs from the library to add to one playlist, hosting FragmentAddToList.
 */
public class ActivityMusicSelect extends BaseActivity {
    private static final String KEY_SET = "set";

    private MusicSet musicSet;

    public static void openForSet(Activity activity, MusicSet musicSet) {
        activity.startActivity(new Intent(activity, ActivityMusicSelect.class).putExtra(KEY_SET, musicSet));
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        musicSet = getIntent().getParcelableExtra(KEY_SET);
        if (musicSet == null) {
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_select;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // After recreation the fragment manager has already restored the fragment, so it is not
        // replaced with a new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.music_select_container, FragmentAddToList.newInstance(musicSet),
                            FragmentAddToList.class.getSimpleName())
                    .commit();
        }
    }
}
