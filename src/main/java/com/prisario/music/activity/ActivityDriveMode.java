/*
 * Full-screen drive mode: it shows the current song's cover behind a mask, with a fragment
 * container that starts with DriveModeFragment. startDriveMode sends the user to
 * ActivityDriveRemind instead while the drive-warning preference is set. showFragment swaps later
 * fragments into the same container.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.MaskImageView;
import com.lb.library.AndroidUtil;

import image.ImageLoader;

import app.guide.DriveModeFragment;

import androidx.fragment.app.Fragment;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.MusicPreference;
import app.music.helper.AppStoreUtil;

import player.PlayerManager;

import util.WindowUtils;

public class ActivityDriveMode extends BaseActivity {
    private MaskImageView skinImage;

    public static void startDriveMode(Context context) {
        // Chooses the target class from the drive-warning preference at call time, so the warning
        // screen appears until the user confirms it there.
        AndroidUtil.start(context, MusicPreference.getInstance().isDriveWarning() ? ActivityDriveRemind.class : ActivityDriveMode.class);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        WindowUtils.setupWindow(this);
        AppStoreUtil.configure(this, true);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        skinImage = (MaskImageView) findViewById(R.id.skin_image);
        skinImage.setMaskColor(0x4D000000);
        // Loads the current song's image right away, instead of waiting for the next
        // onMusicChanged callback.
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and replacing it again would throw away its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, new DriveModeFragment(), DriveModeFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        ImageLoader.loadMusicImage(skinImage, music);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_mode;
    }

    @Override
    public void showFragment(Fragment fragment, boolean clear, boolean animation) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animation) {
            // The four animations are for enter, exit, pop-enter and pop-exit, in that order.
            transaction.setCustomAnimations(R.anim.right_in, R.anim.fade_out, R.anim.fade_in, R.anim.right_out);
        }
        transaction.replace(R.id.main_fragment_container, fragment, fragment.getClass().getSimpleName());
        // With clear set to true the replacement goes on the back stack, so Back returns to the
        // previous fragment. With false the previous fragment cannot be returned to.
        if (clear) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
