/*
 * Menu dialog of actions for one song set: play, play next, enqueue, add to a playlist, share,
 * rename, delete, manage artwork, hide a folder, create a home-screen shortcut, and toggle the
 * set's show-on-home preference. buildMenuItems chooses the entries from the set's numeric id,
 * from shortcut support and from whether the dialog was opened from home. onMenuItemClick
 * dispatches on each entry's title resource. Actions that need the set's songs go through
 * runWithMusicList, which loads the list on a background runner and hands it to the action on the
 * main thread.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import base.BaseMenuDialog;
import base.BaseMenuHelper.MenuItem2;

import model.DialogData;

import app.music.helper.AppStoreUtil;
import app.music.helper.HomeScreenShortcut;
import app.music.helper.MusicPreference;
import app.music.helper.MusicSetUtil;

import shortcut.HomeScreenSupport;

import data.BackgroundRunner;
import data.MusicManager;

import player.PlayerManager;

import util.MainThreadHandler;
import util.ResultCallback;
import util.ToastUtils;

public class MusicSetActionDialog extends BaseMenuDialog {
    /**
     * Read in readArguments; newInstance puts no arguments at all when given a null set.
     */
    private MusicSet musicSet;
    /**
     * Decides between the add-to-home and remove-from-home entries in buildMenuItems.
     */
    private boolean fromHome;

    public static MusicSetActionDialog newInstance(MusicSet set, boolean fromHome) {
        MusicSetActionDialog fragment = new MusicSetActionDialog();
        if (set != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("set", set);
            bundle.putBoolean("fromHome", fromHome);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * The list is built off the main thread and the callback is posted to the main thread, where
     * the actions start activities and drive the player.
     */
    private void runWithMusicList(ResultCallback<ArrayList<Music>> listener) {
        BackgroundRunner.execute(() -> loadMusicList(listener));
    }

    private static void deliverMusicList(ResultCallback<ArrayList<Music>> listener, ArrayList<Music> list) {
        listener.onResult(list);
    }

    /**
     * An empty list stops here with a list_is_empty toast, so the callback never receives an empty
     * list.
     */
    private void loadMusicList(ResultCallback<ArrayList<Music>> listener) {
        final ArrayList<Music> list = MusicManager.getInstance().getMusicList(musicSet);
        if (list.isEmpty()) {
            ToastUtils.show(activity, R.string.list_is_empty);
            return;
        }
        MainThreadHandler.getInstance().post(() -> deliverMusicList(listener, list));
    }

    private void onShareClick(View view) {
        dismiss();
        share();
    }

    private void onEditTagsClick(View view) {
        dismiss();
        ActivityEditTags.openMusicSet(activity, musicSet);
    }

    private static boolean playNow(ArrayList<Music> list) {
        // Starts at index 0, with the play and shuffle-start flags combined by bitwise OR.
        PlayerManager.getInstance().playList(list, 0, PlayerManager.FLAG_PLAY | PlayerManager.FLAG_SHUFFLE_START);
        return true;
    }

    private static boolean playNext(ArrayList<Music> list) {
        PlayerManager.getInstance().playNext(list);
        return true;
    }

    private static boolean enqueue(ArrayList<Music> list) {
        PlayerManager.getInstance().enqueue(list);
        return true;
    }

    private boolean addToPlaylist(ArrayList<Music> list) {
        ActivityPlaylistSelect.startWithList(activity, list, 0);
        return true;
    }

    private boolean shareList(ArrayList<Music> list) {
        AppStoreUtil.shareMusicList(activity, list);
        return true;
    }

    private void share() {
        runWithMusicList(this::shareList);
    }

    /**
     * Entries depend only on the set id, shortcut support and fromHome. For example, id 5 yields
     * play, play next, enqueue, rename, manage artwork, then home screen (or add to if shortcuts
     * are unsupported), share and list delete.
     */
    @Override
    protected List<MenuItem2> buildMenuItems() {
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.create(R.string.operation_play, R.drawable.ic_menu_play));
        list.add(MenuItem2.create(R.string.play_next_2, R.drawable.ic_menu_next_play));
        list.add(MenuItem2.create(R.string.operation_enqueue, R.drawable.ic_menu_enqueue));
        if (musicSet.getId() > 1) {
            list.add(MenuItem2.create(R.string.list_rename, R.drawable.ic_menu_rename));
        }
        if (musicSet.getId() == -5 || musicSet.getId() == -6 || musicSet.getId() == -4 || musicSet.getId() == -8 || musicSet.getId() == -3 || musicSet.getId() == -2 || musicSet.getId() == -11) {
            list.add(MenuItem2.create(R.string.add_to, R.drawable.ic_menu_add));
        }
        if (musicSet.getId() == -5 || musicSet.getId() == -6 || musicSet.getId() == -4 || musicSet.getId() == -8 || musicSet.getId() > 1) {
            list.add(MenuItem2.create(R.string.dlg_manage_artwork, R.drawable.ic_menu_artwork));
        }
        // Without shortcut support this slot gets a fallback instead: share for -6, rename for -5,
        // -4 and -8, and add to for ids above 1; -3, -2, -11 and 1 get nothing here.
        if (musicSet.getId() == -5 || musicSet.getId() == -3 || musicSet.getId() == -2 || musicSet.getId() == -11 || musicSet.getId() == -6 || musicSet.getId() == -4 || musicSet.getId() == -8 || musicSet.getId() >= 1) {
            if (HomeScreenSupport.isSupported(activity)) {
                list.add(MenuItem2.create(R.string.home_screen, R.drawable.ic_menu_home));
            } else if (musicSet.getId() == -6) {
                list.add(MenuItem2.create(R.string.share, R.drawable.ic_menu_share));
            } else if (musicSet.getId() == -5 || musicSet.getId() == -4 || musicSet.getId() == -8) {
                list.add(MenuItem2.create(R.string.rename, R.drawable.ic_menu_rename));
            } else if (musicSet.getId() > 1) {
                list.add(MenuItem2.create(R.string.add_to, R.drawable.ic_menu_add));
            }
        }
        if (musicSet.getId() == -6) {
            list.add(MenuItem2.create(R.string.dlg_hide_folder, R.drawable.ic_menu_hide_folder));
        }
        if (musicSet.getId() == -5 || musicSet.getId() == -4 || musicSet.getId() == -8 || musicSet.getId() > 0) {
            list.add(MenuItem2.create(R.string.share, R.drawable.ic_menu_share));
        }
        // Ids above 1 get list delete, while -5, -6, -4 and -8 get the plain delete below; both
        // open the same confirm dialog.
        if (musicSet.getId() > 1) {
            list.add(MenuItem2.create(R.string.list_delete, R.drawable.ic_menu_delete));
        }
        if (musicSet.getId() == -5 || musicSet.getId() == -6 || musicSet.getId() == -4 || musicSet.getId() == -8) {
            list.add(MenuItem2.create(R.string.delete, R.drawable.ic_menu_delete));
        }
        // For these ids, opened from home, removal is offered only while the set is shown on home;
        // opened elsewhere, adding is always offered, and the click handler checks again whether
        // the set is already shown.
        if (musicSet.getId() == -2 || musicSet.getId() == -11 || musicSet.getId() == 1 || musicSet.getId() == -3) {
            if (fromHome && MusicPreference.getInstance().isShowHome(musicSet.getId())) {
                list.add(MenuItem2.create(R.string.remove_from_home, R.drawable.ic_menu_remove_home));
            } else if (!fromHome) {
                list.add(MenuItem2.create(R.string.add_to_home, R.drawable.ic_menu_add_home));
            }
        }
        return list;
    }

    /**
     * The dialog is dismissed before any action runs; delete and list delete share BaseDialog type
     * 3, and rename and list rename share PlaylistDialog with mode 1.
     */
    @Override
    protected void onMenuItemClick(MenuItem2 item) {
        dismiss();
        switch (item.getTitleRes()) {
            case R.string.operation_play:
                runWithMusicList(MusicSetActionDialog::playNow);
                break;
            case R.string.play_next_2:
                runWithMusicList(MusicSetActionDialog::playNext);
                break;
            case R.string.operation_enqueue:
                runWithMusicList(MusicSetActionDialog::enqueue);
                break;
            case R.string.dlg_manage_artwork:
                ManageArtworkDialog.newInstance(ArtworkRequest.fromMusicSet(musicSet)).show(getHostFragmentManager(), null);
                break;
            case R.string.add_to:
                runWithMusicList(this::addToPlaylist);
                break;
            case R.string.delete:
            case R.string.list_delete:
                BaseDialog.newInstanceWithData(3, new DialogData().setMusicSet(musicSet)).show(getHostFragmentManager(), null);
                break;
            case R.string.share:
                share();
                break;
            case R.string.add_to_home:
                // An already-shown set gets the failed toast; otherwise the preference is set and
                // a data-changed notice goes out through PlayerManager.
                if (!MusicPreference.getInstance().isShowHome(musicSet.getId())) {
                    MusicPreference.getInstance().setShowHome(musicSet.getId(), true);
                    PlayerManager.getInstance().notifyDataChanged();
                    ToastUtils.show(activity, R.string.add_to_home_succeed);
                } else {
                    ToastUtils.show(activity, R.string.add_to_home_failed);
                }
                break;
            case R.string.remove_from_home:
                MusicPreference.getInstance().setShowHome(musicSet.getId(), false);
                PlayerManager.getInstance().notifyDataChanged();
                ToastUtils.show(activity, R.string.remove_from_home_succeed);
                break;
            case R.string.home_screen:
                HomeScreenShortcut.create(activity, musicSet);
                break;
            case R.string.dlg_hide_folder:
                // The hidden flag is written through MusicManager off the main thread, and only
                // then is the player told the folder's path is hidden.
                BackgroundRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        MusicManager.getInstance().setFolderHidden(musicSet, true);
                        PlayerManager.getInstance().onFolderHidden(musicSet.getPath());
                    }
                });
                break;
            case R.string.list_rename:
            case R.string.rename:
                PlaylistDialog.newInstance(musicSet, 1).show(getHostFragmentManager(), null);
                break;
        }
    }

    @Override
    public void readArguments(Bundle bundle) {
        musicSet = bundle.getParcelable("set");
        fromHome = bundle.getBoolean("fromHome");
    }

    /**
     * The title shows the set's display path. The header action is share for -6, but only when
     * home-screen shortcuts are supported, and edit tags for grouped sets. In every other case
     * neither the icon nor the title gets a click listener.
     */
    @Override
    protected void setupHeader(View view, TextView textTitle, ImageView imageAction) {
        textTitle.setText(MusicSetUtil.getDisplayPath(musicSet));
        View.OnClickListener listener;
        if (musicSet.getId() == -6) {
            if (!HomeScreenSupport.isSupported(activity)) {
                return;
            }
            imageAction.setImageResource(R.drawable.ic_menu_share_2);
            imageAction.setVisibility(View.VISIBLE);
            listener = view1 -> onShareClick(view1);
        } else if (MusicSetUtil.isGroupedSet(musicSet)) {
            imageAction.setImageResource(R.drawable.ic_menu_edit_tags);
            imageAction.setVisibility(View.VISIBLE);
            listener = view1 -> onEditTagsClick(view1);
        } else {
            return;
        }
        // The title shares the icon's listener, so tapping either one does the same thing.
        imageAction.setOnClickListener(listener);
        textTitle.setOnClickListener(listener);
    }
}
