/*
 * Bottom sheet for lyric settings: in-app size, auto scroll, alignment, typeface and the
 * timing-offset entry. It also controls the desktop lyric window's switch, lock, size, opacity and
 * colours. Each control writes to MusicPreference. In-app changes then post a LyricSettingsEvent
 * with one flag set, in the order size, colour, auto scroll, align, style. Desktop changes call
 * DesktopLyricManager.updateSettings instead. Whether the lyrics are timed picks between the
 * auto-scroll row and the offset row. That flag comes from the arguments showDialog sets, and
 * later from refreshLyricSetting.
 */
package app.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import event.LyricSettingsEvent;

import com.prisario.music.activity.ActivityStatusBarLyrics;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.ColorSelectView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import theme.Theme;
import theme.ThemeUtils;

import base.BaseBottomDialog;

import desklyric.DesktopLyricManager;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.MusicPreference;

import lyric.LyricStatus;

import permission.OverlayPermission;
import permission.PermissionCallback;

import player.PlayerManager;

import segment.SegmentedButtons;

import util.ColorUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.ToastUtils;
import util.ViewUtils;

import util.ArrayUtil;

public class LyricSettingDialog extends BaseBottomDialog implements ColorSelectView.OnColorSelectedListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, DesktopLyricManager.Listener {

    /**
     * Kept so updateAdjustVisibility can find rows later. It is null until createContentView runs,
     * and until then that method does nothing.
     */
    private View contentView;
    private TextView offsetText;
    private View deskSelectView;
    private View deskLockView;
    private SeekBar deskSizeSeekBar;
    private SeekBar deskAlphaSeekBar;
    private ColorSelectView deskPresetColorView;

    /**
     * Returns whether the status is timed lyrics, which is false for a null status. If a sheet is
     * found under the "DialogLyricSetting" tag, it also switches that sheet's rows; the tag must
     * match the one showDialog uses.
     */
    public static boolean refreshLyricSetting(BaseActivity activity, LyricStatus status) {
        boolean timed = status != null && status.getType() == LyricStatus.TYPE_TIMED;
        LyricSettingDialog dialog = (LyricSettingDialog) activity.getSupportFragmentManager().findFragmentByTag("DialogLyricSetting");
        if (dialog != null) {
            dialog.updateAdjustVisibility(timed);
        }
        return timed;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialog_lyric_setting, null);
        SeekBar lyricSeekBar = contentView.findViewById(R.id.lyric_seek_bar);
        int lyricSize = MusicPreference.getInstance().getLyricTextSize();
        // Lyric text size 14..22 maps to progress 0..8. For example, size 18 gives progress 4, and
        // onProgressChanged adds the 14 back.
        lyricSeekBar.setMax(8);
        lyricSeekBar.setProgress(lyricSize - 14);
        lyricSeekBar.setOnSeekBarChangeListener(this);

        contentView.findViewById(R.id.lyric_color_layout).setVisibility(View.GONE);

        deskSelectView = contentView.findViewById(R.id.lyric_desk_select);
        deskSelectView.setOnClickListener(this);

        // The desktop lyric's lock, look and colours; its window follows each change at once.
        MusicPreference preference = MusicPreference.getInstance();
        deskLockView = contentView.findViewById(R.id.lyric_desk_lock_select);
        ViewUtils.setSelected(deskLockView, preference.isDeskLrcLock());
        deskLockView.setOnClickListener(this);
        // Sizes 12..30 are stored as progress 0..18, opacity 20..100% as progress 0..80.
        deskSizeSeekBar = contentView.findViewById(R.id.lyric_desk_size_seek);
        deskSizeSeekBar.setMax(18);
        deskSizeSeekBar.setProgress(preference.getDeskLrcSize() - 12);
        deskSizeSeekBar.setOnSeekBarChangeListener(this);
        deskAlphaSeekBar = contentView.findViewById(R.id.lyric_desk_alpha_seek);
        deskAlphaSeekBar.setMax(80);
        // The alpha preference is a fraction. For example, 0.65 gives round(65) - 20 = progress
        // 45, and onProgressChanged turns 45 back into (45 + 20) / 100 = 0.65.
        deskAlphaSeekBar.setProgress(Math.round(preference.getDeskLrcAlpha() * 100) - 20);
        deskAlphaSeekBar.setOnSeekBarChangeListener(this);
        // A preset colours the current line; picking a line's own colour switches to the custom
        // colours, and the preset row then shows none selected.
        deskPresetColorView = contentView.findViewById(R.id.lyric_desk_color_preset);
        ColorSelectView currentColorView = contentView.findViewById(R.id.lyric_desk_color_current);
        ColorSelectView normalColorView = contentView.findViewById(R.id.lyric_desk_color_normal);
        int preset = preference.getDeskLrcPresetColorPosition();
        // Stored positions index ColorSelectView.COLORS, except the CUSTOM_COLORS marker. The
        // marker is never used as an index; the preset row gets 0 instead.
        deskPresetColorView.setSelectedColor(preset == DesktopLyricManager.CUSTOM_COLORS ? 0 : ColorSelectView.COLORS[preset]);
        currentColorView.setSelectedColor(ColorSelectView.COLORS[preference.getDeskLrcCustomCurrentColorPosition()]);
        normalColorView.setSelectedColor(ColorSelectView.COLORS[preference.getDeskLrcCustomNormalColorPosition()]);
        // Each lambda passes a fixed row number, so one handler serves all three pickers.
        deskPresetColorView.setOnColorSelectedListener(color -> onDeskColorSelected(color, 2));
        currentColorView.setOnColorSelectedListener(color -> onDeskColorSelected(color, 0));
        normalColorView.setOnColorSelectedListener(color -> onDeskColorSelected(color, 1));
        contentView.findViewById(R.id.lyric_status_bar).setOnClickListener(this);

        SelectBox autoScrollSelect = contentView.findViewById(R.id.lyric_auto_scroll_select);
        // Auto scroll is off when the key has never been written.
        autoScrollSelect.setSelected(MusicPreference.getInstance().getBoolean("lyric_auto_scroll", false));
        autoScrollSelect.setOnSelectChangedListener(this::onAutoScrollChanged);
        offsetText = contentView.findViewById(R.id.lyric_adjust_text);
        contentView.findViewById(R.id.lyric_adjust_settings).setOnClickListener(this);
        contentView.findViewById(R.id.lyric_feedback).setVisibility(View.GONE);

        // 对齐和字体
        LinearLayout typefaceLayout = contentView.findViewById(R.id.lyric_align_layout);
        // Alignment defaults to button 1 and typeface to 0. Both button groups share one layout
        // and are told apart by their view tags.
        int lyricAlign = MusicPreference.getInstance().getInt("lyric_align", 1);
        SegmentedButtons lyricAlignButtons = new SegmentedButtons();
        lyricAlignButtons.setup(typefaceLayout, "alignButton");
        lyricAlignButtons.select(lyricAlign);
        lyricAlignButtons.setOnSelectListener(LyricSettingDialog::onAlignChanged);
        // 字体
        int lyricStyle = MusicPreference.getInstance().getInt("lyric_style", 0);
        SegmentedButtons lyricStyleButtons = new SegmentedButtons();
        lyricStyleButtons.setup(typefaceLayout, "typefaceButton");
        lyricStyleButtons.select(lyricStyle);
        lyricStyleButtons.setOnSelectListener(LyricSettingDialog::onStyleChanged);

        ViewUtils.setSelected(deskSelectView, MusicPreference.getInstance().isShowDesktopLyrics());

        // Needs the arguments that showDialog sets: "TimestampError" carries the timed flag.
        updateAdjustVisibility(getArguments().getBoolean("TimestampError"));
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
        // Paired with removeListener in onDestroy, so onFloatWindowChanged reaches this sheet only
        // while it exists.
        DesktopLyricManager.getInstance().addListener(this);
        return contentView;
    }

    /**
     * Toasts the new state, stores it, and posts an event with only the auto-scroll flag set.
     */
    private void onAutoScrollChanged(SelectBox selectBox, boolean previousState, boolean newState) {
        ToastUtils.show(activity,newState ? R.string.lyric_auto_scroll_on : R.string.lyric_auto_scroll_off);
        MusicPreference.getInstance().putBoolean("lyric_auto_scroll", newState);
        PlayerManager.getInstance().postEvent(new LyricSettingsEvent(false, false, true, false, false));
    }

    /**
     * Row 0 and 1 pick the custom current and other line colours, row 2 the preset.
     */
    private void onDeskColorSelected(int color, int row) {
        // The picked colour is turned back into its index in COLORS, and only that index is
        // stored.
        int position = ArrayUtil.indexOf(ColorSelectView.COLORS, color);
        MusicPreference preference = MusicPreference.getInstance();
        if (row == 2) {
            preference.setDeskLrcPresetColorPosition(position);
        } else {
            if (row == 0) {
                preference.setDeskLrcCustomCurrentColorPosition(position);
            } else {
                preference.setDeskLrcCustomNormalColorPosition(position);
            }
            preference.setDeskLrcPresetColorPosition(DesktopLyricManager.CUSTOM_COLORS);
            deskPresetColorView.setSelectedColor(0);
        }
        // Every branch ends here, so the desktop window redraws with the newly stored positions.
        DesktopLyricManager.getInstance().updateSettings();
    }

    /**
     * Stores the selected index under "lyric_align", posts an event with only the align flag set,
     * and returns true.
     */
    private static boolean onAlignChanged(View view, int align) {
        MusicPreference.getInstance().putInt("lyric_align", align);
        PlayerManager.getInstance().postEvent(new LyricSettingsEvent(false, false, false, true, false));
        return true;
    }

    /**
     * Same pattern as onAlignChanged, for "lyric_style" and the style flag.
     */
    private static boolean onStyleChanged(View view, int style) {
        MusicPreference.getInstance().putInt("lyric_style", style);
        PlayerManager.getInstance().postEvent(new LyricSettingsEvent(false, false, false, false, true));
        return true;
    }

    @Override
    public void onFloatWindowChanged(boolean show) {
        // Only mirrors the window state on the switch; no preference is written here.
        if (deskSelectView != null) {
            ViewUtils.setSelected(deskSelectView, show);
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        showOffset(music.getLyricOffset());
    }

    /**
     * Timed lyrics show the offset entry and hide auto scroll; untimed lyrics do the reverse.
     */
    private void updateAdjustVisibility(boolean timed) {
        if (contentView != null) {
            ViewUtils.setHidden(contentView.findViewById(R.id.lyric_auto_scroll_layout), timed);
            ViewUtils.setHidden(contentView.findViewById(R.id.lyric_adjust_settings), !timed);
        }
    }

    /**
     * Same format as the adjust sheet's title, without the label: 0 gives the normal text, -300
     * gives "-0.3s" and 2000 gives "+2.0s".
     */
    private void showOffset(int lyricOffset) {
        if (offsetText != null) {
            if (lyricOffset == 0) {
                offsetText.setText(R.string.lrc_time_normal);
            } else if (lyricOffset < 0) {
                offsetText.setText(lyricOffset / 1000F + "s");
            } else {
                offsetText.setText("+" + lyricOffset / 1000F + "s");
            }
        }
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        if ("lyricSettingsSeek".equals(tag)) {
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(theme.getSecondaryTextColor(), theme.getThemeColor(), 8));
            seekBar.setThumbColor(theme.getThemeColor());
            return true;
        } else if ("dialogSelectBox".equals(tag)) {
            // Select boxes, align icons and typeface text all use one colour, mixed from the
            // theme-dependent selected colour, the theme colour and the selected alpha.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.mixColorWithAlpha(ThemeUtils.getSelectedColor(theme.isLightTheme()), theme.getThemeColor(), ThemeUtils.getSelectedAlpha(theme.isLightTheme())));
            return true;
        } else if ("alignButton".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.mixColorWithAlpha(ThemeUtils.getSelectedColor(theme.isLightTheme()), theme.getThemeColor(), ThemeUtils.getSelectedAlpha(theme.isLightTheme())));
            ViewUtils.setBackground(view, DrawableUtils.createRingDrawable(Color.TRANSPARENT, theme.getSecondaryTextColor()));
            return true;
        } else if ("typefaceButton".equals(tag)) {
            ((TextView) view).setTextColor(ColorUtil.mixColorWithAlpha(ThemeUtils.getSelectedColor(theme.isLightTheme()),
                    theme.getThemeColor(),
                    ThemeUtils.getSelectedAlpha(theme.isLightTheme())));
            int radius = DensityUtils.dp2px(view.getContext(), 4f);
            ViewUtils.setBackground(view, DrawableUtils.createRoundDrawable(Color.TRANSPARENT, theme.getSecondaryTextColor(), radius));
            return true;
        }
        return super.applyThemeTag(theme, tag, view);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The two desktop bars write their own preference and update the window. The early return
        // keeps them out of the lyric-size branch below, which handles the remaining bar.
        if (seekBar == deskSizeSeekBar || seekBar == deskAlphaSeekBar) {
            if (fromUser) {
                if (seekBar == deskSizeSeekBar) {
                    // For example, size progress 6 stores 18, and alpha progress 45 stores 0.65.
                    // Only user moves are saved, so setProgress calls during setup write nothing.
                    MusicPreference.getInstance().setDeskLrcSize(progress + 12);
                } else {
                    MusicPreference.getInstance().setDeskLrcAlpha((progress + 20) / 100f);
                }
                DesktopLyricManager.getInstance().updateSettings();
            }
            return;
        }
        if (fromUser) {
            int moveHeight = progress + 14;
            // Only a real change is stored and broadcast, so repeated callbacks at the same step
            // post nothing.
            if (moveHeight != MusicPreference.getInstance().getLyricTextSize()) {
                MusicPreference.getInstance().setLyricTextSize(moveHeight);
                PlayerManager.getInstance().postEvent(new LyricSettingsEvent(true, false, false, false, false));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Sheet dragging is off while a bar is held, so the touch moves the bar and not the sheet.
        // onStopTrackingTouch turns it back on.
        setDragEnabled(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setDragEnabled(true);
    }

    @Override
    public void onLyricColorSelected(int color) {
        MusicPreference.getInstance().setLyricColor(color);
        PlayerManager.getInstance().postEvent(new LyricSettingsEvent(false, true, false, false, false));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lyric_desk_select) {
            // The switch's selected state is the current on/off value. Turning on needs overlay
            // permission; without it, a request is made with code 15, and onResume enables the
            // lyrics if it is granted.
            if (!view.isSelected()) {
                if (OverlayPermission.hasPermission(getContext())) {
                    DesktopLyricManager.getInstance().setEnabled(true);
                } else {
                    OverlayPermission.requestPermission(activity,((BMusicActivity) activity).getString(R.string.float_window_permission_tip), 15);
                }
            } else {
                DesktopLyricManager.getInstance().setEnabled(false);
            }
        } else if (view.getId() == R.id.lyric_desk_lock_select) {
            // The lock flips the view and the preference together, then updates the window.
            boolean lock = !view.isSelected();
            ViewUtils.setSelected(view, lock);
            MusicPreference.getInstance().setDeskLrcLock(lock);
            DesktopLyricManager.getInstance().updateSettings();
        } else if (view.getId() == R.id.lyric_status_bar) {
            dismiss();
            ActivityStatusBarLyrics.start(activity);
        } else if (view.getId() == R.id.lyric_adjust_settings) {
            // The sheet dismisses itself before opening the adjust sheet on the same fragment
            // manager, with no tag.
            dismiss();
            LyricAdjustDialog.newInstance().show(getFragmentManager(), null);
        } else if (view.getId() == R.id.lyric_feedback) {
            dismiss();
            LyricFeedbackDialog.newInstance().show(getFragmentManager(), null);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super, so DesktopLyricManager no longer calls back into this sheet.
        DesktopLyricManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and checks the result of the request made with code 15 in onClick.
        // A granted permission enables the desktop lyrics.
        OverlayPermission.requestPermissionResult(activity, 15, new PermissionCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    DesktopLyricManager.getInstance().setEnabled(true);
                }
            }
        });
    }

    /**
     * The timed flag travels as the "TimestampError" argument, and "DialogLyricSetting" is the tag
     * refreshLyricSetting looks up.
     */
    public static void showDialog(BaseActivity activity, boolean timed) {
        LyricSettingDialog lyricDialog = new LyricSettingDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("TimestampError", timed);
        lyricDialog.setArguments(bundle);
        lyricDialog.show(activity.getSupportFragmentManager(), "DialogLyricSetting");
    }
}
