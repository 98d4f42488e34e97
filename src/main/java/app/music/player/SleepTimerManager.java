package app.music.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.AppExiter;
import app.music.helper.MusicPreference;
import player.PlayerManager;

/**
 * The sleep timer. When the time is up it stops playback or exits the app (the "after timer"
 * setting); with "wait for the song to end" on, a playing song is finished first. Listeners get
 * the remaining time every second.
 */
public class SleepTimerManager {
    /** The timer runs; the listeners get the milliseconds left. */
    public static final int TYPE_RUNNING = 0;
    /** The time is up and the playing song is finished before the timer acts. */
    public static final int TYPE_WAITING = 1;
    /** No timer. */
    public static final int TYPE_NONE = 2;

    /** Told when the timer's state or remaining time changes. */
    public interface SleepTimerListener {
        void updateSleepTime(int type, long millis);
    }

    private static final SleepTimerManager instance = new SleepTimerManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SleepTimerListener> listeners = new CopyOnWriteArrayList<>();
    private int timerType = TYPE_NONE;
    /** SystemClock.elapsedRealtime() at which the time is up. */
    private long endTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (timerType != TYPE_RUNNING) {
                return;
            }
            long remaining = getRemainingTime();
            if (remaining <= 0) {
                timeUp();
                return;
            }
            notifyListeners();
            handler.postDelayed(this, Math.min(1000, remaining));
        }
    };

    private SleepTimerManager() {
    }

    public static SleepTimerManager getInstance() {
        return instance;
    }

    public void startTimer(long millis) {
        handler.removeCallbacks(tick);
        timerType = TYPE_RUNNING;
        endTime = SystemClock.elapsedRealtime() + millis;
        tick.run();
    }

    public void cancelTimer() {
        handler.removeCallbacks(tick);
        setType(TYPE_NONE);
    }

    /** One of the TYPE_* values. */
    public int getTimerType() {
        return timerType;
    }

    /** Milliseconds left while the timer runs, else 0. */
    public long getRemainingTime() {
        return timerType == TYPE_RUNNING ? Math.max(0, endTime - SystemClock.elapsedRealtime()) : 0;
    }

    public void addListener(SleepTimerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SleepTimerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Called by the player when a song has played to its end. Returns true when a waiting timer
     * acted now, so the player must not go on to the next song.
     */
    public boolean onTrackFinished() {
        if (timerType != TYPE_WAITING) {
            return false;
        }
        finish();
        return true;
    }

    private void timeUp() {
        if (MusicPreference.getInstance().isTimerAfterPlay() && PlayerManager.getInstance().isPlaying()) {
            setType(TYPE_WAITING);
        } else {
            finish();
        }
    }

    /** Carries out the "after timer" setting: 0 stops playback, anything else exits the app. */
    private void finish() {
        setType(TYPE_NONE);
        if (MusicPreference.getInstance().getAfterTimerOperation() == 0) {
            PlayerManager.getInstance().stop();
        } else {
            new AppExiter().exit();
        }
    }

    private void setType(int type) {
        timerType = type;
        notifyListeners();
    }

    private void notifyListeners() {
        long remaining = getRemainingTime();
        for (SleepTimerListener listener : listeners) {
            listener.updateSleepTime(timerType, remaining);
        }
    }
}
