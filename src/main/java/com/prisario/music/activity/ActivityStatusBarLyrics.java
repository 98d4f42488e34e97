/*
 * Settings screen for the floating status-bar lyrics. Each control writes its change straight to
 * the StatusBarLyricsManager singleton, and the screen takes its starting values from that
 * manager's settings object. initView binds the views, then updateEnabledState and updateSettings
 * copy the stored values onto the switches, seek bars and colour strip. Turning the feature on
 * needs overlay permission: when it is missing, the request is sent and the answer is collected in
 * onRestart, while onResume turns the feature off if the permission has since been lost. Seek bars
 * map between integer progress and a fraction of their maximum.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;
import com.prisario.music.view.SeekBar;

import java.util.ArrayList;
import java.util.List;

import commondialog.DialogFactory;
import commondialog.ListDialogFactory;
import commondialog.DialogHelper;
import theme.Theme;
import theme.ThemeManager;
import adapter.LyricColorAdapter;
import media.bassbooster.audioplayer.musicplayer.R;
import app.music.helper.DialogBuilders;
import lyric.StatusBarLyricsManager;
import lyric.StatusBarLyricsSettings;
import permission.OverlayPermission;
import decoration.GridItemDecoration;
import util.ArrayUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtils;

public class ActivityStatusBarLyrics extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Request code shared by the permission request in onEnableClick and the result lookup in
     * onRestart, so both must use the same value.
     */
    private static final int REQUEST_CODE_BEATS_FLOAT_PERMISSION = 12305;
    /**
     * Colour swatches for the lyric text. initView overwrites slot 0 with the current theme
     * colour, so the first swatch follows the theme. updateSettings looks up the stored colour in
     * this array to decide where to scroll.
     */
    public static final int[] COLORS = new int[]{
            0xff0000ff, 0xff00c535, 0xff026fc4,
            0xff3e6bff, 0xff9153ff, 0xffe9a900,
            0xfff33a00, 0xffff1181, 0xffe30000,
            0xff000000
    };

    private Toolbar toolbar;
    private ScrollView scrollView;

    private ViewGroup container1;
    private ViewGroup container2;
    private ViewGroup container3;

    private PreferenceItemView enablePreference;
    private PreferenceItemView clickablePreference;
    private PreferenceItemView gravityPreference;
    private PreferenceItemView contentPreference;

    private SeekBar xSeekBar;
    private SeekBar ySeekBar;
    private SeekBar widthSeekBar;
    private SeekBar fontSizeSeekBar;
    private SeekBar alphaSeekBar;

    private RecyclerView colorList;
    private LyricColorAdapter colorAdapter;

    /**
     * Controls write through the manager and read current values back from this object.
     */
    private StatusBarLyricsSettings settings;
    private LinearLayoutManager layoutManager;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityStatusBarLyrics.class);
        context.startActivity(intent);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps the scroll view from taking over the drag while a seek bar thumb is moved.
        // onStopTrackingTouch hands the drag back.
        scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are written back, so the setProgress calls in updateSettings and
        // onConfigurationChanged do not echo into the manager.
        if (fromUser) {
            // Progress becomes a fraction of the bar's maximum, for example 30 of 100 gives 0.3.
            float value = (float) progress / seekBar.getMax();
            if (seekBar == xSeekBar) {
                StatusBarLyricsManager.getInstance().setX(value);
            } else if (seekBar == ySeekBar) {
                StatusBarLyricsManager.getInstance().setY(value);
            } else if (seekBar == widthSeekBar) {
                StatusBarLyricsManager.getInstance().setWidth(value);
            } else if (seekBar == fontSizeSeekBar) {
                StatusBarLyricsManager.getInstance().setFontSize(value);
            } else if (seekBar == alphaSeekBar) {
                StatusBarLyricsManager.getInstance().setAlpha(value);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        scrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        // Returns true for the three tags handled here, so the base class does not style those
        // views again. Any other tag goes to super.
        if ("seekBar".equals(tag)) {
            int padding = DensityUtils.dp2px(view.getContext(), 3f);
            int color = theme.getThemeColor();
            // The track background is a faint dark tint on light themes and a faint light tint on
            // dark ones.
            int bgColor = theme.isLightTheme() ? 0x1a000000 : 0x26ffffff;
            SeekBar seekBar = (SeekBar) view;
            seekBar.setThumbColor(color);
            seekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(bgColor, color, padding));
            return true;
        } else if ("settingContent".equals(tag)) {
            view.setBackgroundColor(theme.isLightTheme() ? 0xfff5f5f5 : Color.TRANSPARENT);
            return true;
        } else if ("settingGroup".equals(tag)) {
            int color = theme.isLightTheme() ? Color.WHITE : 0x0fffffff;
            ViewUtils.setBackground(view, DrawableUtils.createRoundRect(DensityUtils.dp2px(view.getContext(), 6f), color));
            return true;
        }
        return super.applyThemeTag(theme, tag, view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_status_bar_lyrics;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);
        scrollView = findViewById(R.id.setting_scroll_view);

        // Must be read before the tips, seek bars and enabled state below, which all take their
        // starting values from it.
        settings = StatusBarLyricsManager.getInstance().getSettings();

        container1 = findViewById(R.id.preference_sbar_lyric_container_1);
        container2 = findViewById(R.id.preference_sbar_lyric_container_2);
        container3 = findViewById(R.id.preference_sbar_lyric_container_3);

        enablePreference = findViewById(R.id.preference_sbar_lyric_enable);
        clickablePreference = findViewById(R.id.preference_sbar_lyric_clickable);
        gravityPreference = findViewById(R.id.preference_sbar_lyric_gravity);
        contentPreference = findViewById(R.id.preference_sbar_lyric_content);
        clickablePreference.setSelected(settings.isClickable());
        clickablePreference.setOnClickListener(this::onClickableClick);
        enablePreference.setOnClickListener(this::onEnableClick);
        // Both this listener and the click listener above write the clickable flag to the manager.
        clickablePreference.setOnPreferenceChangedListener(ActivityStatusBarLyrics::onClickablePreferenceChanged);

        updateGravityTips(settings.getGravity());
        gravityPreference.setOnClickListener(this::onGravityClick);

        updateContentTips(settings.getContent());
        contentPreference.setOnClickListener(this::onContentClick);

        xSeekBar = findViewById(R.id.sbar_lyric_x_seek);
        xSeekBar.setOnSeekBarChangeListener(this);
        ySeekBar = findViewById(R.id.sbar_lyric_y_seek);
        ySeekBar.setOnSeekBarChangeListener(this);
        widthSeekBar = findViewById(R.id.sbar_lyric_width_seek);
        widthSeekBar.setOnSeekBarChangeListener(this);
        fontSizeSeekBar = findViewById(R.id.sbar_lyric_font_size_seek);
        fontSizeSeekBar.setOnSeekBarChangeListener(this);
        alphaSeekBar = findViewById(R.id.sbar_lyric_alpha_seek);
        alphaSeekBar.setOnSeekBarChangeListener(this);

        colorList = findViewById(R.id.sbar_lyric_color_list);
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        colorList.setLayoutManager(layoutManager);
        // Replaces the first swatch before the adapter is built, so the adapter sees the theme
        // colour in slot 0.
        COLORS[0] = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        colorAdapter = new LyricColorAdapter(this, COLORS);
        colorList.setAdapter(colorAdapter);
        colorList.setHasFixedSize(true);
        colorList.addItemDecoration(new GridItemDecoration(DensityUtils.dp2px(this, 8f), 0));
        colorAdapter.setColorListener(this::onColorSelected);

        // Runs last, after every view field above is set, because these two calls touch the seek
        // bars, containers, toolbar menu and colour list.
        updateEnabledState(settings.isEnabled());
        updateSettings();
    }

    private void onColorSelected(Integer color, View view, int position) {
        StatusBarLyricsManager.getInstance().setColor(color);
        colorAdapter.setSelectedColor(color);
    }

    private void onEnableClick(View view) {
        // Starts as false, so a click while the feature is on turns it off. Only the not-enabled
        // branch can switch it on.
        boolean enabled = false;
        if (!settings.isEnabled()) {
            if (!OverlayPermission.hasPermission(this)) {
                final String message = getResources().getString(R.string.float_window_permission_tip);
                // Leaves the switch unchanged and returns. Enabling resumes in
                // onFloatPermissionResult once onRestart checks the outcome.
                OverlayPermission.requestPermission(this, message, REQUEST_CODE_BEATS_FLOAT_PERMISSION);
                return;
            }
            enabled = true;
        }
        updateEnabledState(enabled);
        StatusBarLyricsManager.getInstance().setEnabled(enabled);
    }

    private void onClickableClick(View view) {
        // Toggles from the stored value, then reads it back so the switch shows what the settings
        // hold.
        StatusBarLyricsManager.getInstance().setClickable(!settings.isClickable());
        clickablePreference.setSelected(settings.isClickable());
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_reset) {
            showResetDialog();
        }
        // Returns false even after showing the reset dialog, so the click is reported as not
        // consumed.
        return false;
    }

    private static void onClickablePreferenceChanged(PreferenceItemView view, boolean selected) {
        StatusBarLyricsManager.getInstance().setClickable(selected);
    }

    private void onGravityClick(View view) {
        showGravityDialog();
    }

    private void onContentClick(View view) {
        showContentDialog();
    }

    private void updateSettings() {
        // Inverse of onProgressChanged: a stored 0.3 on a bar with maximum 100 gives progress 30,
        // and the cast drops any fraction.
        xSeekBar.setProgress((int) (settings.getX() * xSeekBar.getMax()));
        ySeekBar.setProgress((int) (settings.getY() * ySeekBar.getMax()));
        widthSeekBar.setProgress((int) (settings.getWidth() * widthSeekBar.getMax()));
        fontSizeSeekBar.setProgress((int) (settings.getFontSize() * fontSizeSeekBar.getMax()));
        alphaSeekBar.setProgress((int) (settings.getAlpha() * alphaSeekBar.getMax()));
        colorAdapter.setSelectedColor(settings.getColor());
        // A colour not found in COLORS gives a negative index and no scroll. The selected colour
        // is still passed to the adapter above.
        final int position = ArrayUtil.indexOf(COLORS, settings.getColor());
        if (position >= 0) {
            // Posted so the scroll runs after the list has been laid out.
            colorList.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            });
        }
    }

    private void updateEnabledState(boolean enabled) {
        enablePreference.setSelected(enabled);
        // 更新控件状态
        int childCount = container1.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = container1.getChildAt(i);
            // The enable switch itself is skipped so it stays usable while everything else is
            // disabled.
            if (view != enablePreference) {
                ViewUtils.setEnabled(view, enabled);
            }
        }
        ViewUtils.setEnabled(container2, enabled);
        ViewUtils.setEnabled(container3, enabled);

        // Toolbar menu items are hidden while the feature is off and shown again when it is on.
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            toolbar.getMenu().getItem(i).setVisible(enabled);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // ySeekBar is null until initView has run. Only the Y bar is re-applied from settings
        // here.
        if (ySeekBar != null) {
            ySeekBar.setProgress((int) (settings.getY() * ySeekBar.getMax()));
        }
    }

    private void updateContentTips(int content) {
        // A content value of 0 means lyric text; any other value shows the title tip.
        contentPreference.setTips(content == 0 ? R.string.sbar_lyric_content_lyric : R.string.sbar_lyric_content_title);
    }

    private void updateGravityTips(int gravity) {
        // Only Gravity.CENTER shows the center tip. Any other value, including the
        // START|CENTER_VERTICAL that onGravitySelected stores, shows left.
        gravityPreference.setTips(gravity == Gravity.CENTER ? R.string.sbar_lyric_gravity_center : R.string.sbar_lyric_gravity_left);
    }

    private void onGravitySelected(AdapterView<?> parent, View view, int position, long id) {
        DialogHelper.dismissAll();
        // Row 0 is left and row 1 is center, matching the order built in showGravityDialog.
        int gravity = position == 0 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER;
        StatusBarLyricsManager.getInstance().setGravity(gravity);
        updateGravityTips(gravity);
    }

    private void showGravityDialog() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.sbar_lyric_gravity_left));
        list.add(getString(R.string.sbar_lyric_gravity_center));
        ListDialogFactory.ListDialogConfig config = DialogBuilders.createListDialogConfig(this);
        config.title = getString(R.string.sbar_lyric_gravity);
        config.items = list;
        // Checks row 1 only for an exact Gravity.CENTER, otherwise row 0.
        config.checkedIndex = settings.getGravity() == Gravity.CENTER ? 1 : 0;
        config.itemClickListener = this::onGravitySelected;
        ListDialogFactory.show(this, config);
    }

    private void onContentSelected(AdapterView<?> parent, View view, int position, long id) {
        DialogHelper.dismissAll();
        // Rows are title then lyric, the reverse of the stored code: row 1 (lyric) stores 0 and
        // row 0 (title) stores 1.
        int content = position == 1 ? 0 : 1;
        StatusBarLyricsManager.getInstance().setContent(content);
        updateContentTips(content);
    }

    private void showContentDialog() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.sbar_lyric_content_title));
        list.add(getString(R.string.sbar_lyric_content_lyric));
        ListDialogFactory.ListDialogConfig config = DialogBuilders.createListDialogConfig(this);
        config.title = getString(R.string.sbar_lyric_content);
        config.items = list;
        // A stored 0 (lyric) checks row 1 and any other value checks row 0, mirroring
        // onContentSelected.
        config.checkedIndex = settings.getContent() == 0 ? 1 : 0;
        config.itemClickListener = this::onContentSelected;
        ListDialogFactory.show(this, config);
    }

    private void onResetConfirmed(DialogInterface dialog, int which) {
        DialogHelper.dismissAll();
        StatusBarLyricsManager.getInstance().reset();
        // Re-reads the reset values onto the seek bars and colour list. The switches and the
        // gravity and content tips are not refreshed here.
        updateSettings();
    }

    private void onFloatPermissionResult(boolean hasPermission) {
        // A denial leaves the feature off and the switch unchanged.
        if (hasPermission) {
            updateEnabledState(true);
            StatusBarLyricsManager.getInstance().setEnabled(true);
        }
    }

    private void showResetDialog() {
        DialogFactory.DialogConfig config = DialogBuilders.createConfig(this);
        config.title = getString(R.string.sbar_lyric_reset);
        config.message = getString(R.string.sbar_lyric_reset_msg);
        config.positiveText = getString(R.string.confirm);
        config.negativeText = getString(R.string.cancel);
        config.positiveListener = this::onResetConfirmed;
        DialogFactory.show(this, config);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each time the activity restarts, for example after returning from another screen, checks
        // the outcome of the overlay request made in onEnableClick.
        OverlayPermission.requestPermissionResult(this, REQUEST_CODE_BEATS_FLOAT_PERMISSION, this::onFloatPermissionResult);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the overlay permission was revoked while the feature was on, turns it off both on
        // screen and in the manager.
        if (settings.isEnabled() && !OverlayPermission.hasPermission(this)) {
            updateEnabledState(false);
            StatusBarLyricsManager.getInstance().setEnabled(false);
        }
    }
}
