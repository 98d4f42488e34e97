package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.MusicSet;

import base.BaseDetailDialog;

import data.BackgroundRunner;
import data.MusicManager;

import event.MusicSetChangedEvent;

import media.bassbooster.audioplayer.musicplayer.R;

import player.PlayerManager;

import util.ToastUtils;

/**
 * Name input for a playlist. Mode 0 creates a new playlist; mode 1 renames the given set: a
 * playlist by name, and an album, artist or genre by rewriting that tag on all of its songs.
 */
public class PlaylistDialog extends BaseDetailDialog implements View.OnClickListener {
    private static final String KEY_MODE = "mode";
    private static final String KEY_SET = "set";
    private static final int MODE_CREATE = 0;

    private int mode;
    private MusicSet musicSet;
    private EditText nameEdit;

    public static PlaylistDialog newInstance(int mode) {
        return newInstance(null, mode);
    }

    public static PlaylistDialog newInstance(MusicSet musicSet, int mode) {
        Bundle args = new Bundle();
        args.putInt(KEY_MODE, mode);
        args.putParcelable(KEY_SET, musicSet);
        PlaylistDialog dialog = new PlaylistDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        mode = args.getInt(KEY_MODE);
        musicSet = args.getParcelable(KEY_SET);
        // Renaming needs a set; without one the dialog creates a playlist.
        if (musicSet == null) {
            mode = MODE_CREATE;
        }
        View view = inflater.inflate(R.layout.dialog_playlist, container, false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(mode == MODE_CREATE ? R.string.new_playlist : R.string.rename);
        nameEdit = view.findViewById(R.id.dialog_edit);
        if (mode != MODE_CREATE && savedInstanceState == null) {
            nameEdit.setText(musicSet.getName());
            nameEdit.setSelection(nameEdit.length());
        }
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.dialog_button_ok) {
            dismiss();
            return;
        }
        final Activity host = requireActivity();
        final String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtils.show(host, R.string.input_error);
            return;
        }
        if (mode != MODE_CREATE && name.equals(musicSet.getName())) {
            dismiss();
            return;
        }
        dismiss();
        final MusicSet oldSet = musicSet;
        BackgroundRunner.execute(() -> {
            if (oldSet == null || oldSet.getId() > 1) {
                // Playlist names are unique; the check ignores case.
                for (MusicSet playlist : MusicManager.getInstance().getPlaylists(false)) {
                    if (name.equalsIgnoreCase(playlist.getName()) && (oldSet == null || playlist.getId() != oldSet.getId())) {
                        host.runOnUiThread(() -> ToastUtils.show(host, R.string.name_exist));
                        return;
                    }
                }
            }
            if (oldSet == null) {
                createPlaylist(host, name);
            } else {
                renameSet(host, oldSet, name);
            }
        });
    }

    private static void createPlaylist(Activity host, String name) {
        MusicSet playlist = new MusicSet(0, name, 0);
        int id = MusicManager.getInstance().addSet(playlist);
        host.runOnUiThread(() -> {
            if (id <= 1) {
                ToastUtils.show(host, R.string.failed);
                return;
            }
            // The playlist picker shows the new list at once, ready to be ticked.
            if (host instanceof ActivityPlaylistSelect && !host.isFinishing()) {
                ((ActivityPlaylistSelect) host).addSet(playlist);
            }
            PlayerManager.getInstance().notifyPlaylistChanged();
            ToastUtils.show(host, R.string.succeed);
        });
    }

    /**
     * Runs off the UI thread. A playlist is renamed in the library; an album, artist or genre
     * takes the new name as that tag on each of its songs. Open screens learn the change from the
     * event and reload from the library.
     */
    private static void renameSet(Activity host, MusicSet oldSet, String name) {
        MusicSet newSet = new MusicSet(oldSet.getId(), oldSet.getName(), oldSet.getMusicCount());
        newSet.setPath(oldSet.getPath());
        // renameSet gives newSet its new name and leaves oldSet as it was.
        MusicManager.getInstance().renameSet(newSet, name);
        host.runOnUiThread(() -> {
            PlayerManager.getInstance().postEvent(new MusicSetChangedEvent(oldSet, newSet));
            PlayerManager.getInstance().notifyDataChanged();
            ToastUtils.show(host, R.string.rename_success);
        });
    }
}
