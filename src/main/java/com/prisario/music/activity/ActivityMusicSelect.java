package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter.MusicSelectAdapter;
import adapter.OnSelectionChangedListener;

import data.BackgroundRunner;
import data.MusicManager;

import app.music.helper.ToolbarStyler;

import media.bassbooster.audioplayer.musicplayer.R;

import player.PlayerManager;

import util.StatusBarUtil;
import util.ToastUtils;

import widget.EmptyStateView;

/**
 * Picks songs from the library to add to one playlist. Songs already in the playlist are left
 * out of the list; the add button writes the picked ones and closes.
 */
public class ActivityMusicSelect extends BaseActivity implements OnSelectionChangedListener, View.OnClickListener {
    private static final String KEY_SET = "set";

    private MusicSet musicSet;
    private Toolbar toolbar;
    private ImageView selectAllView;
    private MusicSelectAdapter adapter;
    private EmptyStateView emptyView;

    public static void openForSet(Activity activity, MusicSet musicSet) {
        activity.startActivity(new Intent(activity, ActivityMusicSelect.class).putExtra(KEY_SET, musicSet));
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        musicSet = getIntent().getParcelableExtra(KEY_SET);
        if (musicSet == null) {
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_select;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        selectAllView = ToolbarStyler.addSelectAll(toolbar, this);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new MusicSelectAdapter(recyclerView, getLayoutInflater(), musicSet, false);
        adapter.setOnSelectionChangedListener(this);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyStateView(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.music_empty));
        view.findViewById(R.id.music_select_add).setOnClickListener(this);
        onSelectionChanged(0);

        BackgroundRunner.execute(() -> {
            List<Music> all = MusicManager.getInstance().getMusicList(new MusicSet(-1));
            all.removeAll(MusicManager.getInstance().getMusicList(musicSet));
            runOnUiThread(() -> onMusicsLoaded(all));
        });
    }

    private void onMusicsLoaded(List<Music> musics) {
        adapter.setMusics(musics);
        if (musics.isEmpty()) {
            emptyView.show();
        } else {
            emptyView.hide();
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
        final List<Music> selected = new ArrayList<>(adapter.getSelectedMusics());
        if (selected.isEmpty()) {
            ToastUtils.show(this, R.string.select_musics_empty);
            return;
        }
        BackgroundRunner.execute(() -> {
            boolean added = MusicManager.getInstance().addToPlaylists(selected, Collections.singletonList(musicSet));
            // Set 1 is the favourites, so the songs are marked as favourites as well.
            if (musicSet.getId() == 1) {
                for (Music music : selected) {
                    music.setFavorite(1);
                }
                PlayerManager.getInstance().updateMusics(selected);
            }
            runOnUiThread(() -> {
                PlayerManager.getInstance().notifyPlaylistChanged();
                ToastUtils.show(this, added ? R.string.succeed : R.string.list_contains_music);
                finish();
            });
        });
    }
}
