package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import com.prisario.music.activity.base.BaseActivity;

import data.BackgroundRunner;
import data.MusicManager;

import media.bassbooster.audioplayer.musicplayer.R;

import player.PlayerManager;

import util.StatusBarUtil;

/**
 * Scans the device's media into the music library. One button starts the scan, stops it while it
 * runs and closes the screen once it is done; the progress bar and path show where the scan is,
 * and the result line gives the number of songs in the library afterwards. The folder button
 * picks folders (ScanSettingActivity) and scans only the songs in them.
 */
public class ScanMusicActivity extends BaseActivity implements View.OnClickListener {
    private static final int STATE_IDLE = 0;
    private static final int STATE_SCANNING = 1;
    private static final int STATE_DONE = 2;
    private static final int REQUEST_FOLDERS = 1;

    private ProgressBar progressBar;
    private TextView pathText;
    private TextView resultText;
    private TextView scanButton;
    private View foldersButton;
    /** The folders picked last, checked again when the picker opens. */
    private ArrayList<String> folders = new ArrayList<>();
    private int state = STATE_IDLE;
    /** Set from the UI thread to make the running scan stop at its next file. */
    private volatile boolean cancelled;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_music;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.scan_music);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        progressBar = view.findViewById(R.id.scan_progress);
        pathText = view.findViewById(R.id.scan_path_text);
        resultText = view.findViewById(R.id.scan_result_text);
        scanButton = view.findViewById(R.id.scan_button);
        scanButton.setOnClickListener(this);
        foldersButton = view.findViewById(R.id.scan_folders_button);
        foldersButton.setOnClickListener(v -> ScanSettingActivity.startPicker(this, folders, REQUEST_FOLDERS));
        setState(STATE_IDLE);
    }

    @Override
    public void onClick(View v) {
        if (state == STATE_IDLE) {
            startScan(null);
        } else if (state == STATE_SCANNING) {
            cancelled = true;
        } else {
            finish();
        }
    }

    private void setState(int newState) {
        state = newState;
        scanButton.setText(newState == STATE_IDLE ? R.string.scan_start : newState == STATE_SCANNING ? R.string.scan_stop : R.string.scan_done);
        progressBar.setVisibility(newState == STATE_SCANNING ? View.VISIBLE : View.INVISIBLE);
        foldersButton.setVisibility(newState == STATE_SCANNING ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOLDERS && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("selectPaths");
            if (paths != null && !paths.isEmpty()) {
                folders = paths;
                startScan(paths);
            }
        }
    }

    /** Scans the songs in these folders, or all songs for null. */
    private void startScan(ArrayList<String> scanFolders) {
        cancelled = false;
        progressBar.setProgress(0);
        pathText.setText("");
        resultText.setText("");
        setState(STATE_SCANNING);
        BackgroundRunner.execute(() -> {
            int count = MusicManager.getInstance().scanLibrary(scanFolders, (done, total, path) -> {
                runOnUiThread(() -> onScanProgress(done, total, path));
                return !cancelled;
            });
            runOnUiThread(() -> onScanFinished(count));
        });
    }

    private void onScanProgress(int done, int total, String path) {
        progressBar.setMax(Math.max(total, 1));
        progressBar.setProgress(done);
        pathText.setText(path);
    }

    private void onScanFinished(int count) {
        // Every list showing library data reloads after a scan, interrupted or not.
        PlayerManager.getInstance().notifyDataChanged();
        if (isFinishing()) {
            return;
        }
        pathText.setText(cancelled ? getString(R.string.scan_stopped) : "");
        resultText.setText(getString(R.string.scan_result, count));
        setState(STATE_DONE);
    }

    @Override
    protected void onDestroy() {
        // A scan still running stops at its next file once the screen is gone.
        cancelled = true;
        super.onDestroy();
    }
}
