package binding;

import android.app.Activity;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseDialog;
import app.music.helper.MusicSetUtil;
import app.music.helper.RingtoneHelper;
import data.BackgroundRunner;
import data.MusicManager;
import media.bassbooster.audioplayer.musicplayer.R;
import model.DialogData;
import player.PlayerManager;
import util.ToastUtils;

/**
 * Fills the app's confirm dialog (app.dialog.BaseDialog) for one kind of request and carries the
 * request out when the user confirms. The kind is the dialog's mode:
 * 1 delete tracks, 2 remove a track from a set, 3 delete a set, 4 clear the play queue,
 * 6 use a track as ringtone.
 */
public abstract class DialogController {
    protected final DialogData data;

    protected DialogController(DialogData data) {
        this.data = data;
    }

    /**
     * The controller for mode, or null when the mode is unknown or data lacks what the mode acts
     * on.
     */
    public static DialogController create(int mode, DialogData data) {
        if (data == null) {
            return null;
        }
        switch (mode) {
            case 1:
                return data.getMusic() != null || data.getMusics() != null ? new DeleteMusicController(data) : null;
            case 2:
                return data.getMusic() != null && data.getMusicSet() != null ? new RemoveFromSetController(data) : null;
            case 3:
                return data.getMusicSet() != null ? new DeleteSetController(data) : null;
            case 4:
                return new ClearQueueController(data);
            case 6:
                return data.getMusic() != null ? new RingtoneController(data) : null;
            default:
                return null;
        }
    }

    /**
     * Fills the dialog's title, message and buttons.
     */
    public abstract void bind(BaseDialog dialog);

    /**
     * The dialog's view is going away.
     */
    public void unbind(BaseDialog dialog) {
    }

    /**
     * The user pressed OK.
     */
    public abstract void onConfirm(BaseDialog dialog);

    /**
     * The tracks the request acts on: the list, or the single track.
     */
    protected List<Music> getMusicList() {
        if (data.getMusics() != null) {
            return new ArrayList<>(data.getMusics());
        }
        List<Music> list = new ArrayList<>();
        list.add(data.getMusic());
        return list;
    }

    /**
     * Deletes tracks in the background: with deleteFiles their files are removed from the device
     * and the tracks from the library; otherwise they go to the deleted tracks (set -15), from
     * where they can be restored. The player drops them from its queue afterwards.
     */
    static void deleteMusics(final Activity activity, final List<Music> musics, final boolean deleteFiles) {
        BackgroundRunner.execute(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                final List<Music> removed = new ArrayList<>();
                for (Music music : musics) {
                    if (deleteFiles) {
                        File file = new File(music.getPath());
                        if (file.delete() || !file.exists()) {
                            music.setState(0);
                            removed.add(music);
                        }
                    } else {
                        music.setDeleteState(2);
                        music.setDeleteTime(now);
                        removed.add(music);
                    }
                }
                MusicManager.getInstance().updateMusics(removed);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (Music music : removed) {
                            PlayerManager.getInstance().removeMusic(music);
                        }
                        PlayerManager.getInstance().notifyMusicListChanged();
                        PlayerManager.getInstance().notifyDataChanged();
                        if (removed.size() == musics.size()) {
                            ToastUtils.show(activity, R.string.delete_success);
                        }
                    }
                });
            }
        });
    }

    /**
     * Mode 1. The extra row asks whether the files are deleted from the device too.
     */
    private static class DeleteMusicController extends DialogController {
        DeleteMusicController(DialogData data) {
            super(data);
        }

        @Override
        public void bind(BaseDialog dialog) {
            List<Music> musics = getMusicList();
            dialog.setTitle(R.string.delete);
            if (musics.size() == 1) {
                dialog.setMessage(dialog.getHostActivity().getString(R.string.delete_music_x, musics.get(0).getTitle()));
            } else {
                dialog.setMessage(R.string.delete_musics);
            }
            dialog.setOkText(R.string.delete);
            dialog.setExtraVisible(true);
        }

        @Override
        public void onConfirm(BaseDialog dialog) {
            deleteMusics(dialog.getHostActivity(), getMusicList(), dialog.getDeleteIcon().isSelected());
            dialog.dismiss();
        }
    }

    /**
     * Mode 2: takes the track out of a playlist or the favourites; the track stays in the
     * library.
     */
    private static class RemoveFromSetController extends DialogController {
        RemoveFromSetController(DialogData data) {
            super(data);
        }

        @Override
        public void bind(BaseDialog dialog) {
            dialog.setTitle(R.string.remove_from_list);
            dialog.setMessage(dialog.getHostActivity().getString(R.string.remove_from_list_x,
                    data.getMusic().getTitle(), MusicSetUtil.getDisplayPath(data.getMusicSet())));
            dialog.setOkText(R.string.ok);
        }

        @Override
        public void onConfirm(BaseDialog dialog) {
            final Activity activity = dialog.getHostActivity();
            final MusicSet set = data.getMusicSet();
            final Music music = data.getMusic();
            dialog.dismiss();
            if (set.getId() < 1) {
                return;
            }
            BackgroundRunner.execute(new Runnable() {
                @Override
                public void run() {
                    List<Music> remaining = MusicManager.getInstance().getMusicList(set);
                    for (int i = remaining.size() - 1; i >= 0; i--) {
                        if (remaining.get(i).getId() == music.getId()) {
                            remaining.remove(i);
                        }
                    }
                    MusicManager.getInstance().updateSetMusics(remaining, set.getId());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayerManager.getInstance().notifyDataChanged();
                            ToastUtils.show(activity, R.string.succeed);
                        }
                    });
                }
            });
        }
    }

    /**
     * Mode 3: a playlist is deleted (its tracks stay in the library); an album, artist, folder or
     * genre is deleted with its tracks, as in mode 1.
     */
    private static class DeleteSetController extends DialogController {
        DeleteSetController(DialogData data) {
            super(data);
        }

        private boolean isPlaylist() {
            return data.getMusicSet().getId() > 1;
        }

        @Override
        public void bind(BaseDialog dialog) {
            MusicSet set = data.getMusicSet();
            String name = MusicSetUtil.getDisplayPath(set);
            if (isPlaylist()) {
                dialog.setTitle(R.string.delete_playlist);
                dialog.setMessage(dialog.getHostActivity().getString(R.string.delete_playlist_x, name));
            } else {
                dialog.setTitle(R.string.delete);
                dialog.setMessage(dialog.getHostActivity().getString(R.string.delete_set_x, name));
                dialog.setExtraVisible(true);
            }
            dialog.setOkText(R.string.delete);
        }

        @Override
        public void onConfirm(BaseDialog dialog) {
            final Activity activity = dialog.getHostActivity();
            final MusicSet set = data.getMusicSet();
            final boolean deleteFiles = dialog.getDeleteIcon().isSelected();
            dialog.dismiss();
            if (isPlaylist()) {
                BackgroundRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MusicSet> sets = new ArrayList<>();
                        sets.add(set);
                        MusicManager.getInstance().deletePlaylists(sets);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PlayerManager.getInstance().notifyPlaylistChanged();
                                PlayerManager.getInstance().notifyDataChanged();
                                ToastUtils.show(activity, R.string.delete_success);
                            }
                        });
                    }
                });
            } else {
                BackgroundRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        deleteMusics(activity, MusicManager.getInstance().getMusicList(set), deleteFiles);
                    }
                });
            }
        }
    }

    /**
     * Mode 4: empties the play queue, which also stops playback.
     */
    private static class ClearQueueController extends DialogController {
        ClearQueueController(DialogData data) {
            super(data);
        }

        @Override
        public void bind(BaseDialog dialog) {
            dialog.setTitle(R.string.clear_queue);
            dialog.setMessage(R.string.clear_queue_message);
            dialog.setOkText(R.string.ok);
        }

        @Override
        public void onConfirm(BaseDialog dialog) {
            PlayerManager.getInstance().clearQueue();
            dialog.dismiss();
        }
    }

    /**
     * Mode 6: makes the track the phone's ringtone, asking for the settings permission first
     * where needed.
     */
    private static class RingtoneController extends DialogController {
        RingtoneController(DialogData data) {
            super(data);
        }

        @Override
        public void bind(BaseDialog dialog) {
            dialog.setTitle(R.string.dlg_ringtone_2);
            dialog.setMessage(dialog.getHostActivity().getString(R.string.set_ringtone_x, data.getMusic().getTitle()));
            dialog.setOkText(R.string.ok);
        }

        @Override
        public void onConfirm(BaseDialog dialog) {
            Activity activity = dialog.getHostActivity();
            dialog.dismiss();
            RingtoneHelper.requestRingtone(activity, data.getMusic());
        }
    }
}
