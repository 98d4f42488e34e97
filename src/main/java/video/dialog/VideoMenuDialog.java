/*
 * Shows an action menu for one video and runs the chosen action. newInstance puts the item, its
 * set and a menu type into the Bundle and keeps the video list in ArgumentCache. readArguments
 * pulls all of these back and also reads whether hiding is enabled. buildMenuItems picks the
 * entries from menuType and hideEnabled, and setupHeader shows the title plus, in some cases, a
 * details icon. onMenuItemClick dismisses the menu and then dispatches on the clicked entry's
 * title resource to playback, rename, cut, hide, unhide, subtitle, share, delete or info.
 */
package video.dialog;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.video.activity.VideoCutActivity;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import util.ToastUtils;
import util.ArgumentCache;
import util.DensityUtils;

import gift.GiftManager;
import giftview.GiftDialogs;
import filter.GiftFilter;
import player.PlayerManager;
import player.MediaSetHelper;
import format.MediaNameFormatter;
import base.BaseMenuHelper.MenuItem2;
import base.BaseMenuDialog;
import app.video.HiddenMediaManager;
import util.FileUtils;

public class VideoMenuDialog extends BaseMenuDialog {

    private MediaItem item;
    private MediaSet set;
    private List<MediaItem> videoList;
    /**
     * Types 1 and 3 build the same list, and 2 builds the menu for a hidden video. menuType == 2
     * is what the info dialog receives as its hidden flag. Any other value gives an empty menu.
     */
    private int menuType;
    /**
     * Taken from MediaNameFormatter.isHideEnabled each time readArguments runs, not from the
     * Bundle.
     */
    private boolean hideEnabled;

    /**
     * The item is stored under the key "music". The list does not go into the Bundle; it is held
     * in ArgumentCache under "videoList" and read back in readArguments.
     */
    public static VideoMenuDialog newInstance(MediaSet mediaSet, List<MediaItem> mediaItems, MediaItem video, int menuType) {
        VideoMenuDialog dialog = new VideoMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", video);
        bundle.putParcelable("set", mediaSet);
        bundle.putInt("menuType", menuType);
        // The list travels outside the Bundle and is read back in readArguments with
        // ArgumentCache.get("videoList", true).
        ArgumentCache.put("videoList", mediaItems);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected List<MenuItem2> buildMenuItems() {
        // Entries are told apart by their title resource in onMenuItemClick, so every entry needs
        // a distinct title. In lists 1 and 3, hiding and info exclude each other: when hiding is
        // enabled, info moves to the header icon set up in setupHeader.
        List<MenuItem2> menuList = new ArrayList<>();
        if (menuType == 1) {//视频列表
            menuList.add(MenuItem2.create(R.string.video_play_2, R.drawable.video_vector_menu_play));
            menuList.add(MenuItem2.create(R.string.video_play_as_audio, R.drawable.video_vector_menu_as_audio));
            menuList.add(MenuItem2.create(R.string.video_rename, R.drawable.video_vector_menu_rename));
            menuList.add(MenuItem2.create(R.string.video_cut_video, R.drawable.video_vector_menu_trim));
            if (hideEnabled) {
                menuList.add(MenuItem2.create(R.string.video_hide_video, R.drawable.video_vector_menu_hide));
            }
            menuList.add(MenuItem2.create(R.string.video_subtitle, R.drawable.video_vector_subtitle));
            menuList.add(MenuItem2.create(R.string.video_share, R.drawable.video_vector_menu_share));
            if (!hideEnabled) {
                menuList.add(MenuItem2.create(R.string.video_video_info, R.drawable.video_vector_menu_info));
            }
            menuList.add(MenuItem2.create(R.string.delete, R.drawable.video_vector_menu_delete));
        } else if (menuType == 2) {//隐藏视频
            menuList.add(MenuItem2.create(R.string.video_play_2, R.drawable.video_vector_menu_play));
            if (hideEnabled) {
                menuList.add(MenuItem2.create(R.string.video_clean_hide, R.drawable.video_vector_menu_unhide));
            }
            menuList.add(MenuItem2.create(R.string.delete, R.drawable.video_vector_menu_delete));
            menuList.add(MenuItem2.create(R.string.video_video_info, R.drawable.video_vector_menu_info));
        } else if (menuType == 3) {
            menuList.add(MenuItem2.create(R.string.video_play_2, R.drawable.video_vector_menu_play));
            menuList.add(MenuItem2.create(R.string.video_play_as_audio, R.drawable.video_vector_menu_as_audio));
            menuList.add(MenuItem2.create(R.string.video_rename, R.drawable.video_vector_menu_rename));
            menuList.add(MenuItem2.create(R.string.video_cut_video, R.drawable.video_vector_menu_trim));
            if (hideEnabled) {
                menuList.add(MenuItem2.create(R.string.video_hide_video, R.drawable.video_vector_menu_hide));
            }
            menuList.add(MenuItem2.create(R.string.video_subtitle, R.drawable.video_vector_subtitle));
            menuList.add(MenuItem2.create(R.string.video_share, R.drawable.video_vector_menu_share));
            if (!hideEnabled) {
                menuList.add(MenuItem2.create(R.string.video_video_info, R.drawable.video_vector_menu_info));
            }
            menuList.add(MenuItem2.create(R.string.delete, R.drawable.video_vector_menu_delete));
        }
        return menuList;
    }

    /**
     * Searches the gift source for an entry whose key is "veditorMaker" and that is not installed.
     * If one is found, it and the runnable go to GiftDialogs.show; otherwise the runnable runs
     * straight away.
     */
    private void runCutAction(Activity activity, Runnable runnable) {
        GiftEntity appwallItem = GiftManager.getInstance().getGiftSource().find(new GiftFilter<GiftEntity>() {
            @Override
            public GiftEntity select(List<GiftEntity> list) {
                for (GiftEntity item : list) {
                    if (!item.isInstalled() && "veditorMaker".equals(item.getKey())) {
                        return item;
                    }
                }
                return null;
            }
        });
        if (appwallItem != null) {
            GiftDialogs.show(activity, appwallItem, runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    protected void onMenuItemClick(MenuItem2 menuItem) {
        dismiss();
        int title = menuItem.getTitleRes();
        if (title == R.string.video_play_2) {
            // The queue title is built from the set and the item before playback opens with the
            // full list, so the item plays within videoList.
            PlayerManager.getInstance().setQueueTitle(MediaNameFormatter.formatName(set, item));
            VideoPlayOpener.doVideoItemClicked(activity, videoList, item);
        } else if (title == R.string.video_play_as_audio) {
            PlayerManager.getInstance().setQueueTitle(MediaNameFormatter.formatName(set, item));
            VideoPlayOpener.doVideoAsAudioClicked(activity, videoList, item);
        } else if (title == R.string.video_rename) {
            VideoActions.rename(activity, item);
        } else if (title == R.string.video_cut_video) {
            runCutAction(activity, new Runnable() {
                @Override
                public void run() {
                    // Cutting requires API level 18 or higher, and older devices only get a toast.
                    // Any running playback is paused before the cut screen starts.
                    if (Build.VERSION.SDK_INT >= 18) {
                        if (PlayerManager.getInstance().isPlaying()) {
                            PlayerManager.getInstance().pause();
                        }
                        VideoCutActivity.start(activity, item);
                    } else {
                        ToastUtils.show(activity, R.string.video_version_error);
                    }
                }
            });
        } else if (title == R.string.video_hide_video) {
            VideoActions.hide(activity, item, 1, false);
        } else if (title == R.string.video_subtitle) {
            VideoRenameDialog.newInstance(item).show(activity.getHostFragmentManager(), null);
        } if (title == R.string.delete) {
            VideoDeleteDialog.newInstance(item, false).show(activity.getHostFragmentManager(), null);
        } else if (title == R.string.video_share) {
            FileUtils.share(activity, item.getPath());
        } else if (title == R.string.video_video_info) {
            // Passing menuType == 2 tells the info dialog the file is hidden, so it shows the
            // decrypted path.
            VideoInfoDialog.newInstance(item, menuType == 2).show(activity.getHostFragmentManager(), null);
        } else if (title == R.string.video_clean_hide) {
            // unhideMedia takes a list, so the single item is wrapped.
            HiddenMediaManager.unhideMedia(activity, MediaSetHelper.toList(item), 1);
        }
    }


    @Override
    protected void setupHeader(View view, TextView titleView, ImageView imageView) {
        titleView.setText(item.getTitle());
        // This is the same condition that drops the info entry from lists 1 and 3, so info stays
        // reachable by tapping the header.
        if ((menuType == 1 || menuType == 3) && hideEnabled) {
            imageView.setImageResource(R.drawable.video_vector_menu_details);
            imageView.setVisibility(View.VISIBLE);
            int padding = DensityUtils.dp2px(activity, 8.0f);
            imageView.setPadding(padding, padding, padding, padding);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inside this listener menuType is 1 or 3, so the info dialog always gets
                    // false and shows the stored path.
                    dismiss();
                    VideoInfoDialog.newInstance(item, menuType == 2).show(((BMusicActivity) activity).getHostFragmentManager(), null);
                }
            });
        }
    }

    @Override
    public void readArguments(Bundle bundle) {
        hideEnabled = MediaNameFormatter.isHideEnabled();
        item = bundle.getParcelable("music");
        set = bundle.getParcelable("set");
        // Defaults to 1 when the key is missing.
        menuType = bundle.getInt("menuType", 1);
        videoList = (List<MediaItem>) ArgumentCache.get("videoList", true);
    }
}
