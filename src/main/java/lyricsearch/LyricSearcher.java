package lyricsearch;

import android.os.Handler;
import android.os.Looper;

import com.prisario.music.entity.Music;

import java.io.File;

import data.BackgroundRunner;

import lyric.Lyric;
import lyric.LyricBinder;
import lyric.LyricCallback;
import lyric.LyricRequest;
import lyric.LyricStatus;

import lyricmodel.LyricInfo;

import util.FileUtils;

/**
 * Looks for a song's lyric on the device and reports what it found: a timed lyric, plain text,
 * or nothing. The files are read off the main thread.
 */
public final class LyricSearcher {
    /** The file chosen for the song with LyricBinder.bindLyric. */
    public static final int SOURCE_CHOSEN = 1;
    /** An .lrc file with the song's file name in the song's folder. */
    public static final int SOURCE_FOLDER = 2;

    private static final LyricSearcher INSTANCE = new LyricSearcher();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LyricSearcher() {
    }

    public static LyricSearcher getInstance() {
        return INSTANCE;
    }

    /**
     * Searches the places given by sources (SOURCE_* flags, tried in that order) for the lyric of
     * the request's song and hands the result to callback, if it still wants it.
     */
    public void search(final LyricRequest request, final int sources, final LyricCallback callback) {
        callback.onLoadStart(request);
        BackgroundRunner.execute(new Runnable() {
            @Override
            public void run() {
                final LyricInfo info = find(request.getMusic(), sources);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback.isLoadable(request)) {
                            callback.onLoadResult(request, info);
                        }
                    }
                });
            }
        });
    }

    private static LyricInfo find(Music music, int sources) {
        File file = null;
        if (music != null && music.getPath() != null) {
            if ((sources & SOURCE_CHOSEN) != 0) {
                String chosen = LyricBinder.getBoundPath(music);
                if (chosen != null && new File(chosen).isFile()) {
                    file = new File(chosen);
                }
            }
            if (file == null && (sources & SOURCE_FOLDER) != 0) {
                file = findInFolder(new File(music.getPath()));
            }
        }
        // An unreadable file counts as no lyric.
        String text = file == null ? null : FileUtils.readText(file);
        if (text != null) {
            Lyric lyric = Lyric.parse(text);
            if (!lyric.isEmpty()) {
                int type = lyric.isTimed() ? LyricStatus.TYPE_TIMED : LyricStatus.TYPE_PLAIN;
                return new LyricInfo(type, file.getPath(), lyric);
            }
        }
        return new LyricInfo(LyricStatus.TYPE_NOT_FOUND, null, null);
    }

    /**
     * The .lrc file beside song with the same base name (case ignored), or null.
     */
    private static File findInFolder(File song) {
        File folder = song.getParentFile();
        File[] candidates = folder == null ? null : folder.listFiles();
        if (candidates == null) {
            return null;
        }
        String name = song.getName();
        int dot = name.lastIndexOf('.');
        String lrcName = (dot > 0 ? name.substring(0, dot) : name) + ".lrc";
        for (File candidate : candidates) {
            if (candidate.isFile() && candidate.getName().equalsIgnoreCase(lrcName)) {
                return candidate;
            }
        }
        return null;
    }
}
