/*
 * Lists the files returned by BackupManager.getBackups in a bottom sheet and restores the one the
 * user taps. Loading runs through the base class: reloadData shows a loading message, loadData
 * fetches the files, and onDataLoaded fills two index-aligned lists, one of File objects and one
 * of their display labels. A tap closes the sheet, shows a loading dialog and runs the restore on
 * a BackgroundRunner thread.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.base.BMusicActivity;

import base.BaseBottomDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import player.PlayerManager;

import data.BackgroundRunner;
import data.MusicManager;

import backup.BackupManager;

import com.lb.library.progress.LoadingDialog;

import locale.LocaleHelper;

import theme.ThemeManager;

import commondialog.DialogHelper;

import util.ScreenUtil;
import util.ToastUtils;

public class RecoveryListDialog extends BaseBottomDialog implements AdapterView.OnItemClickListener {

    /**
     * Parallel to displayNames: list position i maps to backupFiles.get(i).
     */
    private final List<File> backupFiles = new ArrayList<>();
    private final List<String> displayNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    public static RecoveryListDialog newInstance() {
        return new RecoveryListDialog();
    }

    private void restoreBackup(File backupFile) {
        // Runs on the thread started by onItemClick. On success the playing track is set from
        // getMusic(-1) and listeners are notified; in either case all dialogs are closed and the
        // result is shown by toast.
        boolean success = BackupManager.restore(this.activity, backupFile);
        if (success) {
            PlayerManager.getInstance().setPlayingMusic(MusicManager.getInstance().getMusic(-1));
            PlayerManager.getInstance().notifyDataChanged();
        }
        DialogHelper.dismissAll();
        ToastUtils.show(activity, success ? R.string.list_recovery_succeed : R.string.list_recovery_failed);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_recovery_list, container, false);
        this.emptyView = (TextView) view.findViewById(R.id.music_add_empty);
        ListView listView = (ListView) view.findViewById(R.id.music_add_listview);
        listView.setEmptyView(this.emptyView);
        listView.setOnItemClickListener(this);
        // The adapter is backed by the displayNames list itself, so onDataLoaded edits that list
        // in place and then notifies the adapter.
        listView.setAdapter(this.adapter = new ArrayAdapter<String>(activity, R.layout.dialog_recovery_list_item, R.id.item_text, displayNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The theme is applied to every row returned, including recycled ones.
                ThemeManager.getInstance().applyTheme(view, RecoveryListDialog.this);
                return view;
            }
        });
        reloadData();
        return view;
    }

    @Override
    protected void reloadData() {
        // The empty view shows the loading text until onDataLoaded swaps in the empty-list
        // message.
        this.emptyView.setText(R.string.common_loading);
        super.reloadData();
    }

    @Override
    protected Object loadData(Object obj) {
        return BackupManager.getBackups();
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        // Results that arrive before createContentView has built the adapter are dropped.
        if (this.adapter != null) {
            List backups = (List) result;
            this.backupFiles.clear();
            this.backupFiles.addAll(backups);
            this.displayNames.clear();
            String prefix = this.activity.getString(R.string.list_backup) + " - ";
            String pattern = this.activity.getString(R.string.time_format);
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, LocaleHelper.getLocale());
            for (File backup : (List<File>) backups) {
                // Each label is the list_backup string, " - ", then the file's last-modified time
                // in the localized time_format pattern.
                String date = dateFormat.format(new Date(backup.lastModified()));
                this.displayNames.add(prefix + date);
            }
            this.adapter.notifyDataSetChanged();
            this.emptyView.setText(R.string.list_backup_empty);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // Valid because backupFiles and displayNames are filled together in the same order.
        File backupFile = this.backupFiles.get(position);
        LoadingDialog.show(this.activity, ((BMusicActivity) this.activity).getString(R.string.list_recovering));
        BackgroundRunner.execute(() -> restoreBackup(backupFile));
    }

    @Override
    protected int getDialogHeight(Configuration configuration) {
        float height;
        // Landscape uses 60% of the screen width, portrait 45% of the height; e.g. a 1080 x 2340
        // portrait screen gives 1053 px.
        if (ScreenUtil.isLandscape(configuration)) {
            height = ScreenUtil.getScreenWidth(this.activity) * 0.6f;
        } else {
            height = ScreenUtil.getScreenHeight(this.activity) * 0.45f;
        }
        return (int) height;
    }

}
