package com.prisario.music.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionUtils;

import java.util.List;

import app.guide.FullLyricFragment;
import app.guide.LrcGuideFragment;
import app.guide.PlayContentFragment;
import app.music.helper.DialogBuilders;
import app.music.helper.MusicPreference;

import audio.VisualizerManager;

import butterknife.Unbinder;

import commondialog.DialogFactory;

import image.ImageLoader;

import media.bassbooster.audioplayer.musicplayer.R;

import player.PlayerManager;

/**
 * The full player screen. PlayContentFragment fills the container over a skin image that follows
 * the playing track; full-screen lyrics and the lyrics guide open in the overlay above both.
 */
public class MusicPlayActivity extends BaseActivity {
    /** Request code for the record-audio permission the visualizer needs. */
    private static final int REQUEST_RECORD_AUDIO = 12307;
    private static final String[] RECORD_AUDIO_PERMISSIONS = new String[]{Manifest.permission.RECORD_AUDIO};

    ImageView mSkinView;
    View mContainerView;
    private Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_play;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        unbinder = new MusicPlayActivity_ViewBinding(this, view);
        // On recreation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.music_play_container, new PlayContentFragment(), PlayContentFragment.class.getSimpleName())
                    .commit();
            // Opening straight into the lyrics counts as entering lyric mode for the guide.
            updateLyricMode(!MusicPreference.getInstance().isLrcFull());
        }
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        if (mSkinView != null && music != null) {
            ImageLoader.loadMusicImage(mSkinView, music);
        }
    }

    /**
     * A double tap on the lyrics opens them full screen. Back returns to the player.
     */
    public void onLyricDoubleClick() {
        if (getSupportFragmentManager().findFragmentById(R.id.music_play_overlay) instanceof FullLyricFragment) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.music_play_overlay, new FullLyricFragment(), FullLyricFragment.class.getSimpleName())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Called when the content switches between cover and lyrics; coverShown is false while the
     * lyrics show. The first time the lyrics show, the lyrics guide is laid over them once.
     */
    public void updateLyricMode(boolean coverShown) {
        if (!coverShown && MusicPreference.getInstance().isLrcGide()) {
            MusicPreference.getInstance().setLrcGide(false);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.music_play_overlay, new LrcGuideFragment(), LrcGuideFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The visualizer reads the output through the record-audio permission, so it may run only
     * once that permission is held.
     */
    public boolean canShowVisualizer() {
        return PermissionUtils.hasPermissions(this, RECORD_AUDIO_PERMISSIONS);
    }

    /**
     * The user switched to the visualizer. Without the permission it is asked for here, and the
     * visualizer starts when it is granted.
     */
    public void onVisualizerShown() {
        if (canShowVisualizer()) {
            return;
        }
        DialogFactory.DialogConfig config = DialogBuilders.createConfig(this);
        config.title = getString(R.string.permission_title);
        config.message = getString(R.string.permission_record_ask);
        PermissionUtils.requestPermissions(new PermissionRequest.Builder(this, REQUEST_RECORD_AUDIO, RECORD_AUDIO_PERMISSIONS)
                .setDialogConfig(config).build());
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == REQUEST_RECORD_AUDIO && canShowVisualizer()) {
            VisualizerManager.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // The lyrics guide is not on the back stack, so Back closes it first by hand.
        Fragment overlay = getSupportFragmentManager().findFragmentById(R.id.music_play_overlay);
        if (overlay instanceof LrcGuideFragment) {
            getSupportFragmentManager().beginTransaction().remove(overlay).commitAllowingStateLoss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
