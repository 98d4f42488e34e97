package video.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.VideoSettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.music.helper.DialogBuilders;
import app.video.HiddenMediaManager;
import commondialog.DialogHelper;
import commondialog.ListDialogFactory;
import media.bassbooster.audioplayer.musicplayer.R;
import settings.PlayerSettings;

/**
 * The actions the video menus offer on one or more videos (rename, hide and unhide, delete) and
 * the choice dialogs of the video settings.
 */
public final class VideoActions {
    /**
     * Request code of the all-files access screen; the caller repeats the hide when access came
     * back granted.
     */
    public static final int REQUEST_ALL_FILES_ACCESS = 111;

    private VideoActions() {
    }

    /**
     * Asks for a new name for item and renames its file.
     */
    public static void rename(Activity activity, MediaItem item) {
        VideoRenameDialog.newInstance(item).show(((FragmentActivity) activity).getSupportFragmentManager(), null);
    }

    /**
     * Moves item into the private videos.
     */
    public static void hide(Activity activity, MediaItem item, int mediaType, boolean flag) {
        if (requestFileAccess(activity)) {
            return;
        }
        HiddenMediaManager.hideMedia(activity, new ArrayList<>(Collections.singletonList(item)), mediaType, flag);
    }

    /**
     * Moves items into the private videos (the safe).
     */
    public static void addToSafe(Activity activity, ArrayList<MediaItem> items, int mediaType) {
        if (requestFileAccess(activity)) {
            return;
        }
        HiddenMediaManager.hideMedia(activity, items, mediaType, false);
    }

    /**
     * Moves items out of the private videos back to their places.
     */
    public static void removeFromSafe(Activity activity, ArrayList<MediaItem> items, int mediaType) {
        if (requestFileAccess(activity)) {
            return;
        }
        HiddenMediaManager.unhideMedia(activity, items, mediaType);
    }

    /**
     * Asks, then deletes the files of items.
     */
    public static void deleteMedia(Activity activity, List<MediaItem> items) {
        VideoDeleteDialog.newInstance(new ArrayList<>(items), 1)
                .show(((FragmentActivity) activity).getSupportFragmentManager(), null);
    }

    /**
     * Hiding renames files in place, which needs all-files access from Android 11 on. Without it
     * the system screen to grant it opens (REQUEST_ALL_FILES_ACCESS) and true is returned.
     */
    private static boolean requestFileAccess(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_ALL_FILES_ACCESS);
        return true;
    }

    /**
     * Whether a video is resumed where it was left or started over.
     */
    public static void showResumePlayDialog(final Activity activity) {
        showChoice(activity, R.string.video_resume_play_videos, R.array.video_seting_resume_play,
                PlayerSettings.getInstance().getResumePlayMode(), new Choice() {
                    @Override
                    public void onChosen(int index) {
                        PlayerSettings.getInstance().setResumePlayMode(index);
                        if (activity instanceof VideoSettingsActivity) {
                            ((VideoSettingsActivity) activity).refreshResumePlayText();
                        }
                    }
                });
    }

    /**
     * The screen orientation of the play screen.
     */
    public static void showScreenOrientationDialog(final Activity activity) {
        showChoice(activity, R.string.video_screen_orientation, R.array.video_setting_screen_orientation,
                PlayerSettings.getInstance().getScreenOrientation(), new Choice() {
                    @Override
                    public void onChosen(int index) {
                        PlayerSettings.getInstance().setScreenOrientation(index);
                        if (activity instanceof VideoSettingsActivity) {
                            ((VideoSettingsActivity) activity).refreshScreenText();
                        }
                    }
                });
    }

    /**
     * The smallest video size the lists show.
     */
    public static void showVideoSizeDialog(final Activity activity) {
        showChoice(activity, R.string.video_filter_video_size, R.array.video_size_limit,
                PlayerSettings.getInstance().getVideoSizeLimit(), new Choice() {
                    @Override
                    public void onChosen(int index) {
                        PlayerSettings.getInstance().setVideoSizeLimit(index);
                        if (activity instanceof VideoSettingsActivity) {
                            ((VideoSettingsActivity) activity).refreshVideoSizeText(false);
                        }
                    }
                });
    }

    private interface Choice {
        void onChosen(int index);
    }

    private static void showChoice(final Activity activity, int title, int items, int checked, final Choice choice) {
        final ListDialogFactory.ListDialogConfig config = DialogBuilders.createListDialogConfig(activity);
        config.title = activity.getString(title);
        config.items = Arrays.asList(activity.getResources().getStringArray(items));
        config.checkedIndex = checked;
        config.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogHelper.dismiss(activity, config);
                choice.onChosen(position);
            }
        };
        ListDialogFactory.show(activity, config);
    }
}
