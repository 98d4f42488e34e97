/*
 * Shows the play queue on a screen of its own. The flag set by start travels in the intent and is
 * read in onPreCreate, before initView needs it to decide whether the skin image shows and to
 * build PlayQueueFragment. onMusicChanged then reloads the skin for each new track, but only while
 * the flag is set.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import app.guide.PlayQueueFragment;

import image.ImageLoader;

import media.bassbooster.audioplayer.musicplayer.R;

import player.PlayerManager;

/**
 * The play queue screen, hosting PlayQueueFragment. Opened from the player or drive mode it keeps
 * their dark look: the white theme is swapped out and the track's skin shows behind the list.
 */
public class ActivityMusicQueue extends BaseActivity {
    private static final String KEY_DISABLE_WHITE_THEME = "key_disable_white_theme";

    private ImageView skinView;
    private boolean disableWhiteTheme;

    public static void start(Context context, boolean disableWhiteTheme) {
        Intent intent = new Intent(context, ActivityMusicQueue.class);
        intent.putExtra(KEY_DISABLE_WHITE_THEME, disableWhiteTheme);
        context.startActivity(intent);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // A missing extra counts as false: the skin image is gone and the fragment gets false.
        disableWhiteTheme = getIntent().getBooleanExtra(KEY_DISABLE_WHITE_THEME, false);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_queue;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        skinView = view.findViewById(R.id.music_queue_skin);
        skinView.setVisibility(disableWhiteTheme ? View.VISIBLE : View.GONE);
        // Only on a first creation; after recreation the fragment manager restores the fragment,
        // and replacing it would make a second instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.music_queue_container, PlayQueueFragment.newInstance(disableWhiteTheme),
                            PlayQueueFragment.class.getSimpleName())
                    .commit();
        }
        // Called by hand so the skin shows the track already playing, not only after the next
        // change.
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        if (disableWhiteTheme && skinView != null && music != null) {
            ImageLoader.loadMusicImage(skinView, music);
        }
    }
}
