package com.prisario.music.model.equalizer;

/**
 * Home of the contract between a source of visualizer data and the views that show it.
 */
public final class VisualizerController {

    private VisualizerController() {
    }

    /** A view that shows visualizer data. */
    public interface EqualizerListener {
        /**
         * New data, one byte per bar.
         *
         * @param hasControl whether the data comes from a capture this listener may use
         */
        void onDataUpdate(boolean hasControl, byte[] data);

        /** Whether the view can take data now. */
        boolean isReady();
    }
}
