package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.music.helper.MusicSetUtil;

import data.BackgroundRunner;
import data.MusicManager;

import event.MusicSetChangedEvent;

import media.bassbooster.audioplayer.musicplayer.R;

import player.PlayerManager;

import util.StatusBarUtil;
import util.ToastUtils;

/**
 * Edits the tags of one song (title, artist, album, genre, year) or of every song in a set. In set
 * mode the title row is hidden, a field shows a value only when all songs share it, and only the
 * fields the user changed are written. Renaming an album, artist or genre set this way posts a
 * MusicSetChangedEvent so open screens follow the new name.
 */
public class ActivityEditTags extends BaseActivity implements View.OnClickListener {
    private static final String KEY_MUSIC = "music";
    private static final String KEY_SET = "set";

    private Music music;
    private MusicSet musicSet;
    /** The songs that are written on save: the one song, or the set's songs once loaded. */
    private final List<Music> musics = new ArrayList<>();
    /** Field values as first shown, to tell which fields the user changed. */
    private String[] shownValues;

    private EditText titleEdit;
    private EditText artistEdit;
    private EditText albumEdit;
    private EditText genreEdit;
    private EditText yearEdit;

    public static void openMusic(Activity activity, Music music) {
        activity.startActivity(new Intent(activity, ActivityEditTags.class).putExtra(KEY_MUSIC, music));
    }

    public static void openMusicSet(Activity activity, MusicSet musicSet) {
        activity.startActivity(new Intent(activity, ActivityEditTags.class).putExtra(KEY_SET, musicSet));
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        music = getIntent().getParcelableExtra(KEY_MUSIC);
        musicSet = getIntent().getParcelableExtra(KEY_SET);
        // Nothing to edit: the screen closes at once.
        if (music == null && musicSet == null) {
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_tags;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(music != null ? music.getTitle() : MusicSetUtil.getDisplayPath(musicSet));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        titleEdit = view.findViewById(R.id.edit_tags_title);
        artistEdit = view.findViewById(R.id.edit_tags_artist);
        albumEdit = view.findViewById(R.id.edit_tags_album);
        genreEdit = view.findViewById(R.id.edit_tags_genre);
        yearEdit = view.findViewById(R.id.edit_tags_year);
        view.findViewById(R.id.edit_tags_save).setOnClickListener(this);

        if (music != null) {
            musics.add(music);
            showValues(new String[]{music.getTitle(), music.getArtist(), music.getAlbum(), music.getGenre(), yearText(music)});
        } else {
            view.findViewById(R.id.edit_tags_title_layout).setVisibility(View.GONE);
            BackgroundRunner.execute(() -> {
                List<Music> list = MusicManager.getInstance().getMusicList(musicSet);
                runOnUiThread(() -> onSetLoaded(list));
            });
        }
    }

    private void onSetLoaded(List<Music> list) {
        musics.addAll(list);
        showValues(new String[]{null,
                commonValue(list, 1), commonValue(list, 2), commonValue(list, 3), commonValue(list, 4)});
    }

    private void showValues(String[] values) {
        shownValues = values;
        titleEdit.setText(values[0]);
        artistEdit.setText(values[1]);
        albumEdit.setText(values[2]);
        genreEdit.setText(values[3]);
        yearEdit.setText(values[4]);
    }

    private static String yearText(Music music) {
        return music.getYear() > 0 ? String.valueOf(music.getYear()) : "";
    }

    /** Field 1 artist, 2 album, 3 genre, 4 year. */
    private static String tagOf(Music music, int field) {
        switch (field) {
            case 1:
                return music.getArtist();
            case 2:
                return music.getAlbum();
            case 3:
                return music.getGenre();
            default:
                return yearText(music);
        }
    }

    /** The value every song shares for the field, or "" when they differ. */
    private static String commonValue(List<Music> list, int field) {
        String value = null;
        for (Music item : list) {
            String tag = tagOf(item, field);
            if (value == null) {
                value = tag;
            } else if (!TextUtils.equals(value, tag)) {
                return "";
            }
        }
        return value == null ? "" : value;
    }

    @Override
    public void onClick(View v) {
        // Set mode saves only after the songs are loaded.
        if (shownValues == null) {
            return;
        }
        String[] values = new String[]{text(titleEdit), text(artistEdit), text(albumEdit), text(genreEdit), text(yearEdit)};
        boolean[] changed = new boolean[values.length];
        for (int i = 0; i < values.length; i++) {
            changed[i] = MusicSetUtil.isChanged(shownValues[i], values[i]);
        }
        if ((music != null && values[0].isEmpty()) || (changed[4] && !values[4].isEmpty() && !TextUtils.isDigitsOnly(values[4]))
                || values[4].length() > 4) {
            ToastUtils.show(this, R.string.input_error);
            return;
        }
        final List<Music> targets = new ArrayList<>(musics);
        for (Music item : targets) {
            if (changed[0]) item.setTitle(values[0]);
            if (changed[1]) item.setArtist(values[1]);
            if (changed[2]) item.setAlbum(values[2]);
            if (changed[3]) item.setGenre(values[3]);
            if (changed[4]) item.setYear(values[4].isEmpty() ? 0 : Integer.parseInt(values[4]));
        }
        final MusicSetChangedEvent setEvent = createSetEvent(values, changed);
        BackgroundRunner.execute(() -> {
            for (Music item : targets) {
                MusicManager.getInstance().updateMusic(item, true);
            }
            runOnUiThread(() -> onSaved(setEvent));
        });
    }

    /**
     * The set's own name is its album, artist or genre tag. When that tag changed to a non-empty
     * value, an event carries the old and the renamed set; otherwise null.
     */
    private MusicSetChangedEvent createSetEvent(String[] values, boolean[] changed) {
        if (musicSet == null) {
            return null;
        }
        int field = musicSet.getId() == -4 ? 1 : musicSet.getId() == -5 ? 2 : musicSet.getId() == -8 ? 3 : -1;
        if (field < 0 || !changed[field] || values[field].isEmpty()) {
            return null;
        }
        MusicSet newSet = new MusicSet(musicSet.getId(), values[field], musicSet.getMusicCount());
        newSet.setPath(musicSet.getPath());
        return new MusicSetChangedEvent(musicSet, newSet);
    }

    private void onSaved(MusicSetChangedEvent setEvent) {
        if (setEvent != null) {
            PlayerManager.getInstance().postEvent(setEvent);
        }
        // The queue and every open list read the new tags back from the library.
        PlayerManager.getInstance().notifyDataChanged();
        ToastUtils.show(this, R.string.succeed);
        finish();
    }

    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }
}
