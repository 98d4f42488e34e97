/*
 * Picker that adds a list of songs to one or more playlists. startWithList stores the songs in
 * ArgumentCache and starts this activity, asking for a result when the request code is not 0.
 * initView reads the songs back and loads the playlists into PlaylistAddAdapter. The adapter
 * reports selection counts to onSelectionChanged, which sets the add button's selected state. The
 * button runs savePlaylists, which writes on a background thread and finishes with RESULT_OK on
 * the main thread.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import app.theme.TagThemeApplier;

import java.util.ArrayList;
import java.util.List;

import adapter.PlaylistAddAdapter;

import media.bassbooster.audioplayer.musicplayer.R;

import data.BackgroundRunner;
import data.MusicManager;

import player.PlayerManager;

import util.ToastUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ColorUtil;
import util.ViewUtils;
import util.ArgumentCache;

import theme.Theme;
import theme.ThemeManager;

public class ActivityPlaylistSelect extends BaseActivity implements PlaylistAddAdapter.OnSelectionChangedListener {
    private View addButton;
    private RecyclerView recyclerView;
    private PlaylistAddAdapter adapter;
    /**
     * Songs to add, read from ArgumentCache in initView. When it is null, the screen closes at
     * once.
     */
    private List<Music> musics;

    private void savePlaylists() {
        // The checks run in order: songs present, then at least one playlist ticked. Either
        // failure only shows a toast.
        if (musics == null || musics.isEmpty()) {
            ToastUtils.show(ActivityPlaylistSelect.this, R.string.select_musics_empty);
            return;
        }
        // The ticked playlists are copied on the main thread before the background work starts.
        final List selectedSets = new ArrayList(adapter.getSelected());
        if (selectedSets.isEmpty()) {
            ToastUtils.show(ActivityPlaylistSelect.this, R.string.select_playlist_empty);
        } else {
            BackgroundRunner.execute(new Runnable() {
                @Override
                public void run() {
                    // addToPlaylists runs off the main thread, and its boolean result is carried
                    // into the UI runnable.
                    final boolean added = MusicManager.getInstance().addToPlaylists(ActivityPlaylistSelect.this.musics, selectedSets);
                    // When the set with id 1 is a target, each song gets setFavorite(1) and the
                    // player is given the updated songs. The contains check depends on MusicSet
                    // equality for a set built only from an id.
                    if (selectedSets.contains(new MusicSet(1))) {
                        for (Music music : musics) {
                            music.setFavorite(1);
                        }
                        PlayerManager.getInstance().updateMusics(musics);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // ActivityPlaylistEdit checks for RESULT_OK with request code 1. The
                            // toast reports whether anything was added.
                            setResult(RESULT_OK, new Intent());
                            finish();
                            // These calls still run after finish, which only requests that the
                            // activity close.
                            PlayerManager.getInstance().notifyPlaylistChanged();
                            ToastUtils.show(ActivityPlaylistSelect.this, added ? R.string.succeed : R.string.list_contains_music);
                        }
                    });
                }
            });
        }
    }

    public static void startWithMusic(Activity activity, Music music) {
        // Wraps one song and passes code 0, so no result is requested.
        List arrayList = new ArrayList(1);
        arrayList.add(music);
        startWithList(activity, arrayList, 0);
    }

    public static void startWithList(Activity context, List<Music> list, int code) {
        Intent intent = new Intent(context, ActivityPlaylistSelect.class);
        ArgumentCache.put("ActivityPlaylistSelect", list);
        // Code 0 means a plain start. Any other value requests a result, as ActivityPlaylistEdit
        // does with ActivityEdit.REQUEST_ADD_TO_PLAYLIST.
        if (code == 0) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, code);
        }
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object obj, View view) {
        if ("themeStrokeButton".equals(obj)) {
            // The corner radius is 4dp. The default state gets a 1.5dp theme-colored outline and
            // the selected state a filled rounded shape.
            int radius = DensityUtils.dp2px(view.getContext(), 4.0f);
            Drawable normalDrawable = DrawableUtils.createStrokeDrawable(radius, DensityUtils.dp2px(view.getContext(), 1.5f), theme.getThemeColor(), theme.getBackgroundColor());
            Drawable selectedDrawable = DrawableUtils.createRoundDrawable(theme.getThemeColor(), theme.getBackgroundColor(), radius);
            StateListDrawable stateListDrawable = new StateListDrawable();
            // The selected entry is added first, because StateListDrawable uses the first entry
            // that matches the view's state.
            stateListDrawable.addState(ColorUtil.STATE_SELECTED, selectedDrawable);
            stateListDrawable.addState(ColorUtil.STATE_DEFAULT, normalDrawable);
            stateListDrawable.setState(ColorUtil.STATE_DEFAULT);
            ViewUtils.setBackground(view, stateListDrawable);
            ((TextView) view).setTextColor(ColorUtil.createSelectedColorList(theme.getThemeColor(), -1));
            return true;
        }
            return super.applyThemeTag(theme, obj, view);
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        musics = (List) ArgumentCache.get("ActivityPlaylistSelect", true);
        // Without the song list there is nothing to add, so the screen goes back and setup stops
        // before any view is touched.
        if (musics == null) {
            onBackPressed();
            return;
        }
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.add_to_list);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        adapter = new PlaylistAddAdapter(getLayoutInflater());
        adapter.setSelectionListener(this);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        addButton = view.findViewById(R.id.add_to_list);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePlaylists();
            }
        });
        // Loading starts only after the adapter exists to receive the result.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_add;
    }

    @Override
    public void loadData() {
        // Public entry point that delegates to reloadData. initView calls it as its last step.
        reloadData();
    }

    @Override
    protected Object loadData(Object param) {
        // Passes true to getPlaylists, while ActivityPlaylistEdit passes false.
        return MusicManager.getInstance().getPlaylists(true);
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        if (adapter != null) {
            // Skipped when no adapter was created.
            adapter.setData((List) result);
        }
    }

    @Override
    public void onSelectionChanged(int count) {
        // The button is selected while at least one playlist is ticked and cleared at 0. It stays
        // clickable either way, and savePlaylists rejects an empty selection.
        addButton.setSelected(count > 0);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores the songs again under the key initView reads, so a recreated activity finds them.
        ArgumentCache.put("ActivityPlaylistSelect", musics);
    }

    public void addSet(MusicSet musicSet) {
        // Appends a playlist to the adapter directly, without a reload.
        adapter.addMusicSet(musicSet);
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // Runs after the base theme pass, styling the recycler's divider tag with the same theme.
        ThemeManager.getInstance().applyTag(recyclerView, TagThemeApplier.instance, "TAG_RECYCLER_DIVIDER");
    }
}
