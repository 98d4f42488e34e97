package com.prisario.music.model.equalizer;

/**
 * Redraws a {@link VisualizerView} about 25 times a second, so its bars follow the data and its
 * peak dots fall. It reposts itself on the view; the view removes it when it leaves the window.
 */
public class VisualizerRefreshTask implements Runnable {
    private static final int INTERVAL = 40;

    private final VisualizerView view;

    public VisualizerRefreshTask(VisualizerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.isShown()) {
            view.invalidate();
        }
        view.postDelayed(this, INTERVAL);
    }
}
