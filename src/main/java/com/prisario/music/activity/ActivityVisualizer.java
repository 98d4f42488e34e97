/*
 * Runs a full-screen visualizer that redraws from the FFT frames passed to onDataCapture by
 * EqualizerManager. onCreate registers the activity as an equalizer listener, builds the
 * visualizer view for the current type and schedules the controls to hide after three seconds. The
 * previous and next buttons step through the visualizer types and rebuild the view each time. A
 * tap on the visualizer itself toggles the controls. Capture is requested only while the activity
 * is started and the player reports playback; onDestroy unregisters the listener and releases the
 * view.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import equalizer.EqualizerManager;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * 音频可视化图像的播放页面
 */
public class ActivityVisualizer extends BaseActivity
        implements View.OnClickListener, EqualizerManager.EqualizerListener {
    private OpenGLVisualizerJni visualizer;
    private FrameLayout visualizerContainer;
    private ImageView closeButton;
    private ImageView previousButton;
    private ImageView nextButton;
    /**
     * Type id passed to OpenGLVisualizerJni; onClick cycles it through 0, 1, 2, 3 and 6, so 4 and
     * 5 are never reached from the buttons.
     */
    private int visualizerType = 3;
    /**
     * True between onStart and onStop; read by isCaptureEnabled.
     */
    private boolean started = false;
    private Toast toast;
    private Handler handler = new Handler();
    /**
     * Posted by scheduleHideControls and removed by cancelHideControls; the task is constructed
     * with this activity.
     */
    private Runnable hideControlsTask = new VisualizerHideControlsTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualizer);
        visualizerContainer = (FrameLayout) findViewById(R.id.visuali_framelayout);
        closeButton = (ImageView) findViewById(R.id.visuali_close);
        previousButton = (ImageView) findViewById(R.id.visuali_previous);
        nextButton = (ImageView) findViewById(R.id.visuali_next);
        closeButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The listener stays registered from here until onDestroy, including while the activity is
        // stopped; isCaptureEnabled is what limits capture.
        EqualizerManager.getInstance().addListener(this);
        updateVisualizer();
        scheduleHideControls();
    }

    /**
     * 更新界面
     */
    private void updateVisualizer() {
        if (visualizerContainer != null) {
            releaseVisualizer();
            // Each type change builds a new view instead of reconfiguring the old one, which is
            // released first so only one is ever attached.
            visualizer = new OpenGLVisualizerJni(this, visualizerType);
            // Routing visualizer taps to onClick sends them to the default branch, which toggles
            // the controls.
            visualizer.setOnClickListener(this);
            visualizerContainer.addView(visualizer);
        }
    }

    /**
     * 释放数据
     */
    private void releaseVisualizer() {
        // Runs on the first build too, when visualizer is still null and only the container is
        // emptied.
        visualizerContainer.removeAllViews();
        if (visualizer != null) {
            visualizer.releaseView();
            visualizer.setOnClickListener(null);
            visualizer = null;
        }
    }

    @Override
    public void onDataCapture(boolean playing, byte[] fft) {
        // Frames that arrive while paused, or after the view has been released, are dropped.
        if (playing && visualizer != null) {
            visualizer.processFrame(fft);
        }
    }

    @Override
    protected void onDestroy() {
        EqualizerManager.getInstance().removeListener(this);
        releaseVisualizer();
        this.toast = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.visuali_close:
                onBackPressed();
                break;
            case R.id.visuali_previous:
                // Stepping back goes 3, 2, 1, 0, then 0 wraps to 6 and 6 returns to 3.
                if (visualizerType == 0)
                    visualizerType = 6;
                else if (visualizerType == 6)
                    visualizerType = 3;
                else
                    visualizerType--;
                updateVisualizer();
                break;
            case R.id.visuali_next:
                // Stepping forward goes 0, 1, 2, 3, then 3 jumps to 6 and 6 (or any other value)
                // wraps to 0; for example, from the initial 3, two presses give 6 and then 0.
                if (visualizerType < 3)
                    visualizerType++;
                else if (visualizerType == 3)
                    visualizerType = 6;
                else
                    visualizerType = 0;
                updateVisualizer();
                break;
            default:
                toggleControls();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public boolean isCaptureEnabled() {
        // Both conditions must hold; for example, a playing track with the activity in the
        // background gives false.
        return (started && MyApplication.instance.isPlaying());
    }

    private void scheduleHideControls() {
        handler.postDelayed(hideControlsTask, 3000);
    }

    private void cancelHideControls() {
        handler.removeCallbacks(hideControlsTask);
    }

    final void toggleControls() {
        // Controls count as shown if any one of the three is visible. Hiding also removes any
        // pending auto-hide, and showing posts a new one three seconds out.
        if (closeButton.getVisibility() == View.VISIBLE
                || previousButton.getVisibility() == View.VISIBLE
                || nextButton.getVisibility() == View.VISIBLE) {
            hideControls();
            cancelHideControls();
        } else {
            showControls();
            scheduleHideControls();
        }
    }

    private void hideControls() {
        // Visibility is set first, then each button is given its own exit animation resource.
        closeButton.setVisibility(View.GONE);
        previousButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        closeButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_out));
        previousButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
        nextButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
    }

    private void showControls() {
        closeButton.setVisibility(View.VISIBLE);
        previousButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        closeButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));
        previousButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
        nextButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
    }
}
