package player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MusicStateListener;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.service.MusicPlayService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.base.Refreshable;
import app.dialog.MusicDetailDialog2;
import app.music.helper.MusicPreference;

import appwidget.WidgetRegistry;

import gain.GainChecker;
import app.music.player.SleepTimerManager;
import audio.VisualizerManager;
import base.ActivityRef;
import bus.AppEventBus;
import data.MusicManager;
import display.PlaybackTarget;
import equalizer.EqualizerManager;
import audio.AudioEditorPlayInterceptor;
import helper.AppWallHelper;
import event.MediaDisplayEvent;
import event.MusicChangeEvent;
import event.MusicDurationEvent;
import event.MusicListEvent;
import event.PlaylistEvent;
import event.ReloadEvent;
import mediaevent.MediaPlayCompleteEvent;
import mediaevent.MediaPlayStateEvent;
import mediaevent.MediaPreparedEvent;
import mediaevent.MusicProgressEvent;
import playback.PlayHistory;
import playmode.MusicList;
import settings.PlayerSettings;
import util.AppHolder;

/**
 * The app's single media player. It owns the play queue (set -9 in the database, restored at
 * start), the current index, the play mode and one MediaPlayer, and reports every change to the
 * registered {@link MusicStateListener}s on the main thread. While something plays,
 * {@link MusicPlayService} keeps the process in the foreground.
 *
 * Beside the music queue it holds the video queue of the video screens. One of the two is the
 * player's source at a time: loading a video queue takes the player over from music, and any
 * music play call takes it back. The transport members (play, pause, next, seek, position ...)
 * act on the current source. Video state is posted on the {@link AppEventBus}; where the video's
 * picture goes is told by {@link #setDisplay(PlaybackTarget)} and read by {@link #getMediaDisplay()}.
 *
 * All state changes run on the main thread; calls made from other threads are handed over to it.
 * Database work runs on one background thread, so writes keep their order.
 */
public class PlayerManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "PlayerManager";

    /** Play flag: start playback at once. For enqueue: start when the queue was empty. */
    public static final int FLAG_PLAY = 1;
    /** Play flag: when the start track is already the current one, toggle play/pause instead. */
    public static final int FLAG_TOGGLE_SAME = 2;
    /** Play flag: in shuffle mode, start from a random track of the list. */
    public static final int FLAG_SHUFFLE_START = 4;

    /** Set id of the play queue in the database. */
    private static final int QUEUE_SET_ID = -9;
    private static final int PROGRESS_INTERVAL = 1000;
    /** The position is saved every this many progress ticks while playing. */
    private static final int SAVE_EVERY_TICKS = 5;
    private static final int FADE_STEP_MS = 50;
    private static final float DUCK_VOLUME = 0.2f;
    /** List id of the video queue in MusicListEvent. */
    private static final int MEDIA_QUEUE_ID = -9;
    /** A video left this close to its end starts over instead of resuming. */
    private static final int RESUME_END_MARGIN = 3000;

    private static volatile PlayerManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<MusicStateListener> listeners = new CopyOnWriteArrayList<>();
    private final MusicList<Music> queue;
    private final Music emptyMusic = Music.createEmpty();
    /** The video queue; structural changes and reads from other threads hold its lock. */
    private final MusicList<MediaItem> mediaQueue;

    private MediaPlayer mediaPlayer;
    private int currentIndex = -1;
    /** The track the listeners were last told about through onMusicChanged. */
    private Music reportedMusic;
    /** The MediaPlayer holds the current track and is prepared. */
    private boolean prepared;
    private boolean preparing;
    /** Start as soon as preparing ends. */
    private boolean playWhenPrepared;
    /** The user wants playback; false while paused or stopped. */
    private boolean playing;
    /** Position to seek to once the current track is prepared. */
    private int pendingSeek;
    /** The current track's start has been recorded as a play. */
    private boolean playRecorded;
    private int errorCount;
    private int tick;

    private boolean audioFocus;
    /** Focus was lost for a moment while playing; playback resumes when it comes back. */
    private boolean resumeOnFocusGain;
    private float duckFactor = 1f;
    private float fadeFactor = 1f;
    /** The ReplayGain pre-amp in dB the volume is worked out with (see applyToCurrentMusic). */
    private float appliedPreamp;
    /** The current track's ReplayGain track gain in dB, from its file's tag; NaN when it has none. */
    private float trackGain = Float.NaN;
    private int fadeDuration;
    private Runnable fadeRunnable;
    /** Holds back the start of playback while it says so (see setPlayInterceptor). */
    private AudioEditorPlayInterceptor playInterceptor;

    /** The video queue, not the music queue, is the player's source. */
    private boolean mediaActive;
    private int mediaIndex = -1;
    /** The video item the bus was last told about through MusicChangeEvent. */
    private MediaItem reportedItem;
    private String queueTitle = "";
    /** The play screen is the video's target; its surface may not exist yet. */
    private boolean surfaceTarget;
    private Surface surface;
    private MediaDisplay display = new MediaDisplay(MediaDisplay.TYPE_NONE);
    /** A video could not be opened for lack of permission; startPendingPlayback retries it. */
    private boolean pendingPlayback;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (!playing) {
                return;
            }
            reportProgress(getCurrentPosition());
            if (++tick % SAVE_EVERY_TICKS == 0) {
                saveProgress();
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private PlayerManager() {
        context = AppHolder.getInstance().getApplication();
        MusicPreference preference = MusicPreference.getInstance();
        queue = new MusicList<>(preference.getPlayMode());
        mediaQueue = new MusicList<>(preference.getPlayMode());
        fadeDuration = preference.isVolumeFade() ? preference.getInt("fade_duration", 3000) : 0;
        appliedPreamp = preference.getFloat("preamp_without_tag", 0f);
        restoreQueue();
    }

    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    // ------------------------------------------------------------------ listeners and events

    public void addListener(MusicStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MusicStateListener listener) {
        listeners.remove(listener);
    }

    /** The registered listeners that are fragments. */
    public List<BaseFragment> getListeners() {
        return listenersOf(BaseFragment.class);
    }

    /** The registered listeners that can reload their content. */
    public Iterable<Refreshable> getFragments() {
        return listenersOf(Refreshable.class);
    }

    /** The registered listeners that are activities. */
    public Iterable<ActivityRef> getActivities() {
        return listenersOf(ActivityRef.class);
    }

    /** Delivers {@code event} to every listener's onEvent, on the main thread. */
    public void postEvent(Object event) {
        dispatch(l -> l.onEvent(event));
    }

    /**
     * The library changed. The queue is read back from the database, which drops tracks that
     * are gone or hidden and picks up changed tags; videos whose file is gone leave the video
     * queue. Then every listener reloads its data.
     */
    public void notifyDataChanged() {
        List<MediaItem> media;
        synchronized (mediaQueue) {
            media = new ArrayList<>(mediaQueue.getItems());
        }
        worker.execute(() -> {
            List<Music> list = MusicManager.getInstance().getMusicList(new MusicSet(QUEUE_SET_ID));
            List<MediaItem> gone = new ArrayList<>();
            for (MediaItem item : media) {
                if (item.getPath() == null || !new File(item.getPath()).exists()) {
                    gone.add(item);
                }
            }
            runOnMain(() -> {
                replaceQueue(list);
                removeMediaItems(gone, false);
                dispatch(MusicStateListener::refreshData);
            });
        });
    }

    /** The library's track list changed (tracks added, deleted or edited). */
    public void notifyMusicListChanged() {
        worker.execute(() -> {
            List<Music> list = MusicManager.getInstance().getMusicList(new MusicSet(QUEUE_SET_ID));
            runOnMain(() -> {
                replaceQueue(list);
                dispatch(MusicStateListener::onMusicListChanged);
            });
        });
    }

    /**
     * Playlists changed (created, deleted, filled); screens that show them reload: the playlist
     * screens on PlaylistEvent, the home list on ReloadEvent.
     */
    public void notifyPlaylistChanged() {
        postEvent(new PlaylistEvent());
        postEvent(new ReloadEvent());
    }

    // ------------------------------------------------------------------ state

    /** The current track, or the placeholder {@code Music.createEmpty()} when there is none. */
    public Music getCurrentMusic() {
        Music music = queue.get(currentIndex);
        return music != null ? music : emptyMusic;
    }

    /** Index of the current track in queue order, -1 when the queue is empty. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Position in the current track, in milliseconds. */
    public int getCurrentPosition() {
        if (prepared && mediaPlayer != null) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                return pendingSeek;
            }
        }
        return pendingSeek;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPreparing() {
        return preparing;
    }

    /** The music queue with its play mode and shuffled order; the video queue uses the same mode. */
    public MusicList<Music> getPlayMode() {
        return queue;
    }

    /** Sets one of the MusicList.MODE_* modes; it is saved and listeners are told. */
    public void setPlayMode(int mode) {
        if (!isMainThread()) {
            runOnMain(() -> setPlayMode(mode));
            return;
        }
        if (!MusicList.isValidMode(mode) || mode == queue.getMode()) {
            return;
        }
        queue.setMode(mode, queue.get(currentIndex));
        mediaQueue.setMode(mode, mediaQueue.get(mediaIndex));
        MusicPreference.getInstance().setPlayMode(mode);
        dispatch(MusicStateListener::onPlayModeChanged);
    }

    /**
     * The tracks in queue order.
     *
     * @param live true for a read-only view of the player's own list, false for a copy the
     *             caller may change
     */
    public List<Music> getQueue(boolean live) {
        return live ? queue.getItems() : new ArrayList<>(queue.getItems());
    }

    public int getQueueSize() {
        return queue.size();
    }

    /** The audio session of the player, for audio effects and the visualizer. */
    public int getAudioSessionId() {
        return ensurePlayer().getAudioSessionId();
    }

    /**
     * Installs an interceptor that keeps playback from starting while it answers true; the
     * audio editor installs one for its preview. It is dropped once it lets playback through.
     */
    public void setPlayInterceptor(AudioEditorPlayInterceptor interceptor) {
        playInterceptor = interceptor;
    }

    private boolean isPlayIntercepted() {
        if (playInterceptor == null) {
            return false;
        }
        if (playInterceptor.interceptPlay()) {
            return true;
        }
        playInterceptor = null;
        return false;
    }

    // ------------------------------------------------------------------ transport

    public void play() {
        if (!isMainThread()) {
            runOnMain(this::play);
            return;
        }
        if (isPlayIntercepted()) {
            return;
        }
        if (activeSize() == 0) {
            return;
        }
        if (activeIndex() < 0) {
            setActiveIndex(0);
        }
        if (!playing) {
            playing = true;
            reportPlayState(true);
        }
        if (prepared) {
            startPlayer();
        } else {
            playWhenPrepared = true;
            if (!preparing) {
                openCurrent();
            }
        }
        if (!mediaActive) {
            MusicPlayService.start(context);
        }
    }

    public void pause() {
        if (!isMainThread()) {
            runOnMain(this::pause);
            return;
        }
        playWhenPrepared = false;
        if (!playing) {
            return;
        }
        playing = false;
        resumeOnFocusGain = false;
        handler.removeCallbacks(progressRunnable);
        if (prepared && fadeDuration > 0) {
            fadeTo(0f, this::pausePlayer);
        } else {
            pausePlayer();
        }
        saveProgress();
        reportPlayState(false);
    }

    public void playPause() {
        if (playing) {
            pause();
        } else {
            play();
        }
    }

    /** Starts again after playback was paused for the user (see VolumeManager's resume dialog). */
    public void resumePlayback() {
        play();
    }

    /** Stops playback, frees the MediaPlayer and lets the playback service end. */
    public void stop() {
        if (!isMainThread()) {
            runOnMain(this::stop);
            return;
        }
        boolean wasPlaying = playing;
        pendingSeek = getCurrentPosition();
        playing = false;
        playWhenPrepared = false;
        handler.removeCallbacks(progressRunnable);
        saveProgress();
        releasePlayer();
        abandonFocus();
        if (wasPlaying) {
            reportPlayState(false);
        }
        MusicPlayService.stop(context);
    }

    /** Skips to the next track (or video) of the play mode's order. */
    public void playNext() {
        if (!isMainThread()) {
            runOnMain(this::playNext);
            return;
        }
        int next = activeList().nextIndex(activeIndex(), true);
        if (next >= 0) {
            moveTo(next, true);
        }
    }

    /** Goes back to the previous track, or to the start of this one after the first 3 seconds. */
    public void playPrevious() {
        if (!isMainThread()) {
            runOnMain(this::playPrevious);
            return;
        }
        if (getCurrentPosition() > 3000 && prepared) {
            seekTo(0, false);
            return;
        }
        int previous = activeList().previousIndex(activeIndex());
        if (previous >= 0) {
            moveTo(previous, true);
        }
    }

    /**
     * Plays position {@code index} of a list: of the tracks of {@code set} when it is given, of
     * the current queue when it is null. The current track is resumed rather than restarted,
     * unless the "replay song" setting is on.
     */
    public void playAt(MusicSet set, int index) {
        if (set != null) {
            worker.execute(() -> {
                List<Music> list = MusicManager.getInstance().getMusicList(set);
                runOnMain(() -> playList(list, index, FLAG_PLAY));
            });
            return;
        }
        if (!isMainThread()) {
            runOnMain(() -> playAt(null, index));
            return;
        }
        boolean switched = activateSource(false);
        if (index == currentIndex && (prepared || preparing || switched) && !MusicPreference.getInstance().isReplaySong()) {
            // The current track goes on from where it is instead of starting over.
            play();
        } else if (index >= 0 && index < queue.size()) {
            moveTo(index, true);
        }
    }

    /**
     * Makes {@code list} the queue and plays it from {@code start}. {@code set} is the set the
     * list was taken from; the queue is filled from the list alone.
     *
     * @param flags FLAG_* values
     */
    public void playList(MusicSet set, List<Music> list, Music start, int flags) {
        playList(list, start, flags);
    }

    public void playList(List<Music> list, Music start, int flags) {
        int index = start == null ? 0 : Math.max(0, list.indexOf(start));
        playList(list, index, flags);
    }

    /**
     * Makes {@code list} the queue (repeated tracks are kept once) and plays it from position
     * {@code index}.
     *
     * @param flags FLAG_* values
     */
    public void playList(List<Music> list, int index, int flags) {
        if (!isMainThread()) {
            List<Music> copy = new ArrayList<>(list);
            runOnMain(() -> playList(copy, index, flags));
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        if ((flags & (FLAG_PLAY | FLAG_TOGGLE_SAME)) != 0) {
            activateSource(false);
        }
        List<Music> unique = new ArrayList<>(new LinkedHashSet<>(list));
        // A repeated track is kept at its first place, so the start is looked up there.
        Music start = unique.get(unique.indexOf(list.get(Math.max(0, Math.min(index, list.size() - 1)))));
        if ((flags & FLAG_SHUFFLE_START) != 0 && queue.isShuffle()) {
            start = unique.get((int) (Math.random() * unique.size()));
        }
        boolean same = start.equals(queue.get(currentIndex));
        Music current = same ? queue.get(currentIndex) : null;
        // The playing entry is kept in place of its copy from the list, so it does not restart.
        if (current != null) {
            unique.set(unique.indexOf(start), current);
        }
        queue.setItems(unique, same ? current : start);
        int newIndex = queue.indexOf(same ? current : start);
        saveQueue();
        dispatch(MusicStateListener::onMusicListChanged);
        if (same) {
            setIndex(newIndex);
            if (MusicPreference.getInstance().isReplaySong() && (flags & (FLAG_PLAY | FLAG_TOGGLE_SAME)) != 0) {
                // The tapped track that is playing starts over.
                moveMusicTo(newIndex, true);
            } else if ((flags & FLAG_TOGGLE_SAME) != 0) {
                playPause();
            } else if ((flags & FLAG_PLAY) != 0) {
                play();
            }
        } else {
            moveMusicTo(newIndex, (flags & (FLAG_PLAY | FLAG_TOGGLE_SAME)) != 0);
        }
    }

    /** Puts {@code music} right after the current track; a copy already queued is moved there. */
    public void playNext(Music music) {
        playNext(Collections.singletonList(music));
    }

    public void playNext(List<Music> list) {
        if (!isMainThread()) {
            List<Music> copy = new ArrayList<>(list);
            runOnMain(() -> playNext(copy));
            return;
        }
        Music current = queue.get(currentIndex);
        List<Music> added = new ArrayList<>();
        for (Music music : new LinkedHashSet<>(list)) {
            if (music == null || music.equals(current)) {
                continue;
            }
            int old = indexOfEqual(music);
            if (old >= 0) {
                queue.remove(old);
            }
            added.add(music);
        }
        if (added.isEmpty()) {
            return;
        }
        boolean wasEmpty = queue.isEmpty();
        queue.addAfter(current, added);
        afterQueueEdit(current, wasEmpty);
    }

    public void enqueue(Music music) {
        enqueue(Collections.singletonList(music), 0);
    }

    /** @param flags FLAG_PLAY starts the track when the queue was empty */
    public void enqueue(Music music, int flags) {
        enqueue(Collections.singletonList(music), flags);
    }

    public void enqueue(List<Music> list) {
        enqueue(list, 0);
    }

    /** Appends the tracks that are not queued yet to the end of the queue. */
    private void enqueue(List<Music> list, int flags) {
        if (!isMainThread()) {
            List<Music> copy = new ArrayList<>(list);
            runOnMain(() -> enqueue(copy, flags));
            return;
        }
        List<Music> added = new ArrayList<>();
        for (Music music : new LinkedHashSet<>(list)) {
            if (music != null && indexOfEqual(music) < 0) {
                added.add(music);
            }
        }
        if (added.isEmpty()) {
            return;
        }
        boolean wasEmpty = queue.isEmpty();
        Music current = queue.get(currentIndex);
        queue.addAll(queue.size(), added, current);
        afterQueueEdit(current, wasEmpty);
        if (wasEmpty && (flags & FLAG_PLAY) != 0) {
            activateSource(false);
            play();
        }
    }

    /**
     * Seeks in the current track (or video).
     *
     * @param play also start playback when it is paused
     */
    public void seekTo(int position, boolean play) {
        if (!isMainThread()) {
            runOnMain(() -> seekTo(position, play));
            return;
        }
        if (activeList().get(activeIndex()) == null) {
            return;
        }
        int target = Math.max(0, position);
        if (prepared) {
            target = Math.min(target, Math.max(0, mediaPlayer.getDuration()));
            mediaPlayer.seekTo(target);
        } else {
            pendingSeek = target;
        }
        reportProgress(target);
        if (play && !playing) {
            play();
        }
    }

    /** Seeks by {@code step} milliseconds, negative to go back. */
    public void seekBy(int step, boolean play) {
        seekTo(getCurrentPosition() + step, play);
    }

    // ------------------------------------------------------------------ queue editing

    /** Swaps two neighbouring queue positions, as a drag in the queue list does. */
    public void moveQueueItem(int from, int to) {
        if (!isMainThread()) {
            runOnMain(() -> moveQueueItem(from, to));
            return;
        }
        int size = queue.size();
        if (from < 0 || to < 0 || from >= size || to >= size || from == to) {
            return;
        }
        Music current = queue.get(currentIndex);
        queue.swap(from, to);
        currentIndex = queue.indexOf(current);
        saveQueue();
        int index = currentIndex;
        dispatch(l -> l.onQueueIndexChanged(index));
    }

    /** Removes one queue position. Removing the playing track moves on to the next one. */
    public void removeFromQueue(int index) {
        if (!isMainThread()) {
            runOnMain(() -> removeFromQueue(index));
            return;
        }
        if (index < 0 || index >= queue.size()) {
            return;
        }
        removeIndexes(Collections.singletonList(index));
    }

    /** Removes every queued copy of {@code music}. */
    public void removeMusic(Music music) {
        removeMusics(Collections.singletonList(music));
    }

    /** Empties the queue and stops playback. */
    public void clearQueue() {
        if (!isMainThread()) {
            runOnMain(this::clearQueue);
            return;
        }
        if (!mediaActive) {
            // While videos have the player, emptying the music queue leaves them playing.
            stop();
            pendingSeek = 0;
        }
        queue.clear();
        currentIndex = -1;
        saveQueue();
        dispatch(MusicStateListener::onMusicListChanged);
        reportMusic(emptyMusic);
        dispatch(l -> l.onQueueIndexChanged(-1));
    }

    /**
     * Opens the track menu for a queue position on the screen in front.
     */
    public void showMusicMenu(int index) {
        Music music = queue.get(index);
        if (music == null) {
            return;
        }
        for (int i = listeners.size() - 1; i >= 0; i--) {
            MusicStateListener listener = listeners.get(i);
            if (listener instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) listener;
                if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    MusicDetailDialog2.newInstance(music, new MusicSet(QUEUE_SET_ID))
                            .show(activity.getSupportFragmentManager(), null);
                    return;
                }
            }
        }
    }

    // ------------------------------------------------------------------ track data

    /**
     * Flips the favourite mark of {@code music} and saves it. Returns false when the track
     * cannot be marked (none, or the placeholder).
     */
    public boolean toggleFavorite(Music music) {
        if (music == null || !music.isAvailable()) {
            return false;
        }
        boolean favorite = !music.isFavorite();
        music.setFavorite(favorite ? 1 : 0);
        runOnMain(() -> {
            for (Music queued : queue.getItems()) {
                if (queued != music && queued.equals(music)) {
                    queued.setFavorite(favorite ? 1 : 0);
                }
            }
            if (music.equals(queue.get(currentIndex))) {
                reportMusic(getCurrentMusic());
            }
        });
        worker.execute(() -> {
            MusicManager.getInstance().setFavorite(music, favorite);
            runOnMain(() -> dispatch(MusicStateListener::refreshData));
        });
        return true;
    }

    /** Replaces the queued copies of these tracks with the given, updated ones. */
    public void updateMusics(List<Music> musics) {
        if (!isMainThread()) {
            List<Music> copy = new ArrayList<>(musics);
            runOnMain(() -> updateMusics(copy));
            return;
        }
        boolean currentChanged = false;
        for (Music music : musics) {
            int index = indexOfEqual(music);
            if (index >= 0) {
                queue.set(index, music);
                currentChanged |= index == currentIndex;
            }
        }
        if (currentChanged) {
            reportMusic(getCurrentMusic());
        }
    }

    /**
     * Makes {@code music} the current track without starting it. A track that is not queued
     * (or null, or the placeholder) stops playback and leaves no current track.
     */
    public void setPlayingMusic(Music music) {
        if (!isMainThread()) {
            runOnMain(() -> setPlayingMusic(music));
            return;
        }
        int index = music == null || !music.isAvailable() ? -1 : indexOfEqual(music);
        if (index >= 0) {
            moveMusicTo(index, playing);
            return;
        }
        if (!mediaActive) {
            stop();
            pendingSeek = 0;
        }
        currentIndex = -1;
        reportMusic(emptyMusic);
        dispatch(l -> l.onQueueIndexChanged(-1));
    }

    /** Hidden tracks leave the queue, and the shown lists reload without them. */
    public void onMusicHidden(List<Music> musics) {
        removeMusics(musics);
        dispatch(MusicStateListener::refreshData);
    }

    /** Tracks inside a hidden folder leave the queue, and the shown lists reload without them. */
    public void onFolderHidden(String path) {
        onFoldersHidden(Collections.singletonList(path));
    }

    public void onFoldersHidden(List<String> paths) {
        if (!isMainThread()) {
            List<String> copy = new ArrayList<>(paths);
            runOnMain(() -> onFoldersHidden(copy));
            return;
        }
        List<Music> hidden = new ArrayList<>();
        for (Music music : queue.getItems()) {
            String path = music.getPath();
            for (String folder : paths) {
                if (path != null && folder != null && path.startsWith(folder.endsWith("/") ? folder : folder + "/")) {
                    hidden.add(music);
                    break;
                }
            }
        }
        removeMusics(hidden);
        dispatch(MusicStateListener::refreshData);
    }

    /** A track got a new cover picture ({@code artwork} is its path, null to clear it). */
    public void onMusicArtworkChanged(int musicId, String artwork) {
        if (!isMainThread()) {
            runOnMain(() -> onMusicArtworkChanged(musicId, artwork));
            return;
        }
        boolean currentChanged = false;
        for (int i = 0; i < queue.size(); i++) {
            Music music = queue.get(i);
            if (music.getId() == musicId) {
                music.setArtwork(artwork);
                currentChanged |= i == currentIndex;
            }
        }
        if (currentChanged) {
            reportMusic(getCurrentMusic());
        }
    }

    public void onMusicListArtworkChanged(List<Music> musics, String artwork) {
        for (Music music : musics) {
            onMusicArtworkChanged(music.getId(), artwork);
        }
    }

    // ------------------------------------------------------------------ video queue

    /**
     * Makes items the video queue with index current and hands the player to it; music stops.
     * Nothing starts playing yet. The video target stays as it is (the play screen when it is
     * open), so the display becomes type 1 or 3.
     */
    public void setMediaQueue(List<MediaItem> items, int index) {
        if (!isMainThread()) {
            List<MediaItem> copy = new ArrayList<>(items);
            runOnMain(() -> setMediaQueue(copy, index));
            return;
        }
        if (!activateSource(true)) {
            // The video that was loaded leaves the player.
            unloadPlayer();
        }
        pendingSeek = 0;
        pendingPlayback = false;
        errorCount = 0;
        List<MediaItem> list = items == null ? new ArrayList<>() : new ArrayList<>(items);
        int start = list.isEmpty() ? -1 : Math.max(0, Math.min(index, list.size() - 1));
        synchronized (mediaQueue) {
            mediaQueue.setItems(list, start < 0 ? null : list.get(start));
        }
        mediaIndex = start;
        reportItem(getCurrentItem());
        AppEventBus.getInstance().post(MusicListEvent.create(2, MEDIA_QUEUE_ID));
        if (list.isEmpty()) {
            clearMedia();
        }
        checkDisplay();
    }

    /** A copy of the video queue, in queue order. */
    public List<MediaItem> getMediaQueue() {
        synchronized (mediaQueue) {
            return new ArrayList<>(mediaQueue.getItems());
        }
    }

    /** Index of the current video in the video queue, -1 when there is none. */
    public int getMediaIndex() {
        return mediaIndex;
    }

    /** The current video, null when the video queue is empty. */
    public MediaItem getCurrentItem() {
        return mediaQueue.get(mediaIndex);
    }

    /** Plays position {@code index} of the video queue; the current video goes on where it is. */
    public void playMediaAt(int index) {
        if (!isMainThread()) {
            runOnMain(() -> playMediaAt(index));
            return;
        }
        if (index < 0 || index >= mediaQueue.size()) {
            return;
        }
        boolean switched = activateSource(true);
        if (index == mediaIndex && (prepared || preparing || switched)) {
            play();
        } else {
            moveTo(index, true);
        }
    }

    /**
     * Swaps two video queue positions; the current video stays current. The list that was dragged
     * has moved its rows itself, so no list event is posted.
     */
    public void swapMediaItems(int from, int to) {
        if (!isMainThread()) {
            runOnMain(() -> swapMediaItems(from, to));
            return;
        }
        int size = mediaQueue.size();
        if (from < 0 || to < 0 || from >= size || to >= size || from == to) {
            return;
        }
        MediaItem current = getCurrentItem();
        synchronized (mediaQueue) {
            mediaQueue.swap(from, to);
        }
        mediaIndex = mediaQueue.indexOf(current);
    }

    /** The name the video queue is shown with ("Videos", a folder name, ...). */
    public void setQueueTitle(String title) {
        queueTitle = title == null ? "" : title;
    }

    public String getQueueName() {
        return queueTitle;
    }

    /** Where the output goes now; never null. */
    public MediaDisplay getMediaDisplay() {
        return display;
    }

    /**
     * Sets where the video's picture goes. A surface target (the play screen, whose surface may
     * still be null) makes the display type 1 and takes the player over for the video queue;
     * {@link PlaybackTarget#ofNone()} turns the picture off and the video goes on as sound only.
     */
    public void setDisplay(PlaybackTarget target) {
        if (!isMainThread()) {
            runOnMain(() -> setDisplay(target));
            return;
        }
        if (target.isSurfaceTarget() && !mediaQueue.isEmpty()) {
            activateSource(true);
        }
        surfaceTarget = target.isSurfaceTarget() && mediaActive;
        surface = surfaceTarget ? target.getSurface() : null;
        if (mediaActive && mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (IllegalStateException e) {
                Log.w(TAG, "setSurface", e);
            }
        }
        checkDisplay();
    }

    /**
     * Records the current video and its position in the play history, which the lists show as
     * progress and "last played" and from which a video resumes.
     */
    public void saveState() {
        MediaItem item = getCurrentItem();
        if (mediaActive && item != null) {
            PlayHistory.getInstance().save(item, getCurrentPosition());
        }
    }

    /** Plays the video that could not be opened for lack of permission, once it is granted. */
    public void startPendingPlayback() {
        if (pendingPlayback) {
            pendingPlayback = false;
            play();
        }
    }

    /**
     * Drops the entries of these files from the video queue. When the current video goes, the
     * next one takes its place (and plays on if playback was running). May be called from any
     * thread; the queue then changes on the main thread.
     *
     * @return handled when the queue held any of them; the player has then told the screens
     */
    public PlaylistCallbacks.ExecuteResult removeItems(List<MediaItem> items) {
        List<MediaItem> copy = new ArrayList<>(items);
        if (!isMainThread()) {
            boolean queued = false;
            synchronized (mediaQueue) {
                for (MediaItem item : copy) {
                    queued |= mediaQueue.getItems().contains(item);
                }
            }
            if (queued) {
                runOnMain(() -> removeMediaItems(copy, true));
            }
            return new PlaylistCallbacks.ExecuteResult(queued);
        }
        return new PlaylistCallbacks.ExecuteResult(removeMediaItems(copy, true));
    }

    /** Lets updater copy the changes of item into every queued entry for the same file. */
    public void updateItem(MediaItem item, PlaylistCallbacks.ItemUpdater<MediaItem> updater) {
        updateItems(Collections.singletonList(item), updater);
    }

    public void updateItems(List<MediaItem> items, PlaylistCallbacks.ItemUpdater<MediaItem> updater) {
        if (!isMainThread()) {
            List<MediaItem> copy = new ArrayList<>(items);
            runOnMain(() -> updateItems(copy, updater));
            return;
        }
        MediaItem current = getCurrentItem();
        boolean currentChanged = false;
        for (MediaItem source : items) {
            for (MediaItem entry : mediaQueue.getItems()) {
                if (entry.equals(source)) {
                    updater.update(entry, source);
                    currentChanged |= entry == current;
                }
            }
        }
        if (currentChanged) {
            AppEventBus.getInstance().post(new MusicChangeEvent(current));
        }
    }

    // ------------------------------------------------------------------ sound settings

    /** Milliseconds of volume fade on play and pause; 0 turns fading off. */
    public void setFadeDuration(int duration) {
        fadeDuration = Math.max(0, duration);
    }

    /**
     * Sets the pitch factor (1 is unchanged) and saves it.
     *
     * @param notify also post the new PitchSpeedUtil.PitchSpeedValue to the listeners
     */
    public void setPitch(float pitch, boolean notify) {
        MusicPreference.getInstance().setPlayPitch(pitch);
        applyPlaybackParams();
        if (notify) {
            postEvent(PitchSpeedUtil.getCurrentValue(true, false));
        }
    }

    /** Sets the speed factor (1 is unchanged) and saves it; see setPitch. */
    public void setSpeed(float speed, boolean notify) {
        MusicPreference.getInstance().setPlaySpeed(speed);
        applyPlaybackParams();
        if (notify) {
            postEvent(PitchSpeedUtil.getCurrentValue(false, true));
        }
    }

    /**
     * Takes changed ReplayGain pre-amp settings ("preamp_with_tag", "preamp_without_tag", in dB)
     * over for the playing track when condition, given the track's gain state, says so. A track
     * with a ReplayGain tag plays at its track gain plus the pre-amp for tagged tracks, one
     * without at the pre-amp for untagged tracks. With notify, listeners hear that the current
     * track's data changed.
     */
    public void applyToCurrentMusic(GainChecker.Condition condition, boolean notify) {
        boolean tagged = !Float.isNaN(trackGain);
        if (!condition.test(new GainChecker(tagged, appliedPreamp))) {
            return;
        }
        appliedPreamp = MusicPreference.getInstance().getFloat(tagged ? "preamp_with_tag" : "preamp_without_tag", 0f);
        refreshVolume();
        if (notify) {
            Music music = getCurrentMusic();
            dispatch(l -> l.onMusicChanged(music));
        }
    }

    /**
     * Applies the volume from fade, audio focus ducking and the equalizer's balance to the
     * player.
     */
    public void refreshVolume() {
        if (mediaPlayer == null) {
            return;
        }
        EqualizerManager equalizer = EqualizerManager.getInstance();
        // The player's volume is at most full scale; the equalizer's loudness enhancer adds any gain above it.
        // ReplayGain is a music setting; videos play at their own level.
        float gain = mediaActive ? 0f : appliedPreamp + (Float.isNaN(trackGain) ? 0f : trackGain);
        equalizer.setReplayGain(gain);
        float volume = fadeFactor * duckFactor * Math.min(1f, (float) Math.pow(10, gain / 20f));
        try {
            mediaPlayer.setVolume(volume * equalizer.getLeftVolume(), volume * equalizer.getRightVolume());
        } catch (IllegalStateException e) {
            Log.w(TAG, "setVolume", e);
        }
    }

    // ------------------------------------------------------------------ MediaPlayer callbacks

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mediaActive) {
            onMediaPrepared(mp);
            return;
        }
        preparing = false;
        prepared = true;
        errorCount = 0;
        Music music = getCurrentMusic();
        int duration = mp.getDuration();
        if (duration > 0 && duration != music.getDuration()) {
            // The database's duration can be wrong (or missing); the decoder's value wins.
            music.setDuration(duration);
            worker.execute(() -> MusicManager.getInstance().updateMusic(music, true));
            postEvent(new MusicDurationEvent(music));
        }
        if (pendingSeek > 0 && pendingSeek < duration) {
            mp.seekTo(pendingSeek);
        }
        dispatch(l -> l.onLoadingChanged(false));
        if (playWhenPrepared) {
            playWhenPrepared = false;
            startPlayer();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!prepared) {
            return;
        }
        if (mediaActive) {
            onMediaCompletion(mp);
            return;
        }
        if (SleepTimerManager.getInstance().onTrackFinished()) {
            return;
        }
        int next = queue.nextIndex(currentIndex, false);
        if (next < 0) {
            // Order mode ends after the last track: rewind it and stop.
            pause();
            seekTo(0, false);
            return;
        }
        if (next == currentIndex) {
            // Loop one, or a queue of one track in a looping mode.
            playRecorded = false;
            mp.seekTo(0);
            startPlayer();
            return;
        }
        moveTo(next, true);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        MediaItem item = getCurrentItem();
        String path = mediaActive ? (item == null ? null : item.getPath()) : getCurrentMusic().getPath();
        Log.w(TAG, "MediaPlayer error " + what + "/" + extra + " for " + path);
        prepared = false;
        preparing = false;
        mp.reset();
        skipBrokenTrack();
        return true;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                duckFactor = 1f;
                refreshVolume();
                if (resumeOnFocusGain) {
                    resumeOnFocusGain = false;
                    play();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                duckFactor = DUCK_VOLUME;
                refreshVolume();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (playing) {
                    pause();
                    resumeOnFocusGain = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                audioFocus = false;
                if (playing) {
                    pause();
                    VolumeManager.getInstance().setShowResumeDialog(true);
                }
                break;
            default:
                break;
        }
    }

    // ------------------------------------------------------------------ internals

    private MediaPlayer ensurePlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            EqualizerManager.getInstance().attach(mediaPlayer.getAudioSessionId());
        }
        return mediaPlayer;
    }

    private void releasePlayer() {
        cancelFade();
        prepared = false;
        preparing = false;
        if (mediaPlayer != null) {
            EqualizerManager.getInstance().detach();
            VisualizerManager.onSessionClosed();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Loads the current track into the MediaPlayer; it starts when prepared if wanted. */
    private void openCurrent() {
        if (mediaActive) {
            openMedia();
            return;
        }
        Music music = queue.get(currentIndex);
        MediaPlayer mp = ensurePlayer();
        cancelFade();
        mp.reset();
        prepared = false;
        playRecorded = false;
        if (music == null) {
            preparing = false;
            return;
        }
        try {
            mp.setSurface(null);
            mp.setDataSource(music.getPath());
            trackGain = GainChecker.readTrackGain(music.getPath());
            applyToCurrentMusic(checker -> true, false);
            preparing = true;
            dispatch(l -> l.onLoadingChanged(true));
            mp.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "Cannot open " + music.getPath(), e);
            preparing = false;
            mp.reset();
            skipBrokenTrack();
        }
    }

    /**
     * Moves on after a track that could not be played. After one failure per queued track in a
     * row, playback stops.
     */
    private void skipBrokenTrack() {
        if (!mediaActive) {
            dispatch(l -> l.onLoadingChanged(false));
        }
        errorCount++;
        if (errorCount >= activeSize() || !playing) {
            errorCount = 0;
            boolean wasPlaying = playing;
            playing = false;
            playWhenPrepared = false;
            handler.removeCallbacks(progressRunnable);
            if (wasPlaying) {
                reportPlayState(false);
            }
            return;
        }
        int next = activeList().nextIndex(activeIndex(), true);
        // Posted so a run of broken files does not recurse.
        handler.post(() -> moveTo(next, true));
    }

    private void startPlayer() {
        if (!requestFocus()) {
            playing = false;
            reportPlayState(false);
            return;
        }
        cancelFade();
        fadeFactor = fadeDuration > 0 ? 0f : 1f;
        refreshVolume();
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            Log.w(TAG, "start", e);
            return;
        }
        applyPlaybackParams();
        if (fadeDuration > 0) {
            fadeTo(1f, null);
        }
        if (!playRecorded && !mediaActive) {
            playRecorded = true;
            Music music = getCurrentMusic();
            worker.execute(() -> MusicManager.getInstance().recordPlay(music));
        }
        tick = 0;
        handler.post(progressRunnable);
    }

    private void pausePlayer() {
        if (prepared && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Makes {@code index} of the current source's queue current, loads it and starts it when
     * {@code play} is set.
     */
    private void moveTo(int index, boolean play) {
        if (index < 0 || index >= activeSize()) {
            return;
        }
        if (play && isPlayIntercepted()) {
            // The track becomes current but does not start.
            play = false;
        }
        if (prepared) {
            saveProgress();
        }
        boolean changed = setActiveIndex(index);
        pendingSeek = 0;
        playWhenPrepared = play;
        if (play) {
            boolean wasPlaying = playing;
            playing = true;
            openCurrent();
            if (!wasPlaying) {
                reportPlayState(true);
            }
            if (!mediaActive) {
                MusicPlayService.start(context);
            }
        } else {
            // Loaded lazily on the next play().
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            prepared = false;
            preparing = false;
            if (playing) {
                playing = false;
                handler.removeCallbacks(progressRunnable);
                reportPlayState(false);
            }
        }
        if (changed && !mediaActive) {
            // The new track is remembered as the one to resume; a video keeps its own position.
            saveProgress();
        }
        reportProgress(0);
    }

    /**
     * moveTo for edits of the music queue: while videos have the player, only the music queue's
     * current track changes.
     */
    private void moveMusicTo(int index, boolean play) {
        if (!mediaActive) {
            moveTo(index, play);
        } else if (index >= 0 && index < queue.size()) {
            setIndex(index);
        }
    }

    /**
     * Sets the music queue's current index and reports the change; returns whether the track
     * changed.
     */
    private boolean setIndex(int index) {
        currentIndex = index;
        dispatch(l -> l.onQueueIndexChanged(index));
        Music after = getCurrentMusic();
        if (after != reportedMusic) {
            reportMusic(after);
            return true;
        }
        return false;
    }

    /** Tells the listeners that {@code music} is the current track (again). */
    private void reportMusic(Music music) {
        reportedMusic = music;
        dispatch(l -> l.onMusicChanged(music));
        WidgetRegistry.updateWidgets(context);
        checkDisplay();
    }

    private void removeMusics(List<Music> musics) {
        if (!isMainThread()) {
            List<Music> copy = new ArrayList<>(musics);
            runOnMain(() -> removeMusics(copy));
            return;
        }
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < queue.size(); i++) {
            if (musics.contains(queue.get(i))) {
                indexes.add(i);
            }
        }
        if (!indexes.isEmpty()) {
            removeIndexes(indexes);
        }
    }

    /**
     * Removes the given positions (ascending). When the current track goes, the track that
     * takes its place becomes current and keeps playing if playback was running.
     */
    private void removeIndexes(List<Integer> indexes) {
        Music current = queue.get(currentIndex);
        boolean currentRemoved = indexes.contains(currentIndex);
        int removedBefore = 0;
        for (int i = indexes.size() - 1; i >= 0; i--) {
            int index = indexes.get(i);
            queue.remove(index);
            if (index < currentIndex) {
                removedBefore++;
            }
        }
        saveQueue();
        dispatch(MusicStateListener::onMusicListChanged);
        if (queue.isEmpty()) {
            clearQueue();
            return;
        }
        if (currentRemoved) {
            int index = Math.min(currentIndex - removedBefore, queue.size() - 1);
            currentIndex = -1;
            moveMusicTo(index, playing);
        } else {
            currentIndex = queue.indexOf(current);
            int index = currentIndex;
            dispatch(l -> l.onQueueIndexChanged(index));
        }
    }

    /** Common end of playNext and enqueue: saves, reports and selects a first track. */
    private void afterQueueEdit(Music current, boolean wasEmpty) {
        saveQueue();
        dispatch(MusicStateListener::onMusicListChanged);
        if (wasEmpty) {
            moveMusicTo(0, false);
        } else {
            currentIndex = queue.indexOf(current);
            int index = currentIndex;
            dispatch(l -> l.onQueueIndexChanged(index));
        }
    }

    private int indexOfEqual(Music music) {
        List<Music> items = queue.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(music)) {
                return i;
            }
        }
        return -1;
    }

    private void applyPlaybackParams() {
        if (Build.VERSION.SDK_INT < 23 || !prepared || mediaPlayer == null || !playing || mediaActive) {
            // A paused player would start on new params, so they wait for the next start. Pitch
            // and speed are music settings; videos play as they are.
            return;
        }
        MusicPreference preference = MusicPreference.getInstance();
        try {
            PlaybackParams params = mediaPlayer.getPlaybackParams();
            params.setPitch(preference.getPlayPitch());
            params.setSpeed(preference.getPlaySpeed());
            mediaPlayer.setPlaybackParams(params);
        } catch (RuntimeException e) {
            Log.w(TAG, "setPlaybackParams", e);
        }
    }

    private void fadeTo(float target, Runnable done) {
        cancelFade();
        float step = FADE_STEP_MS / (float) fadeDuration;
        fadeRunnable = new Runnable() {
            @Override
            public void run() {
                fadeFactor = target > fadeFactor ? Math.min(target, fadeFactor + step) : Math.max(target, fadeFactor - step);
                refreshVolume();
                if (fadeFactor == target) {
                    fadeRunnable = null;
                    if (done != null) {
                        done.run();
                    }
                } else {
                    handler.postDelayed(this, FADE_STEP_MS);
                }
            }
        };
        handler.post(fadeRunnable);
    }

    private void cancelFade() {
        if (fadeRunnable != null) {
            handler.removeCallbacks(fadeRunnable);
            fadeRunnable = null;
            if (!playing) {
                pausePlayer();
            }
        }
    }

    private boolean requestFocus() {
        if (!audioFocus) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioFocus = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return audioFocus;
    }

    private void abandonFocus() {
        if (audioFocus) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(this);
            audioFocus = false;
        }
    }

    private void saveProgress() {
        if (mediaActive) {
            saveState();
            return;
        }
        Music music = queue.get(currentIndex);
        if (music != null) {
            MusicPreference.getInstance().setMusicProgress(music.getId(), getCurrentPosition());
        }
    }

    private void saveQueue() {
        List<Music> copy = new ArrayList<>(queue.getItems());
        worker.execute(() -> MusicManager.getInstance().updateSetMusics(copy, QUEUE_SET_ID));
    }

    /** Loads the saved queue and the saved track and position. */
    private void restoreQueue() {
        worker.execute(() -> {
            List<Music> list = MusicManager.getInstance().getMusicList(new MusicSet(QUEUE_SET_ID));
            int[] progress = MusicPreference.getInstance().getMusicProgress();
            runOnMain(() -> {
                if (!queue.isEmpty() || list.isEmpty()) {
                    // Something was queued before the saved queue came in; that wins.
                    return;
                }
                int index = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId() == progress[0]) {
                        index = i;
                        break;
                    }
                }
                queue.setItems(list, list.get(index));
                currentIndex = index;
                int position = index < list.size() && list.get(index).getId() == progress[0] ? progress[1] : 0;
                if (!mediaActive) {
                    pendingSeek = position;
                }
                int restored = index;
                dispatch(MusicStateListener::onMusicListChanged);
                dispatch(l -> l.onQueueIndexChanged(restored));
                reportMusic(getCurrentMusic());
                dispatch(l -> l.updateProgress(position));
            });
        });
    }

    /**
     * Takes a fresh copy of the queue. The current track stays current (and keeps playing) if it
     * is still there; otherwise the track now at its place becomes current.
     */
    private void replaceQueue(List<Music> list) {
        Music current = queue.get(currentIndex);
        int newIndex = current == null ? -1 : list.indexOf(current);
        if (newIndex >= 0) {
            // The fresh copy carries the updated tags; playback of the same file goes on.
            queue.setItems(list, list.get(newIndex));
            currentIndex = newIndex;
            dispatch(MusicStateListener::onMusicListChanged);
            dispatch(l -> l.onQueueIndexChanged(newIndex));
            reportMusic(getCurrentMusic());
            return;
        }
        boolean wasPlaying = playing;
        int oldIndex = currentIndex;
        queue.setItems(list, null);
        dispatch(MusicStateListener::onMusicListChanged);
        if (list.isEmpty()) {
            clearQueue();
            return;
        }
        currentIndex = -1;
        moveMusicTo(Math.max(0, Math.min(oldIndex, list.size() - 1)), wasPlaying);
    }

    // ------------------------------------------------------------------ sources

    private MusicList<?> activeList() {
        return mediaActive ? mediaQueue : queue;
    }

    private int activeSize() {
        return activeList().size();
    }

    private int activeIndex() {
        return mediaActive ? mediaIndex : currentIndex;
    }

    /** setIndex for the current source. */
    private boolean setActiveIndex(int index) {
        if (!mediaActive) {
            return setIndex(index);
        }
        mediaIndex = index;
        return reportItem(getCurrentItem());
    }

    /** Posts the current video when it is another one than last told; returns whether it was. */
    private boolean reportItem(MediaItem item) {
        if (item == reportedItem) {
            return false;
        }
        if (surfaceTarget && item != null && reportedItem != null && !TextUtils.equals(item.getPath(), reportedItem.getPath())) {
            // The play screen shows another file on a new surface, which it hands over once ready.
            surface = null;
        }
        reportedItem = item;
        if (item != null) {
            AppEventBus.getInstance().post(new MusicChangeEvent(item));
        }
        return true;
    }

    /**
     * Hands the player to the video queue ({@code media} true) or to the music queue. The
     * other source stops where it is (its position is saved) and the MediaPlayer is emptied.
     * Returns false when {@code media} was the source already.
     */
    private boolean activateSource(boolean media) {
        if (mediaActive == media) {
            return false;
        }
        unloadPlayer();
        mediaActive = media;
        if (media) {
            pendingSeek = 0;
        } else {
            // The picture target belongs to the videos; the music resumes where it was left.
            surfaceTarget = false;
            surface = null;
            int[] progress = MusicPreference.getInstance().getMusicProgress();
            Music music = queue.get(currentIndex);
            pendingSeek = music != null && music.getId() == progress[0] ? progress[1] : 0;
        }
        errorCount = 0;
        checkDisplay();
        return true;
    }

    /** Stops what the current source plays, saves its position and empties the MediaPlayer. */
    private void unloadPlayer() {
        boolean wasPlaying = playing;
        if (prepared || !mediaActive) {
            saveProgress();
        }
        playing = false;
        playWhenPrepared = false;
        handler.removeCallbacks(progressRunnable);
        cancelFade();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        prepared = false;
        preparing = false;
        if (wasPlaying) {
            reportPlayState(false);
        }
    }

    /** The player's play state changed: music listeners hear it, and for videos the bus too. */
    private void reportPlayState(boolean state) {
        dispatch(l -> l.onPlayStateChanged(state));
        WidgetRegistry.updateWidgets(context);
        if (mediaActive) {
            AppEventBus.getInstance().post(MediaPlayStateEvent.create(state));
        }
    }

    private void reportProgress(int position) {
        if (mediaActive) {
            AppEventBus.getInstance().post(MusicProgressEvent.create(position));
        } else {
            dispatch(l -> l.updateProgress(position));
        }
    }

    /** Works the display type out again and posts it when it changed. */
    private void checkDisplay() {
        int type;
        if (mediaActive && !mediaQueue.isEmpty()) {
            type = surfaceTarget ? MediaDisplay.TYPE_SURFACE : MediaDisplay.TYPE_VIDEO_CONTROLLER;
        } else {
            type = queue.get(currentIndex) != null ? MediaDisplay.TYPE_MUSIC : MediaDisplay.TYPE_NONE;
        }
        if (type != display.getType()) {
            display = new MediaDisplay(type);
            AppEventBus.getInstance().post(MediaDisplayEvent.create(display));
        }
    }

    /**
     * Loads the current video into the MediaPlayer with the play screen's surface. Unless the
     * settings say to start over, it goes on from where it was left last time.
     */
    private void openMedia() {
        MediaItem item = getCurrentItem();
        MediaPlayer mp = ensurePlayer();
        cancelFade();
        mp.reset();
        prepared = false;
        if (item == null || item.getPath() == null) {
            preparing = false;
            return;
        }
        if (pendingSeek == 0 && PlayerSettings.getInstance().getResumePlayMode() == 0) {
            pendingSeek = PlayHistory.getInstance().getPosition(item.getPath());
        }
        try {
            mp.setSurface(surface);
            mp.setDataSource(item.getPath());
            preparing = true;
            AppEventBus.getInstance().post(MediaPreparedEvent.create(item, true));
            mp.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "Cannot open " + item.getPath(), e);
            preparing = false;
            mp.reset();
            if (!AppWallHelper.checkPermission(context)) {
                // Retried by startPendingPlayback once reading videos is allowed.
                pendingPlayback = true;
                playing = false;
                playWhenPrepared = false;
                reportPlayState(false);
                return;
            }
            skipBrokenTrack();
        }
    }

    private void onMediaPrepared(MediaPlayer mp) {
        preparing = false;
        prepared = true;
        errorCount = 0;
        MediaItem item = getCurrentItem();
        int duration = mp.getDuration();
        if (duration > 0 && item.getDuration() <= 0) {
            item.setDuration(duration);
        }
        if (item.getWidth() <= 0 || item.getHeight() <= 0) {
            item.setWidth(mp.getVideoWidth());
            item.setHeight(mp.getVideoHeight());
        }
        // A video left near its end starts over.
        if (pendingSeek > 0 && pendingSeek < duration - RESUME_END_MARGIN) {
            mp.seekTo(pendingSeek);
        } else {
            pendingSeek = 0;
        }
        AppEventBus.getInstance().post(MediaPreparedEvent.create(item, false));
        if (playWhenPrepared) {
            playWhenPrepared = false;
            startPlayer();
        }
    }

    /**
     * A video ended: with auto play on, the next one of the play mode's order plays; otherwise,
     * or after the last one, the video is rewound and the queue's end is posted.
     */
    private void onMediaCompletion(MediaPlayer mp) {
        MediaItem item = getCurrentItem();
        int next = PlayerSettings.getInstance().isAutoPlay() ? mediaQueue.nextIndex(mediaIndex, false) : -1;
        if (next < 0) {
            pause();
            seekTo(0, false);
            AppEventBus.getInstance().post(MediaPlayCompleteEvent.create(item));
            return;
        }
        if (next == mediaIndex) {
            mp.seekTo(0);
            startPlayer();
            return;
        }
        moveTo(next, true);
    }

    /**
     * Removes the video queue's entries of these files; see removeItems. With notify the
     * listeners reload their data. Returns whether anything was removed.
     */
    private boolean removeMediaItems(List<MediaItem> items, boolean notify) {
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < mediaQueue.size(); i++) {
            if (items.contains(mediaQueue.get(i))) {
                indexes.add(i);
            }
        }
        if (indexes.isEmpty()) {
            return false;
        }
        MediaItem current = getCurrentItem();
        boolean currentRemoved = indexes.contains(mediaIndex);
        int removedBefore = 0;
        synchronized (mediaQueue) {
            for (int i = indexes.size() - 1; i >= 0; i--) {
                int index = indexes.get(i);
                mediaQueue.remove(index);
                if (index < mediaIndex) {
                    removedBefore++;
                }
            }
        }
        if (mediaQueue.isEmpty()) {
            clearMedia();
        } else if (currentRemoved) {
            int index = Math.min(mediaIndex - removedBefore, mediaQueue.size() - 1);
            mediaIndex = -1;
            if (mediaActive) {
                moveTo(index, playing);
            } else {
                // Music has the player; only the current video changes.
                mediaIndex = index;
                reportItem(getCurrentItem());
            }
        } else {
            mediaIndex = mediaQueue.indexOf(current);
        }
        AppEventBus.getInstance().post(MusicListEvent.create(2, MEDIA_QUEUE_ID));
        if (notify) {
            dispatch(MusicStateListener::refreshData);
        }
        checkDisplay();
        return true;
    }

    /** The video queue is empty: videos stop and the player goes back to the music queue. */
    private void clearMedia() {
        mediaIndex = -1;
        reportedItem = null;
        if (mediaActive) {
            stop();
            activateSource(false);
        }
        synchronized (mediaQueue) {
            mediaQueue.clear();
        }
        checkDisplay();
    }

    private <T> List<T> listenersOf(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Iterator<MusicStateListener> it = listeners.iterator(); it.hasNext(); ) {
            MusicStateListener listener = it.next();
            if (type.isInstance(listener)) {
                result.add(type.cast(listener));
            }
        }
        return result;
    }

    private interface ListenerCall {
        void call(MusicStateListener listener);
    }

    /** Calls every listener on the main thread; a listener added meanwhile is not called. */
    private void dispatch(ListenerCall call) {
        if (isMainThread()) {
            for (MusicStateListener listener : listeners) {
                call.call(listener);
            }
        } else {
            handler.post(() -> dispatch(call));
        }
    }

    private void runOnMain(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
