package uihelper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import data.MusicManager;
import executor.ThreadPool;

/**
 * Scans the library for duplicate songs and keeps the result and the user's selection across
 * configuration changes. Songs count as duplicates when title and artist match (ignoring case
 * and surrounding spaces) and their lengths differ by less than a second.
 */
public class DuplicatedFinderViewModel extends ViewModel {

    /** One snapshot of the scan, as the screen shows it. */
    public static class ScanState {
        public final boolean scanning;
        /** Index of the song being looked at, from 0. */
        public final int progress;
        public final int total;
        public final Music currentMusic;
        /** The duplicates found, each group's songs next to each other; empty while scanning. */
        public final List<Music> result;

        ScanState(boolean scanning, int progress, int total, Music currentMusic, List<Music> result) {
            this.scanning = scanning;
            this.progress = progress;
            this.total = total;
            this.currentMusic = currentMusic;
            this.result = result;
        }
    }

    private final MutableLiveData<ScanState> scanState = new MutableLiveData<>();
    private final MutableLiveData<Set<Music>> selectedMusics = new MutableLiveData<>(Collections.<Music>emptySet());
    private boolean scanStarted;
    /** Raised to stop a running scan; each scan has its own generation. */
    private volatile int generation;

    public LiveData<ScanState> getScanState() {
        return scanState;
    }

    public LiveData<Set<Music>> getSelectedMusics() {
        return selectedMusics;
    }

    public boolean isScanStarted() {
        return scanStarted;
    }

    /** Starts a scan in the background; a scan still running is dropped. */
    public void startScan() {
        scanStarted = true;
        final int scan = ++generation;
        selectedMusics.setValue(Collections.<Music>emptySet());
        scanState.setValue(new ScanState(true, 0, 0, null, Collections.<Music>emptyList()));
        ThreadPool.getExecutor().execute(() -> scan(scan));
    }

    /** Scans again, for example after songs were deleted. */
    public void rescan() {
        startScan();
    }

    private void scan(int scan) {
        List<Music> musics = MusicManager.getInstance().getMusics(-1);
        int total = musics.size();
        Map<String, List<Music>> groups = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            if (scan != generation) {
                return;
            }
            Music music = musics.get(i);
            scanState.postValue(new ScanState(true, i, total, music, Collections.<Music>emptyList()));
            groups.computeIfAbsent(keyOf(music), k -> new ArrayList<>()).add(music);
        }
        List<Music> result = new ArrayList<>();
        for (List<Music> group : groups.values()) {
            if (group.size() > 1) {
                addDuplicates(group, result);
            }
        }
        if (scan == generation) {
            scanState.postValue(new ScanState(false, total, total, null, result));
        }
    }

    /** Title and artist. */
    private static String keyOf(Music music) {
        return normalize(music.getTitle()) + '\n' + normalize(music.getArtist());
    }

    /** Adds the runs of songs in the group whose lengths lie less than a second apart, each run together. */
    private static void addDuplicates(List<Music> group, List<Music> result) {
        List<Music> sorted = new ArrayList<>(group);
        Collections.sort(sorted, (a, b) -> Double.compare(a.getDuration(), b.getDuration()));
        int start = 0;
        for (int i = 1; i <= sorted.size(); i++) {
            if (i == sorted.size() || (double) sorted.get(i).getDuration() - sorted.get(i - 1).getDuration() >= 1000) {
                if (i - start > 1) {
                    result.addAll(sorted.subList(start, i));
                }
                start = i;
            }
        }
    }

    private static String normalize(String text) {
        return text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
    }

    private List<Music> getResult() {
        ScanState state = scanState.getValue();
        return state == null || state.scanning ? Collections.<Music>emptyList() : state.result;
    }

    /** True when there are duplicates and all of them are selected. */
    public boolean isAllSelected() {
        List<Music> result = getResult();
        Set<Music> selected = selectedMusics.getValue();
        return !result.isEmpty() && selected != null && selected.containsAll(result);
    }

    /** Selects every duplicate, or none when all are selected already. */
    public void toggleSelectAll() {
        selectedMusics.setValue(isAllSelected() ? Collections.<Music>emptySet() : new LinkedHashSet<>(getResult()));
    }

    public boolean isSelected(Music music) {
        Set<Music> selected = selectedMusics.getValue();
        return selected != null && selected.contains(music);
    }

    /** Selects the song, or unselects it when it is selected. */
    public void toggleSelection(Music music) {
        Set<Music> selected = new LinkedHashSet<>(selectedMusics.getValue());
        if (!selected.remove(music)) {
            selected.add(music);
        }
        selectedMusics.setValue(selected);
    }

    @Override
    protected void onCleared() {
        generation++;
    }
}
