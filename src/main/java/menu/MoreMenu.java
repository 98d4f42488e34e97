package menu;

import android.app.Activity;

import com.lb.library.AndroidUtil;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.HideVideoActivity;
import com.prisario.video.activity.SettingActivity;
import com.prisario.video.activity.VideoActivityEqualizer;
import com.prisario.video.activity.VideoEditActivity;
import com.prisario.video.activity.VideoPlayActivity;
import com.prisario.video.activity.VideoSettingsActivity;

import bus.AppEventBus;
import event.MusicListEvent;
import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;
import popup.BasePopup;
import settings.PlayerSettings;
import videoevent.VideoStyleEvent;

/**
 * The toolbar "more" menu of the video screens. Its entries depend on the screen:
 * TYPE_VIDEO_LIST the video list (view type, select, private videos, play history, equalizer),
 * TYPE_SELECT_LIST the list in select mode (done), TYPE_PRIVATE the private videos (select,
 * security settings). Every menu ends with the video settings.
 */
public class MoreMenu extends BasePopup<Activity> {
    public static final int TYPE_VIDEO_LIST = 1;
    public static final int TYPE_SELECT_LIST = 4;
    public static final int TYPE_PRIVATE = 6;

    /** Request code of the security settings; the private list closes on their result 12305. */
    private static final int REQUEST_SECURITY_SETTINGS = 3002;

    public MoreMenu(Activity activity, int type) {
        super(activity);
        if (type == TYPE_VIDEO_LIST) {
            int viewType = PlayerSettings.getInstance().getViewType();
            addItem(activity.getString(R.string.video_view_grid), viewType == 0, () -> setViewType(0));
            addItem(activity.getString(R.string.video_view_list), viewType == 1, () -> setViewType(1));
            addItem(activity.getString(R.string.video_view_full_name), viewType == 2, () -> setViewType(2));
            addItem(R.string.video_select, () -> AppEventBus.getInstance().post(new VideoStyleEvent(4)));
            addItem(R.string.video_private_video, () -> HideVideoActivity.start(this.activity));
            if (PlayerManager.getInstance().getCurrentItem() != null) {
                addItem(R.string.video_history, () -> {
                    PlayerSettings.getInstance().setPendingFragment(true);
                    VideoPlayActivity.start(this.activity, false);
                });
            }
            addItem(R.string.equalizer, () -> VideoActivityEqualizer.start(this.activity, false, false));
        } else if (type == TYPE_SELECT_LIST) {
            addItem(R.string.done, () -> AppEventBus.getInstance().post(new VideoStyleEvent(7)));
        } else if (type == TYPE_PRIVATE) {
            addItem(R.string.video_select, () -> VideoEditActivity.start(this.activity, new MediaSet(-14), -1));
            addItem(R.string.video_security_settings,
                    () -> SettingActivity.start(this.activity, REQUEST_SECURITY_SETTINGS));
        }
        addItem(R.string.settings, () -> AndroidUtil.start(this.activity, VideoSettingsActivity.class));
    }

    /** 0 grid, 1 list, 2 list with full names; the lists lay themselves out again. */
    private void setViewType(int viewType) {
        PlayerSettings.getInstance().setViewType(viewType);
        AppEventBus.getInstance().post(MusicListEvent.create(1, -1));
    }
}
