/*
 * Shows an animated guide with two sample rows that slide in opposite directions, vertically in
 * portrait and horizontally in landscape, and a button that dismisses it. onViewCreated installs a
 * touch listener on the root and fills both sample descriptions. In landscape it also sizes both
 * items as squares. e restarts the animations after its super call, and f clears them before its
 * super call.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisario.music.activity.base.BaseFragment;
import util.DensityUtils;
import util.ScreenUtil;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentGide extends BaseFragment {

    @BindView(R.id.gide_item_1)
    View mItemNormal;
    @BindView(R.id.gide_item_2)
    View mItemDrag;
    @BindView(R.id.music_item_artist)
    TextView mItemDesView1;
    @BindView(R.id.music_item_artist2)
    TextView mItemDesView2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gide;
    }

    @Override
    protected void onViewCreated(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        root.setOnTouchListener(new GideTouchListener(this));
        // Both sample rows get the same text: a count of 0 followed by the des_all_music value.
        mItemDesView1.setText("0 " + a(R.string.des_all_music));
        mItemDesView2.setText("0 " + a(R.string.des_all_music));
        if (ScreenUtil.isLandscape(activity)) {
            // Each item becomes a square one fifth of the screen width; a 2000 px wide screen
            // gives 400 by 400 px items with a 4 dp margin on every side.
            int width = ScreenUtil.getScreenWidth(activity) / 5;
            int margin = DensityUtils.dp2px(activity, 4.0F);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            layoutParams.bottomMargin = margin;
            layoutParams.leftMargin = margin;
            layoutParams.topMargin = margin;
            layoutParams.rightMargin = margin;
            mItemNormal.setLayoutParams(layoutParams);
            // The second item gets its own params object instead of sharing the first one.
            layoutParams = new LinearLayout.LayoutParams(width, width);
            layoutParams.bottomMargin = margin;
            layoutParams.leftMargin = margin;
            layoutParams.topMargin = margin;
            layoutParams.rightMargin = margin;
            mItemDrag.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void e() {
        super.e();
        // Any running animation is dropped first, so the new ones start from the items' resting
        // positions.
        mItemNormal.clearAnimation();
        mItemDrag.clearAnimation();
        if (ScreenUtil.isLandscape(activity)) {
            startHorizontalAnimation();
        } else {
            startVerticalAnimation();
        }
    }

    protected void startVerticalAnimation() {
        // The up animation shifts a view upward by one of its own heights, and the down animation
        // shifts it downward by the same amount. Each waits 2000 ms, runs for 1500 ms with ease in
        // and out, and repeats forever.
        TranslateAnimation upAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
        upAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        upAnimation.setRepeatCount(Animation.INFINITE);
        upAnimation.setDuration(1500);
        upAnimation.setStartOffset(2000);
        TranslateAnimation downAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
        downAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        downAnimation.setDuration(1500);
        downAnimation.setRepeatCount(Animation.INFINITE);
        downAnimation.setStartOffset(2000);
        // The normal item moves down while the drag item moves up, so the two trade places on
        // screen.
        mItemNormal.startAnimation(downAnimation);
        mItemDrag.startAnimation(upAnimation);
    }

    protected void startHorizontalAnimation() {
        // Same timing as the vertical case, but along X by one item width: the normal item goes
        // right and the drag item goes left.
        TranslateAnimation leftAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        leftAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        leftAnimation.setRepeatCount(Animation.INFINITE);
        leftAnimation.setDuration(1500);
        leftAnimation.setStartOffset(2000);
        TranslateAnimation rightAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        rightAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rightAnimation.setDuration(1500);
        rightAnimation.setRepeatCount(Animation.INFINITE);
        rightAnimation.setStartOffset(2000);
        mItemNormal.startAnimation(rightAnimation);
        mItemDrag.startAnimation(leftAnimation);
    }

    @Override
    public void f() {
        // The animations are cleared before the super call, the reverse of the order in e.
        mItemNormal.clearAnimation();
        mItemDrag.clearAnimation();
        super.f();
    }

    @OnClick(R.id.gide_button)
    public void onViewClicked(View view) {
        onBack();
    }
}
