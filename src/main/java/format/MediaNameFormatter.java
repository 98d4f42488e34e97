package format;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;
import java.util.Collections;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;
import mediastore.MediaFileManager;
import player.PlayerManager;
import playback.PlayHistory;
import settings.PlayerSettings;
import util.AppHolder;
import util.DebugLog;
import util.FileUtils;
import util.MusicUtil;

/**
 * Names and small facts the video screens show about media items and sets: display names, queue
 * titles, the recently-added and playing marks, and total sizes.
 */
public final class MediaNameFormatter {

    /** Items taken or added within this time count as recently added. */
    private static final long RECENT_PERIOD = 3L * 24 * 60 * 60 * 1000;

    private MediaNameFormatter() {
    }

    /**
     * The item's title; an item without one is named after its file, without the extension.
     */
    public static String getTitle(MediaItem item) {
        if (!MusicUtil.isEmpty(item.getTitle())) {
            return item.getTitle();
        }
        String name = item.getName();
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The name shown in the lists: the title, followed by the file's extension when the
     * "show suffix" setting is on.
     */
    public static String getDisplayName(MediaItem item) {
        String title = getTitle(item);
        if (PlayerSettings.getInstance().isShowSuffix() && item.getPath() != null) {
            String extension = FileUtils.getExtension(item.getPath(), true);
            if (!MusicUtil.isEmpty(extension) && !title.endsWith(extension)) {
                return title + extension;
            }
        }
        return title;
    }

    /**
     * The title of a play queue built from set, shown in the queue overlay: "Private video" for
     * the hidden set (-14), otherwise "Videos". item is the one the queue starts with.
     */
    public static String formatName(MediaSet set, MediaItem item) {
        Context context = AppHolder.getInstance().getApplication();
        if (set != null && set.getId() == -14) {
            return context.getString(R.string.video_private_video);
        }
        return context.getString(R.string.video_videos);
    }

    /**
     * Whether videos can be moved into the private (hidden) folder, which lives on the external
     * storage: true while that storage is mounted.
     */
    public static boolean isHideEnabled() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Whether the item was taken or added within the last three days.
     */
    public static boolean isRecentlyAdded(MediaItem item) {
        long date = item.getDate();
        return date > 0 && System.currentTimeMillis() - date < RECENT_PERIOD;
    }

    /**
     * Whether the item is the one in the player (when a video is loaded) or else the one played
     * last; lists show it in the theme colour.
     */
    public static boolean isHighlighted(MediaItem item) {
        if (item.getPath() == null) {
            return false;
        }
        MediaItem current = PlayerManager.getInstance().getCurrentItem();
        String path = current != null ? current.getPath() : PlayHistory.getInstance().getLastPath();
        return item.getPath().equals(path);
    }

    /**
     * The sum of the items' sizes in bytes.
     */
    public static long getTotalSize(List<MediaItem> items) {
        long total = 0;
        if (items != null) {
            for (MediaItem item : items) {
                total += item.getSize();
            }
        }
        return total;
    }

    /**
     * Adds a new video file (such as a cut) to the media library with its title, size, duration
     * and picture size. Does I/O; call it off the main thread.
     */
    public static void insertMedia(Context context, String path) {
        File file = new File(path);
        MediaItem item = MediaItem.create(1);
        item.setPath(path);
        item.setSize(file.length());
        item.setDateTaken(file.lastModified());
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        item.setTitle(dot > 0 ? name.substring(0, dot) : name);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            item.setDuration(MusicUtil.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0));
            item.setWidth(MusicUtil.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0));
            item.setHeight(MusicUtil.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0));
        } catch (RuntimeException e) {
            DebugLog.error("MediaNameFormatter", e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                DebugLog.error("MediaNameFormatter", e);
            }
        }
        MediaFileManager.insertItems(Collections.singletonList(item));
    }
}
