/*
 * Shows a one-button tip about simultaneous playback. When DeviceUtil reports support, the message
 * lists two numbered lines; otherwise it shows only the second text. OK dismisses. The header
 * image's square ratio follows landscapeMode.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.view.square.SquareImageView;
import com.prisario.music.view.square.SquareHelper;

import media.bassbooster.audioplayer.musicplayer.R;

import util.DensityUtils;
import util.DeviceUtil;
import util.DrawableUtils;
import util.ViewUtils;

import theme.Theme;

import base.BaseDetailDialog;

public class SimultaneousTipDialog extends BaseDetailDialog implements View.OnClickListener {

    private SquareImageView image;

    public static SimultaneousTipDialog newInstance() {
        return new SimultaneousTipDialog();
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        // The OK button gets a selector with the theme color, a fixed pressed overlay and 4dp
        // rounded corners.
        if ("dialogButtonOK".equals(tag)) {
            int radius = DensityUtils.dp2px(view.getContext(), 4.0F);
            ViewUtils.setBackground(view, DrawableUtils.createSelectorDrawable(theme.getThemeColor(), 452984831, radius));
            return true;
        }
        if ("dialogImage".equals(tag)) {
            view.setBackgroundColor(theme.getThemeColor());
            return true;
        }
        return super.applyThemeTag(theme, tag, view);
    }

    @Override
    protected void updateSquare(boolean initSquare) {
        if (image != null) {
            image.setSquare(SquareHelper.create(0, landscapeMode ? 0.24F : 0.3F));
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_simultaneous_tip, null);
        image = view.findViewById(R.id.dialog_title);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        String s;
        if (DeviceUtil.isSimultaneousSupported()) {
            // Joins the two texts as numbered lines separated by a newline.
            s = "1、" + activity.getString(R.string.simultaneous_play_dialog_msg_1) + '\n' + "2、" + activity.getString(R.string.simultaneous_play_dialog_msg_2);
        } else {
            s = activity.getString(R.string.simultaneous_play_dialog_msg_2);
        }
        ((TextView) view.findViewById(R.id.dialog_message)).setText(s);
        // Called after image is assigned, so the first ratio is applied to the new view.
        updateSquare(landscapeMode);
        return view;
    }

}
