package subtitle;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;

import java.io.File;
import java.lang.ref.WeakReference;

import bus.AppEventBus;
import executor.ThreadPool;
import lyric.LyricFileOps;
import subtitleevent.SubtitleLoadEvent;
import subtitleevent.SubtitleOffsetEvent;

/**
 * Finds and reads the subtitle of the video shown in the play screen: the file chosen for it
 * before, else a .srt file of the same name next to the video. The result is posted as a
 * SubtitleLoadEvent; the shown subtitle can then be shifted in time.
 */
public final class SubtitleBinder {
    private static WeakReference<SubtitleView> boundView = new WeakReference<>(null);
    private static MediaItem boundItem;
    private static Subtitle current;

    private SubtitleBinder() {
    }

    /**
     * Clears view and starts reading the subtitle of item in the background.
     */
    public static void bind(final MediaItem item, SubtitleView view) {
        boundView = new WeakReference<>(view);
        synchronized (SubtitleBinder.class) {
            boundItem = item;
            current = null;
        }
        view.setSubtitle(item, null);
        if (item == null || item.getPath() == null) {
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String path = findSubtitlePath(item);
                Subtitle subtitle = path == null ? null : Subtitle.load(path);
                synchronized (SubtitleBinder.class) {
                    if (item == boundItem) {
                        current = subtitle;
                        // The bus hands the event over to the main thread.
                        AppEventBus.getInstance().post(new SubtitleLoadEvent(item, subtitle));
                    }
                }
            }
        });
    }

    /**
     * Reads the subtitle of item again if it is the one shown, after its subtitle file changed.
     */
    public static void rebind(MediaItem item) {
        SubtitleView view = boundView.get();
        if (view != null && item != null && boundItem != null && item.getPath() != null
                && item.getPath().equals(boundItem.getPath())) {
            bind(boundItem, view);
        }
    }

    /**
     * Shifts the shown subtitle by delta ms (positive shows the lines later) and reports it.
     * Returns false when no subtitle is shown.
     */
    public static boolean shiftOffset(int delta) {
        Subtitle subtitle = current;
        if (subtitle == null) {
            return false;
        }
        subtitle.addOffset(delta);
        AppEventBus.getInstance().post(new SubtitleOffsetEvent(subtitle.getOffset()));
        return true;
    }

    private static String findSubtitlePath(MediaItem item) {
        String saved = LyricFileOps.getSubtitlePath(item);
        if (saved != null && new File(saved).exists()) {
            return saved;
        }
        String path = item.getPath();
        int dot = path.lastIndexOf('.');
        File sibling = new File((dot > path.lastIndexOf('/') ? path.substring(0, dot) : path) + ".srt");
        return sibling.exists() ? sibling.getPath() : null;
    }
}
