/*
 * Lists the folders and songs currently hidden from the library, with a toolbar action that opens
 * ActivityHiddenFoldersAdd to hide more. Data comes through the base class task flow. loadData
 * gathers both the hidden sets and hidden songs into one LoadedData. onDataLoaded hands that to
 * the adapter and shows the empty view when the adapter reports no rows. refreshData simply reruns
 * this load.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import adapter.FolderAdapter;
import adapter.HiddenFolderAdapter;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.recycle.MusicRecyclerView;

import data.MusicManager;

import media.bassbooster.audioplayer.musicplayer.R;

import model.LoadedData;

import widget.EmptyStateView;

import util.StatusBarUtil;

public class ActivityHiddenFolders extends BaseActivity {

    private MusicRecyclerView recyclerView;
    private FolderAdapter folderAdapter;
    private EmptyStateView emptyStateView;

    public static void open(Context context) {
        context.startActivity(new Intent(context, ActivityHiddenFolders.class));
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.hidden_folders);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The menu's add item opens the picker; other items are consumed and do nothing.
        toolbar.inflateMenu(R.menu.menu_activity_hidden_folders);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_add) {
                    ActivityHiddenFoldersAdd.open(ActivityHiddenFolders.this);
                }
                return true;
            }
        });

        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        folderAdapter = new HiddenFolderAdapter(this);
        recyclerView.setAdapter(folderAdapter);
        // The empty view wraps the list and inflates its stub layout; it stays hidden until
        // onDataLoaded finds no rows.
        emptyStateView = new EmptyStateView(recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
        emptyStateView.setButtonVisible(false);
        emptyStateView.setImage(R.drawable.folder_empty_image);
        emptyStateView.setEmptyText(getString(R.string.no_hidden_folders));

        reloadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hidden_folders;
    }

    @Override
    public void reloadData() {
        super.reloadData();
    }

    @Override
    public void refreshData() {
        reloadData();
    }

    /**
     * Folders and songs are packed into one LoadedData so the adapter receives both lists in a
     * single setData call. The negative numbers are selectors passed through to MusicManager.
     */
    @Override
    protected Object loadData(Object tag) {
        LoadedData data = new LoadedData<>();
        data.setSets(MusicManager.getInstance().getMusicSets(-14));
        data.setMusics(MusicManager.getInstance().getMusics(-18));
        return data;
    }

    @Override
    protected void onDataLoaded(Object tag, Object o) {
        LoadedData data = (LoadedData) o;
        folderAdapter.setData(data);
        // The row count is checked after setData, so the empty view reflects folders and songs
        // combined.
        if (folderAdapter.getItemCount() == 0) {
            emptyStateView.show();
        } else {
            emptyStateView.hide();
        }
    }
}
