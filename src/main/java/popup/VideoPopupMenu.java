package popup;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;
import util.FileUtils;
import video.dialog.VideoDetailsDialog;

/**
 * The "more" menu of the multi-select screen for the selected videos: play them, play them as
 * sound only, share one, or show the details of all of them. The host must be a
 * FragmentActivity.
 */
public class VideoPopupMenu extends BasePopup<Activity> {

    public VideoPopupMenu(Activity activity, List<MediaItem> items) {
        super(activity);
        List<MediaItem> videos = new ArrayList<>(items);
        if (videos.isEmpty()) {
            return;
        }
        addItem(R.string.video_play_2, () -> VideoPlayOpener.doVideoItemClicked(this.activity, videos, videos.get(0)));
        addItem(R.string.video_play_as_audio,
                () -> VideoPlayOpener.doVideoAsAudioClicked(this.activity, videos, videos.get(0)));
        if (videos.size() == 1) {
            addItem(R.string.video_share, () -> FileUtils.share(this.activity, videos.get(0).getPath()));
        }
        addItem(R.string.video_details, () -> VideoDetailsDialog.newInstance(new ArrayList<>(videos))
                .show(((FragmentActivity) this.activity).getSupportFragmentManager(), null));
    }
}
