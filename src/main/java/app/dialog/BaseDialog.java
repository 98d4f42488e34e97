/*
 * Shows a generic confirm dialog with a title, a message, OK and cancel buttons and an optional
 * toggle row. Its content and its confirm action come from a DialogController chosen by an integer
 * mode. The factories put the mode in the fragment arguments and park any DialogData in
 * ArgumentCache under one key. onCreateView takes that data back out, passes mode and data to
 * DialogController.create and binds the controller to this dialog. OK goes to the controller's
 * onConfirm, cancel dismisses, and the extra row flips the delete icon's selected state. The
 * public setters touch views created in onCreateView, so they only work after it has run.
 */
package app.dialog;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import media.bassbooster.audioplayer.musicplayer.R;

import theme.Theme;
import base.BaseDetailDialog;
import binding.DialogController;
import model.DialogData;
import util.ArgumentCache;
import util.ColorUtil;

/**
 * 对话框
 */
public class BaseDialog extends BaseDetailDialog implements View.OnClickListener {
    private TextView titleView;

    private TextView messageView;

    private TextView okButton;

    private AppCompatImageView deleteIcon;

    private View extraLayout;

    private DialogController controller;

    private DialogData dialogData;

    private View rootView;

    /**
     * Puts only the mode into the arguments, under "mode"; this factory stores nothing in
     * ArgumentCache.
     */
    public static BaseDialog newInstance(int dialogId) {
        Bundle buddle = new Bundle();
        buddle.putInt("mode", dialogId);

        BaseDialog dialog = new BaseDialog();
        dialog.setArguments(buddle);

        return dialog;
    }

    /**
     * The DialogData is not placed in the Bundle but in ArgumentCache, under the key that
     * onCreateView reads back; a null data skips the put.
     */
    public static BaseDialog newInstanceWithData(int dialogId, DialogData data) {
        Bundle buddle = new Bundle();
        buddle.putInt("mode", dialogId);
        if (data != null) {
            ArgumentCache.put("BaseDialogBinding_DATA", data);
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setArguments(buddle);

        return dialog;
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        if ("dialogMessage".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getDialogTextColor());
            }
            else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getDialogTextColor()));
            }
            return true;
        }
        if ("dialogSelectBox".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedColorList(theme.getDialogTextColor(), theme.getThemeColor()));
            }
            return true;
        }
        return super.applyThemeTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_ok) {
            controller.onConfirm(this);
        }
        else if (id == R.id.dialog_button_cancel) {
            dismiss();
        }
        else if (id == R.id.dialog_commen_extra_layout) {
            // Flips the state exposed through getDeleteIcon; the row that receives this click is
            // hidden until setExtraVisible(true) is called.
            deleteIcon.setSelected(!deleteIcon.isSelected());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        rootView = inflater.inflate(R.layout.dialog_common, null);
        titleView = rootView.findViewById(R.id.dialog_title);
        messageView = rootView.findViewById(R.id.dialog_message);
        extraLayout = rootView.findViewById(R.id.dialog_commen_extra_layout);
        deleteIcon = rootView.findViewById(R.id.dialog_commen_delete_select);
        // The extra row starts hidden; setExtraVisible is the only member here that shows it
        // again.
        extraLayout.setVisibility(View.GONE);
        extraLayout.setOnClickListener(this);
        okButton = rootView.findViewById(R.id.dialog_button_ok);
        okButton.setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            int mode = bundle.getInt("mode");
            // Reads the data stored by newInstanceWithData or by onSaveInstanceState; it may be
            // null, and it goes to DialogController.create together with the mode.
            dialogData = (DialogData) ArgumentCache.get("BaseDialogBinding_DATA", true);
            controller = DialogController.create(mode, dialogData);
        }
        // With no arguments, or when create returns null, the dialog dismisses itself, but the
        // inflated view is still returned.
        if (controller != null) {
            controller.bind(this);
        }
        else {
            dismiss();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // unbind runs before super so the controller still sees this dialog's views.
        if (controller != null) {
            controller.unbind(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the data back under the same key so the recreated fragment's onCreateView can find
        // it again.
        if (dialogData != null) {
            ArgumentCache.put("BaseDialogBinding_DATA", dialogData);
        }
    }

    public Activity getHostActivity() {
        return activity;
    }

    public AppCompatImageView getDeleteIcon() {
        return deleteIcon;
    }

    /**
     * The resource-id overloads resolve text through the activity field, so the dialog must be
     * attached; every setter also needs the view fields set by onCreateView.
     */
    public void setMessage(int resId) {
        setMessage(activity.getString(resId));
    }

    public void setMessage(CharSequence title) {
        messageView.setText(title);
    }

    public void setOkText(int resId) {
        setOkText(activity.getString(resId));
    }

    public void setOkText(String okText) {
        okButton.setText(okText);
    }

    public void setExtraVisible(boolean visible) {
        extraLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(int resId) {
        setTitle(activity.getString(resId));
    }

    public void setTitle(String s) {
        titleView.setText(s);
    }
}
