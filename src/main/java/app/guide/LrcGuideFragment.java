/*
 * A lyrics guide overlay that loops a two-frame animation and closes on any tap. Its content frame
 * is sized to the host activity's music_play_flipper view and is pushed down by the status-bar
 * height, plus 64dp in portrait. The sizing runs in a posted task, both at creation and after each
 * configuration change, so it uses the laid-out size of the flipper. The animation runs between
 * onResume and onPause.
 */
package app.guide;

import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.music.activity.base.BaseFragment;
import util.DebugLog;
import util.DensityUtils;
import util.ScreenUtil;

import com.prisario.music.activity.base.BaseActivity;

import media.bassbooster.audioplayer.musicplayer.R;

public class LrcGuideFragment extends BaseFragment {

    private AnimationDrawable frameAnimation;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lrc_gide;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        ImageView image = rootView.findViewById(R.id.lrc_gide_image);
        // Posted so the flipper has been laid out and getWidth/getHeight return its real size, not
        // zero.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                updateTopMargin(ScreenUtil.isLandscape(activity));
            }
        });
        Drawable drawable01 = activity.getResources().getDrawable(R.drawable.lrc_gide_1);
        Drawable drawable02 = activity.getResources().getDrawable(R.drawable.lrc_gide_2);
        // The frames loop lrc_gide_2 for 800 ms, then lrc_gide_1 for 400 ms, giving a 1.2 s cycle.
        frameAnimation = new AnimationDrawable();
        frameAnimation.addFrame(drawable02, 800);
        frameAnimation.addFrame(drawable01, 400);
        frameAnimation.setOneShot(false);
        image.setImageDrawable(frameAnimation);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelf();
            }
        });
    }

    private void updateTopMargin(boolean isLandscape) {
        try {
            // Throws if the activity is not a BaseActivity or the flipper is not found; the catch
            // below logs it, and the previous layout stays in place.
            View viewFlipper = ((BaseActivity) activity).findViewById(R.id.music_play_flipper);
            int padding = ScreenUtil.getStatusBarHeight(activity);
            if (!isLandscape) {
                // In portrait the content sits a further 64dp lower; in landscape it sits right
                // under the status bar.
                padding += DensityUtils.dp2px(activity, 64f);
            }
            FrameLayout frameLayout = rootView.findViewById(R.id.fragment_lrc_gide_content);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewFlipper.getWidth(), viewFlipper.getHeight());
            layoutParams.topMargin = padding;
            frameLayout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            DebugLog.error(getClass().getSimpleName(), e);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (rootView != null) {
            // Skipped when no view exists. The orientation comes from newConfig, because the
            // activity may not yet reflect the change when the callback runs.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    updateTopMargin(ScreenUtil.isLandscape(newConfig));
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (frameAnimation != null) {
            // The AnimationDrawable does not start on its own; it is started on each resume and
            // stopped in onPause.
            frameAnimation.start();
        }
    }
}
