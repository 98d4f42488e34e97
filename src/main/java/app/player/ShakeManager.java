package app.player;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import app.music.helper.MusicPreference;
import player.PlayerManager;
import util.AppHolder;

/**
 * "Shake to change song": while music plays and the setting is on, a shake of the phone skips to
 * the next track. The level (0 to 1) sets how hard the shake must be; higher is more sensitive.
 */
public class ShakeManager implements SensorEventListener {
    /** Acceleration beyond gravity, in m/s², that counts as a shake at level 0 and at level 1. */
    private static final float THRESHOLD_AT_LOWEST = 25f;
    private static final float THRESHOLD_AT_HIGHEST = 8f;
    /** One shake skips once; movements within this time after it are ignored. */
    private static final long PAUSE_AFTER_SHAKE_MS = 1000;

    private static volatile ShakeManager instance;

    private final SensorManager sensorManager;
    private float threshold;
    private boolean listening;
    private long lastShake;

    private ShakeManager() {
        sensorManager = (SensorManager) AppHolder.getInstance().getApplication().getSystemService(Context.SENSOR_SERVICE);
        setShakeLevel(MusicPreference.getInstance().getShakeLevel());
    }

    public static ShakeManager getInstance() {
        if (instance == null) {
            synchronized (ShakeManager.class) {
                if (instance == null) {
                    instance = new ShakeManager();
                }
            }
        }
        return instance;
    }

    public void setShakeLevel(float level) {
        float l = Math.max(0f, Math.min(1f, level));
        threshold = THRESHOLD_AT_LOWEST + (THRESHOLD_AT_HIGHEST - THRESHOLD_AT_LOWEST) * l;
    }

    /**
     * Follows the playback state: the sensor is watched only while music plays and the shake
     * setting is on.
     */
    public void update(boolean playing) {
        boolean listen = playing && MusicPreference.getInstance().isShakeChangeMusic();
        if (listen == listening || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (listen && sensor != null) {
            listening = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        } else {
            sensorManager.unregisterListener(this);
            listening = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float force = (float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        if (force > threshold && now - lastShake > PAUSE_AFTER_SHAKE_MS) {
            lastShake = now;
            PlayerManager.getInstance().playNext();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // The magnitude check does not depend on the sensor's accuracy.
    }
}
