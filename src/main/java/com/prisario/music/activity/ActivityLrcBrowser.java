package com.prisario.music.activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The lyric files of one folder, the song's folder: the same choices as the full lyric list,
 * restricted to the files lying beside the song.
 */
public class ActivityLrcBrowser extends ActivityLyricList {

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
