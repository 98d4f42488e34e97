/*
 * A bottom sheet for picking a color theme from a horizontal list. The theme active when it opens
 * is kept, and the adapter starts with it selected. The full theme list loads on a background
 * thread and reaches the adapter on the UI thread. Only OK marks the choice confirmed; any other
 * dismissal restores the original theme if the selection moved away from it.
 */
package app.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BMusicActivity;

import base.BaseBottomDialog;

import java.util.Arrays;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import adapter.SkinAdapter;

import app.theme.DefaultColorTheme;

import theme.Theme;
import theme.ThemeManager;

import downloader.DownloadManager;

import data.BackgroundRunner;

import util.DensityUtils;

public class SkinDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * Set only by the two buttons; back or outside dismissals leave it false, which triggers the
     * restore in onDismiss.
     */
    private boolean confirmed = false;
    private SkinAdapter adapter;
    private DefaultColorTheme currentTheme;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.dialog_skin, null);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter = new SkinAdapter(activity));
        // Assumes the current theme is a DefaultColorTheme. It is kept as the value to restore and
        // the initial selection.
        currentTheme = (DefaultColorTheme) ThemeManager.getInstance().getCurrentTheme();
        adapter.setSelectedTheme(currentTheme);
        // Loading runs off the main thread; the adapter is updated only on the UI thread, through
        // the activity cast to BMusicActivity.
        BackgroundRunner.execute(new Runnable() {
            @Override
            public void run() {
                List<DefaultColorTheme> list = ThemeManager.getInstance().getColorTheme().loadThemes(activity);
                ((BMusicActivity) activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setThemes(list);
                    }
                });
            }
        });
        return view;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return ThemeManager.getInstance().getCurrentTheme().getDialogBackground();
    }

    @Override
    protected float getDimAmount() {
        // Zero dims nothing behind the sheet.
        return 0;
    }

    @Override
    protected float[] getCornerRadii() {
        // Eight radius values: the first four are 16dp and the last four stay 0.
        float[] f = new float[8];
        Arrays.fill(f, 0, 4, DensityUtils.dp2px(activity, 16.0F));
        return f;
    }

    @Override
    public void onClick(View v) {
        // Cancel sets false explicitly, so an earlier OK cannot carry over.
        confirmed = v.getId() == R.id.dialog_button_ok;
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DownloadManager.release();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!confirmed) {
            DefaultColorTheme defaultColorTheme = adapter.getSelectedTheme();
            // Restores only when something other than the original is selected; a null selection
            // or the same theme leaves the theme unchanged.
            if (defaultColorTheme != null && !defaultColorTheme.equals(currentTheme)) {
                ThemeManager.getInstance().changeTheme(currentTheme);
            }
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onThemeChanged(theme);
        setDialogBackground(buildBackground(rootView));
    }
}
