/*
 * Offers two lyric feedback choices in a bottom sheet. Picking either one closes the sheet and
 * shows a success toast; nothing else is done with the choice here.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import theme.Theme;

import base.BaseBottomDialog;

import media.bassbooster.audioplayer.musicplayer.R;

import util.DensityUtils;
import util.DrawableUtils;
import util.ToastUtils;
import util.ViewUtils;

public class LyricFeedbackDialog extends BaseBottomDialog implements View.OnClickListener {

    public static LyricFeedbackDialog newInstance() {
        return new LyricFeedbackDialog();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lyric_feedback, null);
        view.findViewById(R.id.lyric_feedback_1).setOnClickListener(this);
        view.findViewById(R.id.lyric_feedback_2).setOnClickListener(this);
        return view;
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        // Items get the text colour and a 2 dp rounded background whose fill depends on light or
        // dark theme. A non-TextView with this tag is still reported as handled, so the base class
        // skips it.
        if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
                int radius = DensityUtils.dp2px(view.getContext(), 2f);
                ViewUtils.setBackground(view, DrawableUtils.createRoundDrawable(theme.isLightTheme() ? 0x0d000000 : 0x0dffffff, theme.getSecondaryTextColor(), radius));
            }
            return true;
        }
        return super.applyThemeTag(theme, tag, view);
    }

    /**
     * Both feedback items share this handler and are treated the same, because the view's id is
     * never read.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        ToastUtils.show(v.getContext(), R.string.lyric_feedback_succeed);
    }
}
