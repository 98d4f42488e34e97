package playmode;

import android.content.Context;

import media.bassbooster.audioplayer.musicplayer.R;

import player.PlayerManager;
import util.AppHolder;

/**
 * Icon, name and successor of each play mode. The modes cycle loop all, loop one, shuffle, order.
 */
public final class PlayModeIcons {

    private PlayModeIcons() {
    }

    public static int getIconRes(MusicList<?> list) {
        switch (list.getMode()) {
            case MusicList.MODE_ORDER:
                return R.drawable.vector_play_mode_order;
            case MusicList.MODE_LOOP_ONE:
                return R.drawable.vector_play_mode_loop_one;
            case MusicList.MODE_SHUFFLE:
                return R.drawable.vector_play_mode_shuffle;
            default:
                return R.drawable.vector_play_mode_loop_all;
        }
    }

    /**
     * The mode's display name. A null context falls back to the application.
     */
    public static String getModeName(Context context, MusicList<?> list) {
        if (context == null) {
            context = AppHolder.getInstance().getApplication();
        }
        switch (list.getMode()) {
            case MusicList.MODE_ORDER:
                return context.getString(R.string.play_mode_order);
            case MusicList.MODE_LOOP_ONE:
                return context.getString(R.string.play_mode_loop_one);
            case MusicList.MODE_SHUFFLE:
                return context.getString(R.string.play_mode_shuffle);
            default:
                return context.getString(R.string.play_mode_loop_all);
        }
    }

    /**
     * The mode after the player's current one, for a "change mode" button.
     */
    public static int getNextMode() {
        switch (PlayerManager.getInstance().getPlayMode().getMode()) {
            case MusicList.MODE_LOOP_ALL:
                return MusicList.MODE_LOOP_ONE;
            case MusicList.MODE_LOOP_ONE:
                return MusicList.MODE_SHUFFLE;
            case MusicList.MODE_SHUFFLE:
                return MusicList.MODE_ORDER;
            default:
                return MusicList.MODE_LOOP_ALL;
        }
    }
}
