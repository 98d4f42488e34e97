/*
 * Steps the user through a data import with a ViewFlipper: step 0 offers to start, step 2 shows
 * progress, step 1 is shown when the result count is zero, and step 3 is shown when the import
 * completes. The ok button starts a DataImportTask with this activity as its listener, and the
 * task's onProgress, onResult and onComplete callbacks update the bar, the percent text and the
 * step. The cancel buttons stop the task, clear the pending flag and go to MainActivity. The
 * restart button does the same but kills the process instead. Back presses are ignored.
 */
package com.prisario.music.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.base.activity.BActivity;

import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import dataimport.DataImportManager;
import dataimport.DataImportResult;
import dataimport.DataImportTask;

import util.DebugLog;
import util.DensityUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtils;

public class ActivityDataImport extends BActivity implements DataImportManager.Listener, View.OnClickListener {
    private ViewFlipper viewFlipper;
    private View imageView;
    private ProgressBar progressBar;
    private TextView progressText;
    private DataImportTask dataTask;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityDataImport.class);
        context.startActivity(intent);
    }

    private void openLaunchApp() {
        try {
            // The package name comes from a string resource. A null intent means no launchable app
            // with that name was found, so nothing happens; exceptions are only logged.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getString(R.string.free_package_name));
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            DebugLog.error(getClass().getSimpleName(), e);
        }
    }

    private void showStep(int index) {
        if (viewFlipper.getDisplayedChild() != index) {
            viewFlipper.setDisplayedChild(index);
            // imageView is enabled only from step 2 on. Because of the check, a request for the
            // step already shown changes nothing.
            imageView.setEnabled(index >= 2);
        }
    }

    private void finishImport(boolean exit) {
        if (dataTask != null) {
            dataTask.stop();
        }
        // Cleared on both paths, after the task has been stopped.
        DataImportManager.setImportPending(this, false);
        if (exit) {
            this.finish();
            // Kills this app's own process right after finish; the restart button is the only
            // caller.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
        }
    }

    /**
     * Set in initView before the init helpers read it; a helper called earlier would build
     * selectors with a padding of 0.
     */
    private int padding;

    private void initOkButtons() {
        View cancel = findViewById(R.id.data_sync_cancel);
        cancel.setOnClickListener(this);
        ViewUtils.setBackground(cancel, DrawableUtils.createSelectorDrawable(0xFFF2F2F2, 0x1A000000, padding));
        View open = findViewById(R.id.data_sync_ok);
        open.setOnClickListener(this);
        ViewUtils.setBackground(open, DrawableUtils.createSelectorDrawable(0xFF07C160, 0x26FFFFFF, padding));
    }

    private void initRestartButton() {
        View open = findViewById(R.id.data_sync_restart);
        open.setOnClickListener(this);
        ViewUtils.setBackground(open, DrawableUtils.createSelectorDrawable(0xFF07C160, 0x26FFFFFF, padding));
    }

    private void initProgress() {
        progressBar = findViewById(R.id.data_sync_progress);
        progressBar.setProgressDrawable(DrawableUtils.createProgressDrawable(0x26000000, 0xFF07C160, 20));

        progressText = findViewById(R.id.data_sync_progress_text);
        progressText.setTextColor(0xFF07C160);
    }

    private void initOpenButtons() {
        View open = findViewById(R.id.data_sync_open);
        open.setOnClickListener(this);
        ViewUtils.setBackground(open, DrawableUtils.createSelectorDrawable(0xFF07C160, 0x26FFFFFF, padding));
        View cancel = findViewById(R.id.data_sync_open_cancel);
        cancel.setOnClickListener(this);
        ViewUtils.setBackground(cancel, DrawableUtils.createSelectorDrawable(0xFFF2F2F2, 0x1A000000, padding));
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        padding = DensityUtils.dp2px(this, 10);
        viewFlipper = rootView.findViewById(R.id.data_sync_flipper);
        imageView = rootView.findViewById(R.id.data_sync_image);
        imageView.setEnabled(false);
        initOkButtons();
        initOpenButtons();
        initProgress();
        initRestartButton();
        // The flipper already shows child 0, so showStep returns early and imageView keeps the
        // disabled state set above.
        showStep(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_import;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onProgress(float percent) {
        // percent is a fraction; 0.456 gives 45 and "45%", since the cast truncates.
        int value = (int) (percent * 100);
        progressBar.setProgress(value);
        progressText.setText(value + "%");
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_sync_cancel:
            case R.id.data_sync_open_cancel:
                finishImport(false);
                break;
            case R.id.data_sync_ok:
                showStep(2);
                // The task is created once and reused, and start is called on every tap.
                if (dataTask == null) {
                    dataTask = new DataImportTask();
                    dataTask.setListener(this);
                }
                dataTask.start();
                break;
            case R.id.data_sync_open:
                openLaunchApp();
                break;
            case R.id.data_sync_restart:
                finishImport(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a running import when the screen is destroyed without going through finishImport.
        if (dataTask != null) {
            dataTask.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onResult(DataImportResult dataImportResult) {
        // A count of 0 shows step 1; any other count stays on step 2.
        showStep(dataImportResult.getCount() == 0 ? 1 : 2);
    }

    @Override
    public void onComplete(List<DataImportResult.Entry> errorList) {
        // The error list is not used; completion always moves to step 3.
        showStep(3);
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        StatusBarUtil.setLightStatusBar(this, true);
    }
}
