/*
 * Bottom sheet that asks whether to resume playback, with a checkbox row. When the box is ticked,
 * either answer stores "resume_play_dialog" as false. The static isShowing flag is set when the
 * content view is built and cleared in onDestroyView, and show() does nothing while it is set.
 * Resume dismisses and then calls PlayerManager.resumePlayback, while hiding the fragment
 * dismisses it without state checks. applyThemeTag sets icons, text colours, tints and rounded
 * button backgrounds by light or dark theme.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentManager;

import theme.Theme;

import base.BaseBottomDialog;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.MusicPreference;

import player.PlayerManager;

import util.ColorUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.ViewUtils;

public class ResumePlayDialog extends BaseBottomDialog implements View.OnClickListener {
    /**
     * Static, so it is shared by all instances; it is true from content-view creation until
     * onDestroyView.
     */
    public static boolean isShowing;
    /**
     * Its selected state is the checkbox value that both answer buttons read.
     */
    private ImageView checkIcon;

    public static ResumePlayDialog newInstance() {
        return new ResumePlayDialog();
    }

    @Override
    protected float getBackgroundAlpha() {
        return 0.6f;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_resume_play, null);
        checkIcon = view.findViewById(R.id.dialog_extra_select);
        view.findViewById(R.id.dialog_extra_layout).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        isShowing = true;
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // dismissAllowingStateLoss lets the close go ahead even after the host has saved its
        // state, where dismiss would throw.
        if (hidden) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_extra_layout:
                checkIcon.setSelected(!checkIcon.isSelected());
                break;
            case R.id.dialog_button_ok:
                dismiss();
                // The preference is written only when the box is ticked; otherwise any stored
                // value is left as it is.
                if (checkIcon.isSelected()) {
                    MusicPreference.getInstance().putBoolean("resume_play_dialog", false);
                }
                PlayerManager.getInstance().resumePlayback();
                break;
            // Same as OK, but without resuming playback.
            case R.id.dialog_button_cancel:
                dismiss();
                if (checkIcon.isSelected()) {
                    MusicPreference.getInstance().putBoolean("resume_play_dialog", false);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShowing = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Because isShowing is static, this also skips showing while another instance's view still
        // exists.
        if (!isShowing) super.show(manager, tag);
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        if ("dialogResumePlayIcon".equals(tag)) {
            boolean dark = theme.isLightTheme();
            ((ImageView) view).setImageResource(dark ? R.drawable.ic_dialog_resume_play_w : R.drawable.ic_dialog_resume_play);
            return true;
        } else if ("dialogSelectBox".equals(tag)) {
            // Select-box text and icons use a fixed translucent colour chosen by theme. Icons get
            // a colour list built from that colour and the theme colour.
            int textColor;
            if (theme.isLightTheme()) {
                textColor = 0x4d000000;
            } else {
                textColor = 0x66ffffff;
            }
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColor);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedColorList(textColor, theme.getThemeColor()));

            }
            return true;
        } else if ("dialogMessage".equals(tag)) {
            int textColor;
            if (theme.isLightTheme()) {
                textColor = 0x80000000;
            } else {
                textColor = 0x99ffffff;
            }
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColor);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedColorList(textColor, theme.getThemeColor()));
            }
            return true;
        } else if ("dialogButtonCancel".equals(tag)) {
            // The cancel button gets a 48 dp corner radius, with border, fill and text colours
            // chosen by theme.
            int borderColor = theme.isLightTheme() ? 0x1a000000 : 0x1affffff;
            int backgroundColor = theme.isLightTheme() ? 0x0d000000 : 0x33ffffff;
            int radius = DensityUtils.dp2px(view.getContext(), 48);
            int textColor = theme.isLightTheme() ? 0x8a000000 : 0xffffffff;
            ViewUtils.setBackground(view, DrawableUtils.createRoundDrawable(backgroundColor, borderColor, radius));
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColor);
            }
            return true;
        } else if ("dialogButtonResume".equals(tag)) {
            // The resume button is filled with the theme colour at the same 48 dp radius; its text
            // colour is not set here.
            int radius = DensityUtils.dp2px(view.getContext(), 48);
            ViewUtils.setBackground(view, DrawableUtils.createRoundDrawable(theme.getThemeColor(), 0x1affffff, radius));
            return true;
        }
        return super.applyThemeTag(theme, tag, view);
    }
}
