package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.dialog.LyricFileOperationDialog;

import lyric.LyricBinder;
import lyric.LyricEditor;

import media.bassbooster.audioplayer.musicplayer.R;

import theme.ThemeManager;

import util.StatusBarUtil;

/**
 * The lyric files on the device, to choose one for a song: a tap makes the file the song's lyric
 * and closes the list; a long press offers rename and delete. The files are the .lrc files the
 * media library knows, those in the song's folder and those saved by the lyric editor.
 */
public class ActivityLyricList extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    protected static final String KEY_MUSIC = "music";

    protected Music music;
    protected Toolbar toolbar;
    private final List<LyricFile> files = new ArrayList<>();
    private ArrayAdapter<LyricFile> adapter;
    private ListView listView;
    private TextView emptyView;

    public static void start(Activity activity, Music music) {
        activity.startActivity(new Intent(activity, ActivityLyricList.class).putExtra(KEY_MUSIC, music));
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        music = getIntent().getParcelableExtra(KEY_MUSIC);
        if (music == null) {
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }

    /**
     * Status bar space, toolbar, and the list with its empty text, built in code.
     */
    @Override
    protected View createContentView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setTag("activityBackgroundColor");
        View statusBarSpace = new View(this);
        statusBarSpace.setId(R.id.status_bar_space);
        layout.addView(statusBarSpace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        toolbar = new Toolbar(this);
        toolbar.setTag("titleBackgroundColor");
        int toolbarHeight = Math.round(56 * getResources().getDisplayMetrics().density);
        layout.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight));
        listView = new ListView(this);
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        emptyView = new TextView(this);
        emptyView.setGravity(Gravity.CENTER);
        layout.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setEmptyView(emptyView);
        rootView = layout;
        return rootView;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle(getScreenTitle());
        addMenu(toolbar.getMenu());
        adapter = new ArrayAdapter<LyricFile>(this, android.R.layout.simple_list_item_1, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).getName());
                row.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        emptyView.setText(R.string.lyric_loading);
        reloadData();
    }

    /**
     * The full list offers the lyric files of the song's own folder on their own.
     */
    protected void addMenu(Menu menu) {
        menu.add(R.string.lyric_song_folder).setOnMenuItemClickListener(item -> {
            ActivityLrcBrowser.start(this, music);
            return true;
        });
    }

    protected CharSequence getScreenTitle() {
        return music.getTitle();
    }

    /**
     * The list again after a lyric file was renamed (oldPath to newPath) or deleted (newPath
     * null).
     */
    public void refresh(String oldPath, String newPath) {
        reloadData();
    }

    @Override
    protected Object loadData(Object tag) {
        Map<String, LyricFile> found = new LinkedHashMap<>();
        for (String path : findLyricPaths()) {
            if (new File(path).isFile()) {
                found.put(path, new LyricFile(path));
            }
        }
        List<LyricFile> list = new ArrayList<>(found.values());
        Collections.sort(list, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return list;
    }

    /**
     * The paths of the .lrc files to list. Runs in the background.
     */
    protected List<String> findLyricPaths() {
        List<String> paths = new ArrayList<>();
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{"%.lrc"}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // Without access to the media library, only the folders below are listed.
        }
        if (music.getPath() != null) {
            addLyricFiles(new File(music.getPath()).getParentFile(), paths);
        }
        // The editor's own folder, where lyrics for songs in read-only folders are saved.
        addLyricFiles(new File(LyricEditor.getLyricText(music, music.getTitle())).getParentFile(), paths);
        return paths;
    }

    /**
     * Adds the .lrc files directly in folder to paths.
     */
    protected static void addLyricFiles(File folder, List<String> paths) {
        File[] children = folder == null ? null : folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isFile() && child.getName().toLowerCase().endsWith(".lrc")) {
                paths.add(child.getPath());
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object tag, Object data) {
        files.clear();
        files.addAll((List<LyricFile>) data);
        adapter.notifyDataSetChanged();
        emptyView.setText(R.string.lyric_not_found);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LyricBinder.bindLyric(music, files.get(position).getPath());
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A pick in the song folder's browser closes this list too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LyricFileOperationDialog.newInstance(files.get(position)).show(getSupportFragmentManager(), null);
        return true;
    }
}
