package settings;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import theme.Theme;

/**
 * One section of the settings screen: a header and its rows, added to R.id.setting_container in
 * the order the sections are created. The settings screen forwards its events, lifecycle calls and
 * theme to every section; the hooks do nothing unless a section needs them.
 */
public abstract class SettingItem {
    protected final BaseActivity activity;
    private final LinearLayout container;
    private final TextView headerView;
    private final List<SwitchCompat> switches = new ArrayList<>();

    protected SettingItem(BaseActivity activity, int titleRes) {
        this.activity = activity;
        container = activity.findViewById(R.id.setting_container);
        headerView = (TextView) activity.getLayoutInflater().inflate(R.layout.layout_setting_header, container, false);
        headerView.setText(titleRes);
        container.addView(headerView);
    }

    /**
     * Adds a row that runs action when tapped and returns the row.
     */
    protected View addRow(int titleRes, View.OnClickListener action) {
        View row = inflateRow(titleRes);
        row.setOnClickListener(action);
        return row;
    }

    /**
     * Adds a row with a switch set to checked. Tapping anywhere on the row flips the switch, and
     * every change reaches listener.
     */
    protected SwitchCompat addSwitch(int titleRes, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        View row = inflateRow(titleRes);
        SwitchCompat switchView = row.findViewById(R.id.setting_item_switch);
        switchView.setVisibility(View.VISIBLE);
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(listener);
        row.setOnClickListener(v -> switchView.toggle());
        switches.add(switchView);
        return switchView;
    }

    /**
     * Shows text as the row's second line; null or empty text hides the line. A row's switch
     * stands for its row.
     */
    protected static void setSummary(View row, CharSequence text) {
        if (row instanceof SwitchCompat) {
            row = (View) row.getParent();
        }
        TextView summary = row.findViewById(R.id.setting_item_summary);
        summary.setText(text);
        summary.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    protected void showDialog(DialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), null);
    }

    private View inflateRow(int titleRes) {
        View row = activity.getLayoutInflater().inflate(R.layout.layout_setting_item, container, false);
        ((TextView) row.findViewById(R.id.setting_item_title)).setText(titleRes);
        // All rows share the switch id, so a restored screen would give every switch the last
        // row's saved state (and write it to the settings); the state comes from the settings.
        row.findViewById(R.id.setting_item_switch).setSaveEnabled(false);
        container.addView(row);
        return row;
    }

    /**
     * An event posted to the settings screen, such as a granted permission.
     */
    public void onEvent(Object event) {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    /**
     * Colours the header and the switches with the theme colour; the rows' text follows the
     * theme through their tags.
     */
    public void applySkin(Theme theme) {
        headerView.setTextColor(theme.getThemeColor());
        ColorStateList thumb = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{theme.getThemeColor(), 0xFFECECEC});
        ColorStateList track = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{(theme.getThemeColor() & 0x00FFFFFF) | 0x80000000, 0x42000000 | (theme.getTextColor() & 0x00FFFFFF)});
        for (SwitchCompat switchView : switches) {
            switchView.setThumbTintList(thumb);
            switchView.setTrackTintList(track);
        }
    }
}
