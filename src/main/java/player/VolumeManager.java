package player;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.music.helper.MusicPreference;
import bus.AppEventBus;
import event.VolumeEvent;
import util.AppHolder;

/**
 * The music stream's volume, in the device's steps (0 to getMaxVolume()). Listeners hear of every
 * change, also those made outside the app, while at least one is registered. It also carries the
 * "ask to resume" flag that is set when playback was paused for the user (headphones pulled out,
 * another app took the audio).
 */
public class VolumeManager {

    /** Told when the music volume changed. */
    public interface OnVolumeChangedListener {
        void updateVolume();
    }

    private static volatile VolumeManager instance;

    private final AudioManager audioManager;
    private final Context context;
    private final List<OnVolumeChangedListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Volume changes show up as system setting changes; this watches them. */
    private final ContentObserver observer = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            int volume = getVolume();
            if (volume != lastVolume) {
                lastVolume = volume;
                notifyListeners();
            }
        }
    };
    private int lastVolume = -1;
    /** The volume before muting, restored by unmuting; -1 when not muted by us. */
    private int volumeBeforeMute = -1;
    /** A volume key is held; the system volume panel was shown for this press already. */
    private boolean adjusting;
    private boolean showResumeDialog;

    private VolumeManager() {
        context = AppHolder.getInstance().getApplication();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static VolumeManager getInstance() {
        if (instance == null) {
            synchronized (VolumeManager.class) {
                if (instance == null) {
                    instance = new VolumeManager();
                }
            }
        }
        return instance;
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        int value = Math.max(0, Math.min(volume, getMaxVolume()));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        if (value > 0) {
            volumeBeforeMute = -1;
        }
        changed();
    }

    /** Mutes (volume 0) or brings back the volume from before muting. */
    public void setMute(boolean mute) {
        if (mute) {
            int volume = getVolume();
            if (volume > 0) {
                volumeBeforeMute = volume;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else if (getVolume() == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBeforeMute > 0 ? volumeBeforeMute : 1, 0);
            volumeBeforeMute = -1;
        }
        changed();
    }

    /**
     * One step up or down, for a volume key. The system volume panel shows on the first step of
     * a key press; held keys repeat without opening it again until stopAdjust.
     */
    public void adjustVolume(boolean up) {
        int flags = adjusting ? 0 : AudioManager.FLAG_SHOW_UI;
        adjusting = true;
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, flags);
        changed();
    }

    /** The volume key was released. */
    public void stopAdjust() {
        adjusting = false;
    }

    /** Whether to ask the user to resume playback that was paused for them. */
    public boolean isShowResumeDialog() {
        return showResumeDialog && MusicPreference.getInstance().getBoolean("resume_play_dialog", true);
    }

    public void setShowResumeDialog(boolean show) {
        showResumeDialog = show;
    }

    public void addListener(OnVolumeChangedListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            lastVolume = getVolume();
            context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);
        }
    }

    public void removeListener(OnVolumeChangedListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    private void changed() {
        lastVolume = getVolume();
        notifyListeners();
    }

    private void notifyListeners() {
        for (OnVolumeChangedListener listener : listeners) {
            listener.updateVolume();
        }
        AppEventBus.getInstance().post(VolumeEvent.create(lastVolume));
    }
}
