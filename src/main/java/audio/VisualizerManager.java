package audio;

import android.media.audiofx.Visualizer;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import player.PlayerManager;

/**
 * Spectrum and waveform data of what the player is playing, for the visualizer on the playing
 * screen and the effect screen. It captures only while it is enabled (which needs the
 * record-audio permission), a screen showing it is in the foreground and someone listens.
 */
public final class VisualizerManager {
    private static final String TAG = "VisualizerManager";
    /** Number of frequency bands handed to the listeners. */
    public static final int BAND_COUNT = 32;
    /** Band magnitudes are scaled so this many decibels fill the range 0 to 1. */
    private static final float DB_RANGE = 45f;

    /** Receives spectrum frames on the main thread. */
    public interface OnVisualizerListener {
        /**
         * @param spectrum band levels from 0 to 1, lowest frequency first
         * @param velocity change of each band since the previous frame, from -1 to 1
         */
        void updateEffectData(float[] spectrum, float[] velocity);
    }

    /** Receives waveform frames on the main thread: 8-bit samples, 128 is silence. */
    public interface Listener {
        void onDataCapture(byte[] waveform);
    }

    private static final List<OnVisualizerListener> listeners = new CopyOnWriteArrayList<>();
    private static final List<Listener> waveformListeners = new CopyOnWriteArrayList<>();
    private static boolean enabled;
    private static boolean foreground;
    private static Visualizer visualizer;
    private static float[] lastSpectrum = new float[BAND_COUNT];

    private VisualizerManager() {
    }

    /** Turns capturing on or off; only turn it on once the record-audio permission is granted. */
    public static void setEnabled(boolean enable) {
        enabled = enable;
        update();
    }

    /** A screen that shows the visualizer came to the front (true) or left it (false). */
    public static void setForeground(boolean inForeground) {
        foreground = inForeground;
        update();
    }

    public static void addListener(OnVisualizerListener listener) {
        add(listeners, listener);
    }

    public static void removeListener(OnVisualizerListener listener) {
        listeners.remove(listener);
        update();
    }

    public static void addListener(Listener listener) {
        add(waveformListeners, listener);
    }

    public static void removeListener(Listener listener) {
        waveformListeners.remove(listener);
        update();
    }

    private static <T> void add(List<T> list, T listener) {
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
            update();
        }
    }

    /** The player's audio session ended; a later start captures from the new one. */
    public static void onSessionClosed() {
        release();
    }

    private static void update() {
        boolean wanted = enabled && foreground && !(listeners.isEmpty() && waveformListeners.isEmpty());
        if (!wanted) {
            release();
            return;
        }
        if (visualizer != null) {
            return;
        }
        try {
            Visualizer v = new Visualizer(PlayerManager.getInstance().getAudioSessionId());
            v.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            v.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer source, byte[] waveform, int samplingRate) {
                    for (Listener listener : waveformListeners) {
                        listener.onDataCapture(waveform);
                    }
                }

                @Override
                public void onFftDataCapture(Visualizer source, byte[] fft, int samplingRate) {
                    deliver(fft);
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, true);
            v.setEnabled(true);
            visualizer = v;
        } catch (Throwable e) {
            // No permission, or the device offers no visualizer.
            Log.w(TAG, "Visualizer not available", e);
        }
    }

    private static void release() {
        if (visualizer != null) {
            try {
                visualizer.setEnabled(false);
            } catch (IllegalStateException e) {
                Log.w(TAG, "disable", e);
            }
            visualizer.release();
            visualizer = null;
        }
    }

    /**
     * Groups the FFT bins into bands of growing width (low frequencies get finer bands), as
     * levels from 0 to 1 on a decibel scale.
     */
    private static void deliver(byte[] fft) {
        int bins = fft.length / 2;
        float[] spectrum = new float[BAND_COUNT];
        float[] velocity = new float[BAND_COUNT];
        for (int band = 0; band < BAND_COUNT; band++) {
            int start = 1 + (int) Math.floor(Math.pow(bins - 1, band / (double) BAND_COUNT));
            int end = 1 + (int) Math.floor(Math.pow(bins - 1, (band + 1) / (double) BAND_COUNT));
            start = Math.min(start, bins - 1);
            end = Math.max(start + 1, Math.min(end, bins));
            float peak = 0f;
            for (int bin = start; bin < end; bin++) {
                float re = fft[2 * bin];
                float im = fft[2 * bin + 1];
                peak = Math.max(peak, (float) Math.hypot(re, im));
            }
            float db = peak > 0 ? (float) (20 * Math.log10(peak)) : 0f;
            spectrum[band] = Math.max(0f, Math.min(1f, db / DB_RANGE));
            velocity[band] = spectrum[band] - lastSpectrum[band];
        }
        lastSpectrum = spectrum;
        for (OnVisualizerListener listener : listeners) {
            listener.updateEffectData(spectrum, velocity);
        }
    }
}
