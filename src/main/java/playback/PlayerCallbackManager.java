package playback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import bus.AppEventBus;
import bus.Subscribe;
import mediaevent.MediaPlayCompleteEvent;
import mediaevent.MediaPlayStateEvent;
import mediaevent.MediaPreparedEvent;
import mediaevent.MusicProgressEvent;
import player.PlayerManager;

/**
 * Turns the player's video events into one play-state callback for the play screen and its
 * controls: the state (STATE_PREPARING, STATE_PAUSED, STATE_PLAYING or STATE_COMPLETED) and the
 * position in ms, on every state change and on every progress tick while playing. It listens to
 * the bus only while a listener is registered.
 */
public final class PlayerCallbackManager {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_COMPLETED = 4;

    /** Told about play state changes and progress. */
    public interface Listener {
        void onPlayStateChanged(int state, long position);
    }

    private static final PlayerCallbackManager INSTANCE = new PlayerCallbackManager();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;

    private PlayerCallbackManager() {
    }

    public static PlayerCallbackManager getInstance() {
        return INSTANCE;
    }

    public void register(Listener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        if (listeners.isEmpty()) {
            AppEventBus.getInstance().register(this);
            PlayerManager player = PlayerManager.getInstance();
            state = player.isPreparing() ? STATE_PREPARING : player.isPlaying() ? STATE_PLAYING : STATE_PAUSED;
        }
        listeners.add(listener);
    }

    public void unregister(Listener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            AppEventBus.getInstance().unregister(this);
        }
    }

    /**
     * The last state reported.
     */
    public int getState() {
        return state;
    }

    @Subscribe
    public void onPrepared(MediaPreparedEvent event) {
        if (event.isPreparing()) {
            dispatch(STATE_PREPARING);
        } else {
            dispatch(PlayerManager.getInstance().isPlaying() ? STATE_PLAYING : STATE_PAUSED);
        }
    }

    @Subscribe
    public void onPlayStateChanged(MediaPlayStateEvent event) {
        dispatch(event.isPlaying() ? STATE_PLAYING : STATE_PAUSED);
    }

    @Subscribe
    public void onProgress(MusicProgressEvent event) {
        dispatch(state, event.getPosition());
    }

    @Subscribe
    public void onComplete(MediaPlayCompleteEvent event) {
        dispatch(STATE_COMPLETED);
    }

    private void dispatch(int newState) {
        dispatch(newState, PlayerManager.getInstance().getCurrentPosition());
    }

    private void dispatch(int newState, long position) {
        state = newState;
        for (Listener listener : listeners) {
            listener.onPlayStateChanged(newState, position);
        }
    }
}
