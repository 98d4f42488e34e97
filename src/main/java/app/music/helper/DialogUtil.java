package app.music.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.dialog.SimultaneousTipDialog;
import app.guide.GuideFragment;

import commondialog.DialogFactory;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * The prompts screens show on their own: the exit confirmation, the first-run guide, the
 * simultaneous playback tip, and the slot for a full-screen ad that screens offer when they open,
 * when they come back to the front and before some actions. No ad network is built into the app,
 * so that slot never shows anything and actions behind it run at once.
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    /**
     * Asks whether to leave the app, and runs onExit when the user confirms.
     */
    public static void showExitConfirm(Activity activity, final Runnable onExit) {
        DialogFactory.DialogConfig config = DialogBuilders.createConfig(activity);
        config.title = activity.getString(R.string.exit);
        config.message = activity.getString(R.string.exit_message);
        config.positiveText = activity.getString(R.string.exit);
        config.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onExit.run();
            }
        };
        DialogFactory.show(activity, config);
    }

    /**
     * Lays the first-run guide (GuideFragment) over the screen, once: after it was shown it comes
     * again only when force is true.
     */
    public static void showGuide(FragmentActivity activity, boolean force) {
        if (!force && !MusicPreference.getInstance().isGide()) {
            return;
        }
        MusicPreference.getInstance().setGide(false);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, GuideFragment.newInstance(), GuideFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Shows the tip on simultaneous playback, which tells how the sound settings meet other apps'
     * audio; false shows it only while no other copy of it is up.
     */
    public static void show(FragmentActivity activity, boolean force) {
        String tag = SimultaneousTipDialog.class.getSimpleName();
        if (force || activity.getSupportFragmentManager().findFragmentByTag(tag) == null) {
            SimultaneousTipDialog.newInstance().show(activity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * The ad slot of a screen that has just opened; fromList tells whether it was opened from a
     * list. Nothing is due, so nothing is shown.
     */
    public static void showIfNeeded(Activity activity, boolean fromList) {
    }

    /**
     * The drive warning of the main screen coming back to the front. The warning itself
     * (ActivityDriveRemind) leads into drive mode while MusicPreference.isDriveWarning holds; the
     * app knows no sign that the user is driving now, so nothing is shown here.
     */
    public static void showDriveWarningIfNeeded(Activity activity) {
    }

    /**
     * Runs action behind the ad slot. Nothing is due, so action runs at once.
     */
    public static void runWithCheck(Activity activity, boolean fromList, Runnable action) {
        action.run();
    }

    /**
     * Looks at an intent that opened a screen for a request aimed at the ad slot. The app sends
     * none, so there is nothing to handle.
     */
    public static void handleIntent(Intent intent) {
    }
}
