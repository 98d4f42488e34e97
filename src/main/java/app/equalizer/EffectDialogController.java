/*
 * Builds three dialogs for equalizer effects: one saves the current effect under a new name, one
 * picks a reverb from a string array, and one offers rename or delete for a single effect. Each
 * dialog is assembled as a config object from DialogBuilders and shown through DialogFactory or
 * ListDialogFactory. Its click handlers then write to EffectRepository and EqualizerManager and
 * report results through the optional EffectListener. The rename and delete paths also call the
 * ChangeListener when one is set. The Activity given to the constructor supplies strings,
 * inflation, toasts and keyboard handling for every dialog.
 */
package app.equalizer;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.prisario.music.entity.Effect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.music.helper.DialogBuilders;
import app.theme.TagThemeApplier;
import commondialog.DialogFactory;
import commondialog.DialogHelper;
import commondialog.ListDialogFactory;
import theme.ThemeManager;
import media.bassbooster.audioplayer.musicplayer.R;
import effectdb.EffectRepository;
import equalizer.EqualizerManager;
import util.EditTextUtil;
import util.KeyboardUtil;
import util.MusicUtil;
import util.ToastUtils;

public class EffectDialogController {
    private Activity activity;
    /**
     * Receives save, delete and reverb results; it may be null, and every call site checks for
     * that before calling it.
     */
    private EffectListener listener;
    /**
     * Notified after a successful rename or delete; checked for null before each use.
     */
    private ChangeListener changeListener;

    public EffectDialogController(Activity activity) {
        this.activity = activity;
    }

    private void showMessage(int messageResId) {
        ToastUtils.show(activity, messageResId);
    }

    /**
     * Shows a save dialog that stores the equalizer's current effect under a name the user types,
     * capped at 50 characters. OK inserts the effect into the repository, and Cancel only closes
     * the dialog.
     */
    public void showAddEffectDialog() {
        // Captured once when the dialog opens, so the OK handler renames and inserts this same
        // object.
        Effect current = EqualizerManager.getInstance().getCurrentEffect();
        EditText editText = (EditText) activity.getLayoutInflater().inflate(R.layout.layout_edittext, null);
        ThemeManager.getInstance().applyTag(editText, TagThemeApplier.instance, "TAG_DIALOG_EDIT_TEXT");

        List<Effect> effects = EffectRepository.getEffects();
        List<String> effectNames = new ArrayList<>(effects.size());
        for (Effect effect : effects) {
            effectNames.add(effect.getName());
        }
        // The trailing space separates the user-defined label from the counter in every candidate
        // name.
        String baseName = activity.getString(R.string.video_equize_effect_user_defined) + " ";
        int index = 1;
        // Finds the first free default name: if names ending in " 1" and " 2" already exist, the
        // loop stops at 3 and proposes the label followed by " 3".
        while (effectNames.contains(baseName + index)) {
            index++;
        }
        editText.setText(baseName + index);
        // Selecting all lets the first keystroke replace the proposed name.
        Selection.selectAll(editText.getText());

        KeyboardUtil.showKeyboard(editText, activity);
        EditTextUtil.setMaxLength(editText, 50);

        final DialogFactory.DialogConfig config = DialogBuilders.createConfig(activity);
        config.title = activity.getString(R.string.video_dlg_save);
        config.contentView = editText;
        config.softInputMode = 37;

        DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = EditTextUtil.getText(editText, false);
                // Empty input returns before any dismiss call and only shows an error toast.
                if (MusicUtil.isEmpty(newName)) {
                    showMessage(R.string.video_equize_edit_input_error);
                    return;
                }
                // The name is set before the insert so the repository stores it. A false result
                // from insertEffect is treated as a name clash, and the old name is put back so
                // the in-memory effect stays unchanged.
                String oldName = current.getName();
                current.setName(newName);
                if (EffectRepository.insertEffect(current)) {
                    dialog.dismiss();
                    current.setName(newName);
                    // The renamed object is made current before the listener is called, so the
                    // name the listener reads back from EqualizerManager is taken after the
                    // change.
                    EqualizerManager.getInstance().setCurrentEffect(current, true);
                    if (listener != null) {
                        listener.onEffectUpdated(EqualizerManager.getInstance().getCurrentEffect().getName(), current.getId());
                    }
                    showMessage(R.string.video_equize_save_success);
                } else {
                    current.setName(oldName);
                    showMessage(R.string.name_exist);
                }
            }
        };

        DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes through DialogHelper with the same config object that
                // DialogFactory.show received.
                DialogHelper.dismiss(activity, config);
            }
        };

        // The button labels are upper-cased here but not in the rename dialog.
        config.positiveText = activity.getString(R.string.ok).toUpperCase();
        config.positiveListener = okClick;
        config.negativeText = activity.getString(R.string.cancel).toUpperCase();
        config.negativeListener = cancelClick;
        // The keyboard opened before show is hidden on every dismissal, whether it comes from OK,
        // Cancel or any other route.
        config.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtil.hideKeyboard(editText, activity);
            }
        };

        DialogFactory.show(activity, config);
    }

    /**
     * Callbacks into the host screen; onEffectRemoved receives the effect that becomes current
     * after a delete, not the deleted one.
     */
    public interface EffectListener {
        void onEffectUpdated(String name, int id);

        void onEffectRemoved(Effect effect);

        void onReverbSelected(int reverb);
    }

    public interface ChangeListener {
        void onChanged();
    }

    public void setListener(EffectListener listener) {
        this.listener = listener;
    }

    /**
     * Lists the reverb presets from a string array, with EqualizerManager's current reverb value
     * as the checked row, so reverb values serve directly as positions in that array. A tap
     * dismisses the list first, then stores the position with setReverb and passes it to the
     * listener.
     */
    public void showReverbDialog() {
        List<String> reverbs = Arrays.asList(activity.getResources().getStringArray(R.array.video_equize_reverb));

        final ListDialogFactory.ListDialogConfig config = DialogBuilders.createListDialogConfig(activity);
        config.items = reverbs;
        config.title = activity.getString(R.string.video_equize_reverb_msg);
        config.checkedIndex = EqualizerManager.getInstance().getReverb();
        config.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogHelper.dismiss(activity, config);
                EqualizerManager.getInstance().setReverb(position, true);
                if (listener != null) {
                    listener.onReverbSelected(position);
                }
            }
        };

        ListDialogFactory.show(activity, config);
    }

    /**
     * Row 0 is always rename, and row 1 (delete) is added only when isUserDefined is true, so
     * position 1 can be reached only for user-defined effects.
     */
    public void showEffectMenu(final Effect effect, boolean isUserDefined) {
        List<String> menuItems = new ArrayList<>(2);
        menuItems.add(activity.getString(R.string.video_equize_edit_rename));
        if (isUserDefined) {
            menuItems.add(activity.getString(R.string.video_equalizer_edit_delete));
        }

        final ListDialogFactory.ListDialogConfig config = DialogBuilders.createListDialogConfig(activity);
        config.items = menuItems;
        config.title = activity.getString(R.string.video_equize_edit);

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogHelper.dismiss(activity, config);
                if (position == 0) {
                    showRenameDialog(effect);
                } else if (position == 1) {
                    EffectRepository.deleteEffect(effect);
                    showMessage(R.string.video_equalizer_edit_delete_success);
                    
                    // When the deleted effect was the current one, the effect with id 1 is loaded
                    // and made current, and the listener is told about that replacement. Deleting
                    // any other effect leaves the current effect as it was.
                    if (EqualizerManager.getInstance().getCurrentEffect().getId() == effect.getId()) {
                        Effect effectToUse = EffectRepository.getEffect(1);
                        EqualizerManager.getInstance().setCurrentEffect(effectToUse, true);
                        if (listener != null) {
                            listener.onEffectUpdated(effectToUse.getName(), effectToUse.getId());
                            listener.onEffectRemoved(effectToUse);
                        }
                    }
                    if (changeListener != null) {
                        changeListener.onChanged();
                    }
                }
            }
        };

        ThemeManager.getInstance().getCurrentTheme();
        config.itemClickListener = itemClickListener;
        ListDialogFactory.show(activity, config);
    }

    /**
     * Follows the same input flow as the add dialog, but the field is prefilled with the effect's
     * own name and the result is saved through updateEffect. A false result restores the old name
     * and shows the name-exists toast.
     */
    protected void showRenameDialog(Effect effect) {
        EditText editText = (EditText) activity.getLayoutInflater().inflate(R.layout.layout_edittext, null);
        ThemeManager.getInstance().applyTag(editText, TagThemeApplier.instance, "TAG_DIALOG_EDIT_TEXT");
        editText.setText(effect.getName());
        editText.selectAll();

        KeyboardUtil.showKeyboard(editText, activity);
        EditTextUtil.setMaxLength(editText, 50);

        final DialogFactory.DialogConfig renameConfig = DialogBuilders.createConfig(activity);
        renameConfig.title = activity.getString(R.string.video_equize_edit_rename);
        renameConfig.contentView = editText;
        renameConfig.softInputMode = 37;
        renameConfig.positiveText = activity.getString(R.string.ok);
        renameConfig.negativeText = activity.getString(R.string.cancel);

        DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = EditTextUtil.getText(editText, false);
                if (MusicUtil.isEmpty(newName)) {
                    showMessage(R.string.video_equize_edit_input_error);
                    return;
                }
                String oldName = effect.getName();
                effect.setName(newName);
                if (EffectRepository.updateEffect(effect)) {
                    dialog.dismiss();
                    // Matched by id, since the current effect need not be the same object as the
                    // one being renamed; its name is then set in place.
                    if (EqualizerManager.getInstance().getCurrentEffect().getId() == effect.getId()) {
                        EqualizerManager.getInstance().getCurrentEffect().setName(newName);
                        if (listener != null) {
                            listener.onEffectUpdated(EqualizerManager.getInstance().getCurrentEffect().getName(), effect.getId());
                        }
                    }
                    showMessage(R.string.video_equize_edit_rename_success);
                    if (changeListener != null) {
                        changeListener.onChanged();
                    }
                } else {
                    effect.setName(oldName);
                    showMessage(R.string.name_exist);
                }
            }
        };

        DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel dismisses the dialog directly, while the add dialog goes through
                // DialogHelper.
                dialog.dismiss();
            }
        };

        renameConfig.positiveListener = okClick;
        renameConfig.negativeListener = cancelClick;
        renameConfig.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtil.hideKeyboard(editText, activity);
            }
        };

        DialogFactory.show(activity, renameConfig);
    }
}
