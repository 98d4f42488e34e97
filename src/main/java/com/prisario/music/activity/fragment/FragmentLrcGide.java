/*
 * Shows a looping two-frame guide image under a title bar that makes room for the status bar, and
 * closes when the content is tapped. onViewCreated builds the AnimationDrawable from the two bound
 * drawables. s starts it after its super call, and t stops it after its super call.
 */
package com.prisario.music.activity.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import com.prisario.music.activity.base.BaseFragment;
import util.DensityUtils;
import util.ScreenUtil;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentLrcGide extends BaseFragment {

    @BindView(R.id.lrc_title)
    View mTitleView;
    @BindView(R.id.lrc_gide_image)
    ImageView mImageView;

    @BindDrawable(R.drawable.lrc_gide_1)
    Drawable frame1;
    @BindDrawable(R.drawable.lrc_gide_2)
    Drawable frame2;

    private AnimationDrawable animationDrawable;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lrc_gide;
    }

    @Override
    protected void onViewCreated(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        // The title height is the status bar height plus 60 dp; a 24 px status bar at density 2
        // gives 24 + 120 = 144 px.
        int height = ScreenUtil.getStatusBarHeight(activity) + DensityUtils.dp2px(activity, 60.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        mTitleView.setLayoutParams(layoutParams);

        animationDrawable = new AnimationDrawable();
        // Frame 2 is shown first for 800 ms, then frame 1 for 400 ms, and the cycle repeats
        // because oneShot is false.
        animationDrawable.addFrame(frame2, 800);
        animationDrawable.addFrame(frame1, 400);
        animationDrawable.setOneShot(false);
        mImageView.setImageDrawable(animationDrawable);
    }

    @Override
    public void s() {
        super.s();
        // The null checks cover s or t running before onViewCreated has built the drawable.
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    @Override
    public void t() {
        super.t();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @OnClick(R.id.fragment_lrc_gide_content)
    public void onViewClicked() {
        onBack();
    }
}
