package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import adapter.MusicSelectAdapter;
import adapter.OnSelectionChangedListener;

import app.music.helper.ToolbarStyler;
import app.dialog.BaseDialog;

import data.BackgroundRunner;
import data.MusicManager;

import media.bassbooster.audioplayer.musicplayer.R;

import model.DialogData;

import player.PlayerManager;

import util.ToastUtils;

import widget.EmptyStateView;

/**
 * Batch edit of the songs of one set, opened by a long press on a song, which starts out
 * selected. The picked songs can be played, enqueued, added to playlists or deleted.
 */
public class ActivityEdit extends BaseActivity implements OnSelectionChangedListener, View.OnClickListener {
    private static final String KEY_SET = "set";
    private static final String KEY_MUSIC = "music";
    static final int REQUEST_ADD_TO_PLAYLIST = 1;

    private MusicSet musicSet;
    /** The song to select once the list is loaded; null after that. */
    private Music pendingMusic;
    private Toolbar toolbar;
    private ImageView selectAllView;
    private MusicSelectAdapter adapter;
    private EmptyStateView emptyView;

    public static void openEditor(Activity activity, MusicSet musicSet, Music music) {
        activity.startActivity(new Intent(activity, ActivityEdit.class).putExtra(KEY_SET, musicSet).putExtra(KEY_MUSIC, music));
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        musicSet = getIntent().getParcelableExtra(KEY_SET);
        // A recreated screen keeps the adapter's own selection, so the song is picked only once.
        pendingMusic = savedInstanceState == null ? getIntent().getParcelableExtra(KEY_MUSIC) : null;
        if (musicSet == null) {
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        selectAllView = ToolbarStyler.setupSelection(this, view, this);
        toolbar = view.findViewById(R.id.toolbar);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        adapter = new MusicSelectAdapter(musicSet, false);
        adapter.setOnSelectionChangedListener(this);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyStateView(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.music_empty));
        onSelectionChanged(0);
        reloadMusics();
    }

    private void reloadMusics() {
        BackgroundRunner.execute(() -> {
            List<Music> musics = MusicManager.getInstance().getMusicList(musicSet);
            runOnUiThread(() -> onMusicsLoaded(musics));
        });
    }

    private void onMusicsLoaded(List<Music> musics) {
        adapter.setMusics(musics);
        if (pendingMusic != null) {
            adapter.select(pendingMusic);
            pendingMusic = null;
        }
        if (musics.isEmpty()) {
            emptyView.show();
        } else {
            emptyView.hide();
        }
    }

    /**
     * Songs were deleted or changed elsewhere (for example by the delete dialog), so the list is
     * loaded again.
     */
    @Override
    public void onMusicListChanged() {
        super.onMusicListChanged();
        reloadAfterChange();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        reloadAfterChange();
    }

    private void reloadAfterChange() {
        if (adapter != null) {
            clearSelection();
            reloadMusics();
        }
    }

    @Override
    public void onSelectionChanged(int count) {
        selectAllView.setSelected(count > 0 && count == adapter.getItemCount());
        toolbar.setTitle(count == 1 ? getString(R.string.select_music, count) : getString(R.string.select_musics, count));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_info_selectall) {
            if (adapter.getItemCount() > 0) {
                v.setSelected(!v.isSelected());
                adapter.selectAll(v.isSelected());
            }
            return;
        }
        ArrayList<Music> selected = new ArrayList<>(adapter.getSelectedMusics());
        if (selected.isEmpty()) {
            ToastUtils.show(this, R.string.select_musics_empty);
            return;
        }
        if (runAction(this, v.getId(), selected, musicSet)) {
            clearSelection();
        }
    }

    /**
     * Runs the action of a selection screen's bottom button on the picked songs (of set, which
     * may be null). Returns true after play and enqueue, whose selection is then cleared; add
     * keeps it until the playlist picker reports that the songs were added (request code
     * REQUEST_ADD_TO_PLAYLIST), and delete opens the dialog that asks whether the files go too.
     */
    static boolean runAction(BaseActivity activity, int action, List<Music> musics, MusicSet set) {
        if (action == R.id.main_info_play) {
            ToastUtils.show(activity, activity.getString(R.string.edit_play_tips, musics.size()));
            PlayerManager.getInstance().playList(musics, 0, PlayerManager.FLAG_PLAY);
            return true;
        } else if (action == R.id.main_info_enqueue) {
            ToastUtils.show(activity, activity.getString(R.string.enqueue_msg_count, musics.size()));
            PlayerManager.getInstance().enqueue(musics);
            return true;
        } else if (action == R.id.main_info_add) {
            ActivityPlaylistSelect.startWithList(activity, musics, REQUEST_ADD_TO_PLAYLIST);
        } else if (action == R.id.main_info_delete) {
            BaseDialog.newInstanceWithData(1, new DialogData().setMusics(musics).setMusicSet(set))
                    .show(activity.getSupportFragmentManager(), null);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_TO_PLAYLIST && resultCode == RESULT_OK) {
            clearSelection();
        }
    }

    private void clearSelection() {
        adapter.clearSelection();
        onSelectionChanged(0);
    }
}
