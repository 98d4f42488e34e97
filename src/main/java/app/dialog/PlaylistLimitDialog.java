/*
 * Lets the user pick one playlist limit option from rows in a container, one of which takes a
 * typed number. onCreateView marks the row matching PlaylistLimit.getLimitType and fills the field
 * with any stored custom limit. Row clicks move the selection. OK stores the selected row index
 * through PlaylistLimit.setLimit and notifies PlayerManager. The keyboard is hidden whenever the
 * dialog is dismissed.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import media.bassbooster.audioplayer.musicplayer.R;

import theme.Theme;

import base.BaseDetailDialog;

import data.PlaylistLimit;

import player.PlayerManager;

import util.EditTextUtil;
import util.KeyboardUtil;
import util.MusicUtil;
import util.ToastUtils;

public class PlaylistLimitDialog extends BaseDetailDialog implements View.OnClickListener {

    private ViewGroup limitContainer;
    private EditText customEdit;

    public static PlaylistLimitDialog newInstance() {
        return new PlaylistLimitDialog();
    }

    /**
     * Returns the index of the first row whose first child is selected; with no row selected it
     * falls back to 4.
     */
    private int getSelectedLimitIndex() {
        for (int i = 0, count = limitContainer.getChildCount(); i < count; i++) {
            ViewGroup viewGroup = (ViewGroup) limitContainer.getChildAt(i);
            if (viewGroup.getChildAt(0).isSelected()) {
                return i;
            }
        }
        return 4;
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object skin, View view) {
        if ("dialogEditText".equals(skin)) {
            EditText editText = (EditText) view;
            EditTextUtil.applyColors(editText, theme.getTextColor(), theme.getThemeColor());
            editText.setHintTextColor(theme.isLightTheme() ? 0x4D000000 : 0x4DFFFFFF);
            return true;
        }
        return super.applyThemeTag(theme, skin, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Any click other than the two buttons comes from a row: only the clicked row's marker
            // becomes selected, and the dialog stays open.
            default:
                for (int i = 0; i < limitContainer.getChildCount(); i++) {
                    ViewGroup viewGroup = (ViewGroup) limitContainer.getChildAt(i);
                    viewGroup.getChildAt(0).setSelected(v == viewGroup);
                }
                return;
            case R.id.dialog_button_cancel:
                break;
            case R.id.dialog_button_ok:
                int selectedIndex = getSelectedLimitIndex();
                // the last option takes the number typed by the user
                if (selectedIndex != 7) {
                    // Preset rows store -1 as the custom value.
                    PlaylistLimit.setLimit(selectedIndex, -1);
                } else {
                    // Text that does not parse gives -1, and that or any value of zero or less is
                    // refused with a toast while the dialog stays open. For example, "25" stores
                    // index 7 with 25.
                    int customLimit = MusicUtil.parseInt(EditTextUtil.getText(customEdit, true), -1);
                    if (customLimit <= 0) {
                        ToastUtils.show(activity, R.string.input_error);
                        return;
                    } else {
                        PlaylistLimit.setLimit(selectedIndex, customLimit);
                    }
                }
                PlayerManager.getInstance().notifyDataChanged();
                break;
        }
        // Reached both by cancel and by a successful OK.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_playlist_limit, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        limitContainer = (ViewGroup) view.findViewById(R.id.playlist_limit_container);
        final int currentLimit = PlaylistLimit.getLimitType();
        for (int i = 0, count = limitContainer.getChildCount(); i < count; i++) {
            ViewGroup viewGroup = (ViewGroup) limitContainer.getChildAt(i);
            viewGroup.getChildAt(0).setSelected(i == currentLimit);
            viewGroup.setOnClickListener(this);
        }
        customEdit = (EditText) view.findViewById(R.id.playlist_limit_edittext);
        // Focusing the field selects its row: the field's parent goes to onClick's default branch,
        // which compares it with each row.
        customEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onClick((View) customEdit.getParent());
                }
            }
        });
        int customLimit = PlaylistLimit.getCustomLimit();
        // A stored custom limit of zero or less leaves the field empty.
        if (customLimit > 0) {
            customEdit.setText(String.valueOf(customLimit));
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides any keyboard the custom field opened, whichever button closed the dialog.
        KeyboardUtil.hideKeyboard(customEdit, activity);
    }
}
