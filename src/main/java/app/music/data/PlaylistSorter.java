package app.music.data;

import com.prisario.music.entity.Music;

import java.util.List;

import data.BackgroundRunner;
import data.MusicManager;

/**
 * Saves the track order of a set while the user drags rows around. Saving runs on the background
 * thread; orders that arrive while a save is waiting replace it, so only the latest is written.
 * Only sets that keep their own order (favourites 1, playlists above 1 and the queue -9) are saved.
 */
public class PlaylistSorter {

    private List<Music> pending;
    private int pendingSetId;

    public void saveOrder(List<Music> musics, int setId) {
        if (setId < 1 && setId != -9) {
            return;
        }
        synchronized (this) {
            boolean waiting = pending != null;
            pending = musics;
            pendingSetId = setId;
            if (waiting) {
                return;
            }
        }
        BackgroundRunner.execute(this::flush);
    }

    private void flush() {
        List<Music> musics;
        int setId;
        synchronized (this) {
            musics = pending;
            setId = pendingSetId;
            pending = null;
        }
        MusicManager.getInstance().updateSetMusics(musics, setId);
    }
}
