/*
 * A guide overlay that blocks touches to the screen below and shows two sample items sliding past
 * each other until its button removes it. initGuideViews inflates a portrait or landscape layout
 * into the root FrameLayout and stores the two item views. restartAnimations then starts the
 * matching animation pair on those views. Animations run from onStart until onStop. A change of
 * orientation re-inflates the layout and restarts the animations.
 */
package app.guide;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseFragment;
import app.music.helper.MusicSetUtil;
import util.DensityUtils;
import util.ScreenUtil;

import media.bassbooster.audioplayer.musicplayer.R;

public class GuideFragment extends BaseFragment {

    /**
     * Set by initGuideViews on each inflation; the animations and onStop act on them.
     */
    private View firstItemView, secondItemView;
    /**
     * Orientation of the current inflation; onConfigurationChanged compares against it to skip
     * rebuilds when the orientation stays the same.
     */
    private boolean isLandscape;

    public static GuideFragment newInstance() {
        return new GuideFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gide;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consume all touches so they do not reach the views below the guide
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        isLandscape = ScreenUtil.isLandscape(activity);
        initGuideViews();
    }

    private void initGuideViews() {
        FrameLayout frameLayout = (FrameLayout) rootView;
        // Clearing first makes a rebuild after rotation replace the old content instead of adding
        // a second copy.
        frameLayout.removeAllViews();
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        layoutInflater.inflate(isLandscape ? R.layout.fragment_gide_land : R.layout.fragment_gide_portrait, frameLayout, true);
        ((TextView) frameLayout.findViewById(R.id.music_item_artist)).setText(MusicSetUtil.formatTrackLabel(0));
        ((TextView) frameLayout.findViewById(R.id.music_item_artist2)).setText(MusicSetUtil.formatTrackLabel(0));
        frameLayout.findViewById(R.id.gide_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelf();
            }
        });
        firstItemView = frameLayout.findViewById(R.id.gide_item_1);
        secondItemView = frameLayout.findViewById(R.id.gide_item_2);
        if (isLandscape) {
            // Landscape items are square, a fifth of the screen width each, with a 4dp margin on
            // every side. For example, a 2000px-wide screen gives 400px items.
            int size = ScreenUtil.getScreenWidth(activity) / 5;
            int gap = DensityUtils.dp2px(activity, 4f);
            LinearLayout.LayoutParams params01 = new LinearLayout.LayoutParams(size, size);
            params01.bottomMargin = gap;
            params01.leftMargin = gap;
            params01.topMargin = gap;
            params01.rightMargin = gap;
            firstItemView.setLayoutParams(params01);
            LinearLayout.LayoutParams params02 = new LinearLayout.LayoutParams(size, size);
            params02.bottomMargin = gap;
            params02.leftMargin = gap;
            params02.topMargin = gap;
            params02.rightMargin = gap;
            secondItemView.setLayoutParams(params02);
        }
    }

    private void restartAnimations() {
        // Guards calls made before initGuideViews has stored the views; clearing first prevents
        // two animations from running on one view.
        if (firstItemView == null || secondItemView == null) return;
        firstItemView.clearAnimation();
        secondItemView.clearAnimation();
        if (isLandscape) {
            startLandscapeAnimation();
        } else {
            startPortraitAnimation();
        }
    }

    protected void startLandscapeAnimation() {
        // The first item moves right and the second moves left, each by its own width, so they
        // trade places. Both use the same duration and start offset, so they stay in step.
        TranslateAnimation translateAnimation02 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, -1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateAnimation02.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each cycle restarts from the original position under the default repeat mode, and the
        // loop runs until clearAnimation is called.
        translateAnimation02.setRepeatCount(Animation.INFINITE);
        translateAnimation02.setDuration(1500);
        translateAnimation02.setStartOffset(2000);

        TranslateAnimation translateAnimation01 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateAnimation01.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation01.setDuration(1500);
        translateAnimation01.setRepeatCount(Animation.INFINITE);
        translateAnimation01.setStartOffset(2000);

        firstItemView.startAnimation(translateAnimation01);
        secondItemView.startAnimation(translateAnimation02);
    }

    protected void startPortraitAnimation() {
        // Same timing as the landscape pair, but vertical: the first item moves down and the
        // second moves up, each by its own height.
        TranslateAnimation translateAnimation02 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1f);
        translateAnimation02.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation02.setRepeatCount(Animation.INFINITE);
        translateAnimation02.setDuration(1500);
        translateAnimation02.setStartOffset(2000);

        TranslateAnimation translateAnimation01 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
        translateAnimation01.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation01.setDuration(1500);
        translateAnimation01.setRepeatCount(Animation.INFINITE);
        translateAnimation01.setStartOffset(2000);

        firstItemView.startAnimation(translateAnimation01);
        secondItemView.startAnimation(translateAnimation02);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This local variable shadows the field until it is assigned below.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape != this.isLandscape) {
            this.isLandscape = isLandscape;
            initGuideViews();
            restartAnimations();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop clears the animations, so they are started again each time the fragment becomes
        // visible.
        restartAnimations();
    }

    @Override
    public void onStop() {
        // Animations stop while the fragment is not visible, and onStart starts them again. This
        // assumes onViewCreated has already set both fields.
        firstItemView.clearAnimation();
        secondItemView.clearAnimation();
        super.onStop();
    }
}
