package popup;

import android.app.Activity;
import android.view.View;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.List;

import video.dialog.VideoMenuDialog;

/**
 * Opens the action menu of one media item of a list (play, rename, trim, hide, subtitles...).
 * The menu kind depends on the screen: 1 main video list, 2 hidden videos, 3 search results.
 */
public final class MediaPopupMenu {

    private MediaPopupMenu() {
    }

    /**
     * Shows the menu for item, which belongs to items of set; the menu opens as a sheet from the
     * bottom of the activity rather than at the anchor. Nothing opens for a finishing activity
     * or one that is not a BActivity.
     */
    public static void show(Activity activity, MediaSet set, List<MediaItem> items, MediaItem item, int menuType, View anchor) {
        if (!(activity instanceof BActivity) || activity.isFinishing()) {
            return;
        }
        VideoMenuDialog.newInstance(set, items, item, menuType).show(((BActivity) activity).getHostFragmentManager(), null);
    }
}
