package equalizer;

import android.app.Activity;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.entity.Effect;

import java.util.ArrayList;
import java.util.List;

import app.equalizer.EffectDialogController;
import app.music.helper.DialogBuilders;
import bus.AppEventBus;
import commondialog.DialogFactory;
import commondialog.DialogHelper;
import commondialog.ListDialogFactory;
import effectdb.EffectRepository;
import media.bassbooster.audioplayer.musicplayer.R;

/**
 * The dialogs of the equalizer screen: choosing, saving and editing presets, the reverb and the
 * help text.
 */
public class EqualizerPresenter implements EffectDialogController.EffectListener {
    private final ActivityEqualizer activity;
    private final EffectDialogController dialogs;

    public EqualizerPresenter(ActivityEqualizer activity) {
        this.activity = activity;
        this.dialogs = new EffectDialogController(activity);
        dialogs.setListener(this);
    }

    /** Lets the user pick the preset to use. */
    public void showEffects() {
        showEffectList(activity, activity.getString(R.string.equalizer_sound_effect), effect ->
                EqualizerManager.getInstance().setCurrentEffect(effect, true));
    }

    /** Rename (and for the user's own presets delete) the current preset. */
    public void editEffect() {
        Effect stored = EffectRepository.getEffect(EqualizerManager.getInstance().getCurrentEffect().getId());
        if (stored != null) {
            dialogs.showEffectMenu(stored, stored.getId() > EffectRepository.LAST_BUILT_IN_ID);
        }
    }

    /** Saves the current band levels as a new named preset. */
    public void saveEffect() {
        dialogs.showAddEffectDialog();
    }

    public void selectReverb() {
        dialogs.showReverbDialog();
    }

    public void showHelp() {
        DialogFactory.DialogConfig config = DialogBuilders.createConfig(activity);
        config.title = activity.getString(R.string.help);
        config.message = activity.getString(R.string.equalizer_help_message);
        config.positiveText = activity.getString(R.string.ok);
        config.positiveListener = (dialog, which) -> dialog.dismiss();
        DialogFactory.show(activity, config);
    }

    /**
     * Lists all presets to manage: picking one offers rename (and delete for the user's own).
     * {@code onChanged} runs after a preset was renamed or deleted.
     */
    public static void showTypeDialog(Activity activity, Runnable onChanged) {
        EffectDialogController controller = new EffectDialogController(activity);
        controller.setListener(new EffectDialogController.EffectListener() {
            @Override
            public void onEffectUpdated(String name, int id) {
                announceEffectChange();
                onChanged.run();
            }

            @Override
            public void onEffectRemoved(Effect effect) {
                onChanged.run();
            }

            @Override
            public void onReverbSelected(int reverb) {
                // The preset list offers no reverb choice.
            }
        });
        showEffectList(activity, activity.getString(R.string.video_equize_edit), effect ->
                controller.showEffectMenu(effect, effect.getId() > EffectRepository.LAST_BUILT_IN_ID));
    }

    @Override
    public void onEffectUpdated(String name, int id) {
        announceEffectChange();
    }

    @Override
    public void onEffectRemoved(Effect effect) {
        // The replacement preset was already made current, which the screen hears about.
        announceEffectChange();
    }

    @Override
    public void onReverbSelected(int reverb) {
        activity.setReverbText(reverb);
    }

    /** A rename changes the current preset's name in place, so the screen is told. */
    private static void announceEffectChange() {
        AppEventBus.getInstance().post(new EqualizerState.EqualizerStateFlags(false, false, false, true));
    }

    private interface EffectChoice {
        void onChosen(Effect effect);
    }

    private static void showEffectList(Activity activity, String title, EffectChoice choice) {
        List<Effect> effects = EffectRepository.getEffects();
        List<String> names = new ArrayList<>(effects.size());
        int current = EqualizerManager.getInstance().getCurrentEffect().getId();
        int checked = -1;
        for (int i = 0; i < effects.size(); i++) {
            names.add(effects.get(i).getName());
            if (effects.get(i).getId() == current) {
                checked = i;
            }
        }
        ListDialogFactory.ListDialogConfig config = DialogBuilders.createListDialogConfig(activity);
        config.title = title;
        config.items = names;
        config.checkedIndex = checked;
        config.itemClickListener = (parent, view, position, id) -> {
            DialogHelper.dismiss(activity, config);
            choice.onChosen(effects.get(position));
        };
        ListDialogFactory.show(activity, config);
    }
}
