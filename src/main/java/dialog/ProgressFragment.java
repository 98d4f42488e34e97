/*
 * Shows a horizontal progress bar in an alert that cannot be cancelled, and lets the owner push
 * values into it through setProgress. The last value is kept in a field, so a value set before the
 * dialog exists, or before it is rebuilt, appears as soon as onCreateDialog creates the bar.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import media.bassbooster.audioplayer.musicplayer.R;
import util.DensityUtils;

/**
 * The progress of a video cut, 0 to 100, in a dialog that cannot be cancelled; it goes away when
 * the cut is done.
 */
public class ProgressFragment extends AppCompatDialogFragment {
    private ProgressBar progressBar;
    private int progress;

    public static ProgressFragment newInstance() {
        return new ProgressFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressBar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(progress);
        FrameLayout container = new FrameLayout(requireContext());
        int padding = DensityUtils.dp2px(requireContext(), 20);
        container.setPadding(padding, padding, padding, padding);
        container.addView(progressBar);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.video_cut_saving)
                .setView(container)
                .create();
    }

    /**
     * Values are expected from 0 to 100 to match the bar's maximum, and before onCreateDialog runs
     * the bar is null, so only the field changes.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }
}
