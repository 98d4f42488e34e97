package com.prisario.mediaplayer.reflect;

import android.app.Activity;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

import display.PlaybackTarget;
import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;
import util.ToastUtils;

/**
 * Starts videos from the lists: loads the list into the player as its video queue and opens the
 * play screen, or plays the queue as sound only.
 */
public final class VideoPlayOpener {

    private VideoPlayOpener() {
    }

    /**
     * A row was tapped: items become the video queue, starting at item, and the play screen opens
     * and starts playing.
     */
    public static void doVideoItemClicked(Activity activity, List<MediaItem> items, MediaItem item) {
        if (!loadQueue(items, item)) {
            ToastUtils.show(activity, R.string.video_play_failed);
            return;
        }
        VideoPlayActivity.start(activity, true);
    }

    /**
     * "Play as audio": items become the video queue, starting at item, and play on without a
     * picture; the mini controller of the video list takes over.
     */
    public static void doVideoAsAudioClicked(Activity activity, List<MediaItem> items, MediaItem item) {
        if (!loadQueue(items, item)) {
            ToastUtils.show(activity, R.string.video_play_failed);
            return;
        }
        PlayerManager.getInstance().setDisplay(PlaybackTarget.ofNone());
        PlayerManager.getInstance().play();
    }

    /**
     * Plays one video on its own in the play screen.
     */
    public static void singleVideoPlayActivity(Activity activity, MediaItem item) {
        List<MediaItem> items = new ArrayList<>();
        items.add(item);
        doVideoItemClicked(activity, items, item);
    }

    /**
     * Hands the queue to the player. Returns false when there is nothing to play.
     */
    private static boolean loadQueue(List<MediaItem> items, MediaItem item) {
        if (item == null || item.getPath() == null) {
            return false;
        }
        List<MediaItem> queue = new ArrayList<>();
        if (items != null) {
            queue.addAll(items);
        }
        int index = queue.indexOf(item);
        if (index < 0) {
            queue.add(0, item);
            index = 0;
        }
        PlayerManager.getInstance().setMediaQueue(queue, index);
        return true;
    }
}
