package popup;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;

import java.util.ArrayList;
import java.util.List;

import duplicate.DuplicateGroup;
import media.bassbooster.audioplayer.musicplayer.R;
import video.dialog.VideoActions;
import video.dialog.VideoDetailsDialog;

/**
 * The menu of one group of duplicate videos: play the shown copy, see how many copies there are
 * and how much room they take, or delete every copy but the shown one.
 */
public class FileMenuPopup implements PopupMenu.OnMenuItemClickListener {
    private static final int ITEM_PLAY = 1;
    private static final int ITEM_DETAILS = 2;
    private static final int ITEM_DELETE = 3;

    private final Activity activity;
    private final DuplicateGroup group;

    public FileMenuPopup(Activity activity, DuplicateGroup group) {
        this.activity = activity;
        this.group = group;
    }

    public void show(View anchor) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(0, ITEM_PLAY, 0, R.string.video_play_2);
        menu.getMenu().add(0, ITEM_DETAILS, 1, R.string.video_video_info);
        menu.getMenu().add(0, ITEM_DELETE, 2, R.string.video_delete_duplicates);
        menu.setOnMenuItemClickListener(this);
        menu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case ITEM_PLAY:
                VideoPlayOpener.singleVideoPlayActivity(activity, group.getMediaItem());
                return true;
            case ITEM_DETAILS:
                VideoDetailsDialog.newInstance(new ArrayList<>(group.getItems()))
                        .show(((FragmentActivity) activity).getSupportFragmentManager(), null);
                return true;
            case ITEM_DELETE:
                List<MediaItem> copies = group.getItems();
                if (copies.size() > 1) {
                    VideoActions.deleteMedia(activity, new ArrayList<>(copies.subList(1, copies.size())));
                }
                return true;
            default:
                return false;
        }
    }
}
