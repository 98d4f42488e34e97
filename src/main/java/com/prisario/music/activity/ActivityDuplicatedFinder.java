/*
 * Finds duplicate songs through DuplicatedFinderViewModel and lets the user pick and delete them.
 * The view model holds the scan state and the selected set as LiveData, and this activity only
 * observes them. Scan state switches a ViewFlipper between the progress page (child 0) and the
 * result list (child 1). The selected set drives the counter text, the select-all view and the
 * delete button. Deletion goes through a BaseDialog built with the selected songs.
 * onMusicListChanged starts a rescan, and Back during a scan asks for confirmation first.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.scan.MusicScanProgressView;
import com.prisario.music.view.square.SquareFrameLayout;
import com.prisario.music.view.square.SquareRatio;

import uihelper.DuplicatedFinderViewModel;
import widget.EmptyStateView;

import java.util.ArrayList;
import java.util.Set;

import adapter.DuplicatedMusicAdapter;

import app.dialog.BaseDialog;

import model.DialogData;

import media.bassbooster.audioplayer.musicplayer.R;

import commondialog.DialogFactory;
import commondialog.DialogHelper;

import app.music.helper.DialogBuilders;

import theme.Theme;

import uikit.MathUtils;

import util.ColorUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.ScreenUtil;
import util.StatusBarUtil;

public class ActivityDuplicatedFinder extends BaseActivity {

    private DuplicatedFinderViewModel viewModel;

    private MusicScanProgressView progressView;
    private ViewFlipper flipper;
    private TextView percentText;
    private TextView scanningText;

    private RecyclerView recyclerView;
    private DuplicatedMusicAdapter adapter;
    private EmptyStateView emptyController;
    private View selectLayout;
    private View selectAllView;
    private TextView selectText;
    private View deleteView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_duplicated_finder;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Taken from ViewModelProvider, so the scan state and selection carry across recreation of
        // the activity.
        viewModel = new ViewModelProvider(this).get(DuplicatedFinderViewModel.class);
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> onBackClick(v));

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter gets the view model itself rather than a callback, and
        // notifySelectionChanged later tells it to redraw selection.
        adapter = new DuplicatedMusicAdapter(viewModel);
        recyclerView.setAdapter(adapter);

        emptyController = new EmptyStateView(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyController.setEmptyText(getString(R.string.music_empty));

        selectLayout = rootView.findViewById(R.id.duplicated_finder_select_layout);
        selectAllView = rootView.findViewById(R.id.duplicated_finder_select_all);
        selectAllView.setOnClickListener(v -> toggleSelectAll(v));
        selectText = rootView.findViewById(R.id.duplicated_finder_select_text);
        deleteView = rootView.findViewById(R.id.duplicated_finder_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getValue can be null before anything has been posted, hence the null check. An
                // empty selection also does nothing.
                Set<Music> selected = viewModel.getSelectedMusics().getValue();
                if (selected != null && !selected.isEmpty()) {
                    // The set is copied into a new list for the dialog, so later selection changes
                    // do not alter what the dialog received.
                    BaseDialog dialog = BaseDialog.newInstanceWithData(1,
                            new DialogData().setMusics(new ArrayList<Music>(selected)));
                    dialog.show(getSupportFragmentManager(), null);
                }
            }
        });

        flipper = rootView.findViewById(R.id.duplicated_finder_flipper);
        scanningText = rootView.findViewById(R.id.duplicated_finder_text);
        percentText = rootView.findViewById(R.id.duplicated_finder_percent);
        progressView = rootView.findViewById(R.id.duplicated_finder_progress);
        // The ring is scaled only when its parent is a SquareFrameLayout; any other parent keeps
        // the layout's size.
        if (progressView.getParent() instanceof SquareFrameLayout) {
            SquareFrameLayout squareLayout = (SquareFrameLayout) progressView.getParent();
            int width = ScreenUtil.getScreenWidth(this);
            // The progress ring shrinks from full size to 60% as the screen widens from 320 to 600
            float baseScale;
            if (width <= 320) {
                baseScale = 1.0f;
            } else if (width <= 600) {
                // Eases out between the limits. For width 460, inverseLerp gives 0.5, so scaleC is
                // 0.5 and 1 - 0.25 = 0.75. Then lerp(1.0, 0.6, 0.75) = 0.7, so the ring shrinks
                // faster near 320 than near 600.
                float scaleC = 1.0f - MathUtils.inverseLerp(320f, 600f, width);
                baseScale = MathUtils.lerp(1.0f, 0.6f, 1.0f - scaleC * scaleC);
            } else {
                baseScale = 0.6f;
            }
            squareLayout.setSquare(new SquareRatio(baseScale));
        }

        // Both observers are bound to this activity's lifecycle. They get the current value when
        // they become active and stop at destroy, so a recreated activity redraws from the view
        // model at once.
        viewModel.getScanState().observe(this, state -> updateScanState(state));
        viewModel.getSelectedMusics().observe(this, set -> updateSelection(set));

        // Starts a scan only if none has started, so recreation does not restart one that is
        // running or finished.
        if (!viewModel.isScanStarted()) {
            viewModel.startScan();
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void toggleSelectAll(View view) {
        viewModel.toggleSelectAll();
    }

    private void updateScanState(DuplicatedFinderViewModel.ScanState state) {
        if (state.scanning) {
            // The page is switched only when the other page is showing, so repeated progress
            // updates leave the flipper alone.
            if (flipper.getDisplayedChild() != 0) {
                flipper.setDisplayedChild(0);
            }

            progressView.startScanAnimation();
            if (state.progress < state.total) {
                // Uses progress + 1 so the song being scanned already counts. With total 4,
                // progress 0 shows 25% and progress 3 shows 100%. The progress < total check keeps
                // the value at or below 100 and skips total 0.
                percentText.setText((int) ((float) (state.progress + 1) / state.total * 100) + "%");
            }
            if (state.currentMusic != null) {
                scanningText.setText(state.currentMusic.getTitle());
            }
        } else {
            if (flipper.getDisplayedChild() != 1) {
                flipper.setDisplayedChild(1);
            }

            progressView.stopScanAnimation();

            // An empty result hides both the select row and the delete button, leaving only the
            // empty view.
            adapter.setMusics(state.result);
            if (adapter.getItemCount() == 0) {
                emptyController.show();
                selectLayout.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
            } else {
                emptyController.hide();
                selectLayout.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateSelection(Set<Music> selected) {
        int count = selected.size();
        // The count goes into the select-all label. The select-all state comes from the view model
        // rather than from comparing counts here.
        selectText.setText(getString(R.string.duplicated_finder_select_all, count));
        selectAllView.setSelected(viewModel.isAllSelected());
        adapter.notifySelectionChanged();
        // Delete can only be pressed with at least one song selected. The disabled look comes from
        // the duplicatedButton theme tag.
        deleteView.setEnabled(count > 0);
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object payload, View view) {
        if ("MusicScanProgressView".equals(payload)) {
            ((MusicScanProgressView) view).setColor(theme.getThemeColor());
            return true;
        } else if ("duplicatedButton".equals(payload)) {
            ((TextView) view).setTextColor(ColorUtil.createEnabledColorList(0xFFFFFFFF, 0x80FFFFFF));
            float radius = DensityUtils.dp2px(this, 6f);
            Drawable normalBg = DrawableUtils.createSelectorDrawable(theme.getThemeColor(), 0x33FFFFFF, radius);
            Drawable pressedBg = DrawableUtils.createRoundRect(radius, theme.isLightTheme() ? 0x26000000 : 0x33FFFFFF);
            StateListDrawable stateListDrawable = new StateListDrawable();
            // The disabled state is added before the default one because a StateListDrawable uses
            // the first entry that matches. The default entry would otherwise also match a
            // disabled button.
            stateListDrawable.addState(ColorUtil.STATE_DISABLED, pressedBg);
            stateListDrawable.addState(ColorUtil.STATE_DEFAULT, normalBg);
            stateListDrawable.setState(ColorUtil.STATE_DEFAULT);
            view.setBackground(stateListDrawable);
            return true;
        }
        return super.applyThemeTag(theme, payload, view);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation only while the latest state says a scan is running; otherwise
        // it behaves as usual.
        DuplicatedFinderViewModel.ScanState state = viewModel.getScanState().getValue();
        if (state != null && state.scanning) {
            showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitConfirm() {
        DialogFactory.DialogConfig config = DialogBuilders.createConfig(this);
        config.title = getString(R.string.exit);
        config.message = getString(R.string.scan_interrupt);
        config.negativeText = getString(R.string.cancel);
        config.positiveText = getString(R.string.exit);
        config.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Exit closes the dialog and finishes the activity.
                dialog.dismiss();
                finish();
            }
        };
        DialogFactory.show(this, config);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the activity is still valid to pass to
        // DialogHelper.
        DialogHelper.release(this);
        super.onDestroy();
    }

    /**
     * Songs were deleted or restored: the duplicates are looked for again.
     */
    @Override
    public void onMusicListChanged() {
        startScan();
    }

    /**
     * Calls rescan, unlike the first start in initView, which calls startScan only when no scan
     * has started.
     */
    public void startScan() {
        viewModel.rescan();
    }

    public static void startDuplicatedFinder(Context context) {
        context.startActivity(new Intent(context, ActivityDuplicatedFinder.class));
    }
}
