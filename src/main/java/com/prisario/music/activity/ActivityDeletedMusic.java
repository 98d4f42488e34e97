/*
 * Shows the songs of one MusicSet in a selectable list and lets the user act on the selection with
 * two bottom buttons. The base class's loadData fetches the list from MusicManager, and
 * onDataLoaded gives it to the adapter and shows or hides the empty view. The adapter reports
 * selection changes through onSelectionChanged, which keeps the select-all icon and the toolbar
 * title in step. The restore_deleted_music button writes delete state 1 on the selected songs on a
 * background runner. The delete_source_file button asks for confirmation, then passes the songs to
 * MusicDeleter, which sets state 2 and a timestamp on each successful song still at state 0.
 * onMusicListChanged reloads the whole list.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import deletion.MusicDeleter;
import deletion.MusicResultItem;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import widget.EmptyStateView;

import java.util.ArrayList;
import java.util.List;

import adapter.MusicSelectAdapter;
import adapter.OnSelectionChangedListener;

import media.bassbooster.audioplayer.musicplayer.R;

import task.MediaActionTask;
import task.TaskItem;

import operation.OperationCallback;

import data.BackgroundRunner;
import data.MusicManager;

import task.ResultItem;

import player.PlayerManager;

import commondialog.DialogFactory;
import commondialog.DialogHelper;

import app.music.helper.DialogBuilders;

import app.theme.TagThemeApplier;

import theme.Theme;
import theme.ThemeManager;

import com.lb.library.progress.LoadingDialog;

import util.ColorUtil;
import util.DebugLog;
import util.DensityUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ToastUtils;
import util.ViewUtils;

public class ActivityDeletedMusic extends BaseActivity implements OnSelectionChangedListener, View.OnClickListener {

    private Toolbar toolbar;
    private MusicSelectAdapter adapter;
    private EmptyStateView emptyController;
    /**
     * Set in onPreCreate and read both by the adapter constructor and by loadData, so the list
     * shown and the list fetched come from the same set.
     */
    private MusicSet musicSet;
    private ImageView selectAllView;
    private MusicRecyclerView recyclerView;

    /**
     * Starts this screen with a plain explicit intent and no extras, because the set to show is
     * fixed in onPreCreate.
     */
    public static void startDeletedMusic(Context context) {
        context.startActivity(new Intent(context, ActivityDeletedMusic.class));
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // The -15 passed to MusicSet selects what loadData fetches. It must be set here,
        // before initView, because the adapter is built from this field.
        musicSet = new MusicSet(-15);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Inflated with no parent and then added to the toolbar by hand. The layout params give it
        // wrap-content width and MATCH_PARENT (-1) height, and end gravity puts the select-all
        // icon at the right edge of the toolbar.
        View selectAllLayout = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, -1);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(selectAllLayout, layoutParams);

        selectAllView = selectAllLayout.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new MusicSelectAdapter(this.musicSet, false);
        adapter.setOnSelectionChangedListener(this);
        recyclerView.setAdapter(adapter);

        emptyController = new EmptyStateView(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyController.setEmptyText(getString(R.string.music_empty));

        findViewById(R.id.restore_deleted_music).setOnClickListener(this);
        findViewById(R.id.delete_source_file).setOnClickListener(this);
        // Starts the first load: onMusicListChanged only calls loadData, whose result later
        // arrives in onDataLoaded.
        onMusicListChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deleted_music;
    }

    @Override
    protected Object loadData(Object obj) {
        return MusicManager.getInstance().getMusicList(this.musicSet);
    }

    @Override
    protected void onDataLoaded(Object obj, Object obj2) {
        // obj2 is the list returned by loadData. The empty view follows the adapter's
        // count after the list is set.
        adapter.setMusics((List<Music>) obj2);
        if (this.adapter.getItemCount() == 0) {
            this.emptyController.show();
        } else {
            this.emptyController.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any waiting dialog still open from a restore or delete that has not called back
        // yet, before the activity is torn down.
        dismissWaitingDialog();
        super.onDestroy();
    }

    /**
     * Clears both the icon state and the adapter's selection, because neither one updates the
     * other here. It is called after a restore finishes.
     */
    public void resetSelection() {
        selectAllView.setSelected(false);
        adapter.clearSelection();
    }

    @Override
    public void onSelectionChanged(int count) {
        // The icon counts as selected only when something is selected and every item is. Without
        // the count > 0 check, an empty list (0 == 0) would show it as selected.
        selectAllView.setSelected(count > 0 && count == adapter.getItemCount());
        // Uses the singular string only for exactly one song. Zero and every count above one use
        // the plural string.
        toolbar.setTitle(count == 1 ? getString(R.string.select_music, count) : getString(R.string.select_musics, count));
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object payload, View view) {
        if ("selectAll".equals(payload)) {
            int startColor;
            int endColor;
            // When the title bar uses the theme color, the icon and track colors are used instead
            // so the tint does not blend into the bar. Otherwise the track and theme colors are
            // used.
            if (theme.getTitleBackgroundColor() == theme.getThemeColor()) {
                startColor = theme.getIconColor();
                endColor = theme.getTrackColor();
            } else {
                startColor = theme.getTrackColor();
                endColor = theme.getThemeColor();
            }
            ColorStateList stateList = ColorUtil.createSelectedColorList(startColor, endColor);
            ImageViewCompat.setImageTintList((ImageView) view, stateList);
            return true;
        }
        // Gives TextViews a stroke drawable built from 4dp and 1.5dp sizes with the theme and
        // background colors, plus theme-colored text. True is returned even for other views, so
        // the tag never reaches the base class.
        if ("bottomButton".equals(payload)) {
            if (view instanceof TextView) {
                ViewUtils.setBackground(view, DrawableUtils.createStrokeDrawable(DensityUtils.dp2px(view.getContext(), 4.0f), DensityUtils.dp2px(view.getContext(), 1.5f), theme.getThemeColor(), theme.getBackgroundColor()));
                ((TextView) view).setTextColor(theme.getThemeColor());
            }
            return true;
        }
        return super.applyThemeTag(theme, payload, view);
    }

    @Override
    public void onMusicListChanged() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.restore_deleted_music:
                // The selection is copied into a new list, so the songs being processed do not
                // change if the adapter's selection changes later.
                List<Music> restoreMusics = new ArrayList<>(this.adapter.getSelectedMusics());
                if (restoreMusics.isEmpty()) {
                    ToastUtils.show(this, R.string.select_musics_empty);
                } else {
                    restoreMusics(restoreMusics);
                }
                break;
            case R.id.delete_source_file:
                List<Music> deleteMusics = new ArrayList<>(this.adapter.getSelectedMusics());
                if (deleteMusics.isEmpty()) {
                    ToastUtils.show(this, R.string.select_musics_empty);
                } else {
                    // This cast holds because deleteMusics was just built as an ArrayList.
                    showDeleteConfirm((ArrayList<Music>) deleteMusics);
                }
                break;
            case R.id.main_info_selectall:
                // On an empty list the click does nothing, so the icon cannot be toggled on with
                // nothing to select.
                if (adapter.getItemCount() == 0) {
                    break;
                }

                // The icon's own state is flipped first and then drives the adapter. Tapping it
                // while it is selected deselects everything.
                v.setSelected(!v.isSelected());
                adapter.selectAll(v.isSelected());
                break;
        }
    }

    private void restoreMusics(final List<Music> restoreMusics) {
        showWaitingDialog();
        // The new state is written on the in-memory Music objects on the UI thread before the
        // background write. updateMusics then receives the already changed objects.
        for (Music music : restoreMusics) {
            music.setDeleteState(1);
        }
        BackgroundRunner.execute(new Runnable() {

            @Override
            public void run() {
                MusicManager.getInstance().updateMusics(restoreMusics);
                // The UI work is posted back to the main thread once updateMusics returns. It
                // closes the dialog, tells PlayerManager, and clears the selection so the buttons
                // start fresh.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitingDialog();
                        ToastUtils.show(ActivityDeletedMusic.this, R.string.succeed);
                        PlayerManager.getInstance().notifyMusicListChanged();
                        PlayerManager.getInstance().notifyDataChanged();
                        resetSelection();
                    }
                });
            }
        });
    }

    private void showDeleteConfirm(final ArrayList<Music> deleteMusics) {
        DialogFactory.DialogConfig config = DialogBuilders.createConfig(this);
        config.title = getString(R.string.delete);
        config.message = getString(R.string.delete_musics);
        config.positiveText = getString(R.string.delete);
        config.negativeText = getString(R.string.cancel);
        config.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This must run before deleteMusicFiles. dismissWaitingDialog is this same call,
                // so running it after showWaitingDialog would close the new waiting dialog too.
                DialogHelper.dismissAll();
                deleteMusicFiles(deleteMusics);
            }
        };
        DialogFactory.show(this, config);
    }

    /**
     * The loading dialog stays open until onFinished, whatever the outcome.
     */
    private void deleteMusicFiles(final List<Music> musicList) {
        showWaitingDialog();
        MusicDeleter.delete(musicList, new OperationCallback() {

            @Override
            public void doOperationOnEnd(Context context, TaskItem<? extends ResultItem> task, boolean result) {
                // Runs once per finished task. Only a successful task changes the song, and only a
                // song still at delete state 0 gets state 2 and the current time. Songs with any
                // other state are left as they are.
                super.doOperationOnEnd(context, task, result);
                if (result) {
                    Music music = ((MusicResultItem) task.getData()).getMusic();
                    if (DebugLog.enabled) {
                        Log.e("ActivityDeletedMusic", "doOperationOnEnd:" + music.getPath());
                    }
                    if (music.getDeleteState() == 0) {
                        music.setDeleteState(2);
                        music.setDeleteTime(System.currentTimeMillis());
                        MusicManager.getInstance().updateMusic(music, false);
                    }
                }
            }
        }, new MediaActionTask.TaskCompleteListener() {
            @Override
            public void onFinished(List<TaskItem<? extends ResultItem>> list, int success) {
                dismissWaitingDialog();
                // Listeners are notified only when at least one song succeeded. For example, with
                // 3 songs and 0 successes the dialog closes and nothing else happens.
                if (success > 0) {
                    if (DebugLog.enabled) {
                        Log.e("ActivityDeletedMusic", "onResult:" + success);
                    }
                    PlayerManager.getInstance().notifyMusicListChanged();
                }
            }
        });
    }

    /**
     * Goes through DialogHelper.dismissAll instead of keeping a handle to the LoadingDialog, so
     * this class stores no dialog reference.
     */
    private void dismissWaitingDialog() {
        DialogHelper.dismissAll();
    }

    private void showWaitingDialog() {
        LoadingDialog.show(this, getString(R.string.common_waiting));
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The base theme change does not cover the recycler view's divider, so its tag is applied
        // again here after super.
        ThemeManager.getInstance().applyTag(recyclerView, TagThemeApplier.instance, "TAG_RECYCLER_DIVIDER");
    }
}
