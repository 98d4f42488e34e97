package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The lyric files of one folder, the song's folder: the same choices as the full lyric list
 * (which opens it from its toolbar), restricted to the files lying beside the song.
 */
public class ActivityLrcBrowser extends ActivityLyricList {

    public static void start(Activity activity, Music music) {
        activity.startActivityForResult(new Intent(activity, ActivityLrcBrowser.class).putExtra(KEY_MUSIC, music), 0);
    }

    @Override
    protected void addMenu(Menu menu) {
    }

    @Override
    protected CharSequence getScreenTitle() {
        File folder = getFolder();
        return folder == null ? music.getTitle() : folder.getName();
    }

    private File getFolder() {
        return music.getPath() == null ? null : new File(music.getPath()).getParentFile();
    }

    /**
     * The folder's content again, after a lyric file in it was renamed or deleted.
     */
    public void refresh() {
        reloadData();
    }

    @Override
    protected List<String> findLyricPaths() {
        List<String> paths = new ArrayList<>();
        addLyricFiles(getFolder(), paths);
        return paths;
    }
}
