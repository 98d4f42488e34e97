/*
 * Side menu whose items each open an activity or a dialog, with labels showing the sleep timer
 * state, the play mode and the enabled equalizer preset. onViewCreated sizes the top image,
 * registers with SleepTimerManager and AppEventBus, and fills each label once. onDestroyView
 * undoes both registrations. Later changes arrive through updateSleepTime, onPlayModeChanged,
 * onEvent and onEqualizerChanged. The gift wall, stop-ads entry and gift animation are hidden at
 * creation.
 */
package app.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisario.appwall.AppWallSidebarAnimLayout;
import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivitySetting;
import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.slidingmenu.SlidingMenu;
import com.lb.library.AndroidUtil;

import media.bassbooster.audioplayer.musicplayer.R;

import player.DurationFormatter;
import player.PlayerManager;
import app.music.player.SleepTimerManager;

import util.DeviceUtil;
import util.ScreenUtil;
import util.ViewUtils;

import app.music.helper.AppStoreUtil;
import app.music.helper.DialogUtil;
import app.music.helper.MusicPreference;
import bus.Subscribe;
import com.prisario.music.activity.base.BaseFragment;
import gift.GiftManager;
import app.AppExiter;
import playmode.PlayModeIcons;
import playmode.MusicList;
import equalizer.EqualizerManager;
import equalizer.EqualizerState;
import effect.EqualizerEvent;
import event.HiddenFoldersEvent;
import bus.AppEventBus;

public class SideMenuFragment extends BaseFragment implements View.OnClickListener, SleepTimerManager.SleepTimerListener, SlidingMenu.OnSidebarOpenListener {
    private TextView sleepTimeText;
    private TextView equalizerText;
    private ImageView playModeImage;
    private TextView playModeText;
    private AppWallSidebarAnimLayout giftAnimLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater layoutInflater, Bundle bundle) {
        giftAnimLayout = view.findViewById(R.id.slidingmenu_gift_anim);
        View topIcon = view.findViewById(R.id.more_top_icon);
        // Width -1 is MATCH_PARENT and height is 40% of the screen height, so a 2000-pixel screen
        // gives 800. The view is pinned to the parent's top.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(-1, (int) (ScreenUtil.getScreenHeight(activity) * 0.4f));
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        topIcon.setLayoutParams(layoutParams);
        if (DeviceUtil.isTranslucentStatusSupported()) {
            // Only the top padding changes, to the status bar height, so the image content starts
            // below the bar. The other paddings are kept.
            topIcon.setPadding(topIcon.getPaddingLeft(), ScreenUtil.getStatusBarHeight(activity), topIcon.getPaddingRight(), topIcon.getPaddingBottom());
        }
        sleepTimeText = view.findViewById(R.id.menu_sleep_time);
        equalizerText = view.findViewById(R.id.menu_equalizer_text);
        playModeImage = view.findViewById(R.id.menu_play_mode_image);
        playModeText = view.findViewById(R.id.menu_play_mode_text);

        view.findViewById(R.id.menu_equalizer).setOnClickListener(this);
        view.findViewById(R.id.menu_skin).setOnClickListener(this);
        view.findViewById(R.id.menu_play_mode).setOnClickListener(this);
        view.findViewById(R.id.menu_widget).setOnClickListener(this);
        view.findViewById(R.id.menu_sleep).setOnClickListener(this);
        view.findViewById(R.id.menu_scan).setOnClickListener(this);
        view.findViewById(R.id.menu_drive_mode).setOnClickListener(this);
        view.findViewById(R.id.menu_setting).setOnClickListener(this);
        view.findViewById(R.id.menu_exit).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_hidden_folders).setOnClickListener(this);

        // Registered before the first label update, and removed again in onDestroyView.
        SleepTimerManager.getInstance().addListener(this);
        updateSleepTime(SleepTimerManager.getInstance().getTimerType(), SleepTimerManager.getInstance().getRemainingTime());
        onPlayModeChanged();


        ((MainActivity) activity).onSidebarCreated();
        view.findViewById(R.id.slidingmenu_giftwall).setVisibility(View.GONE);
        view.findViewById(R.id.menu_stop_ads).setVisibility(View.GONE);
        giftAnimLayout.setVisibility(View.GONE);
        // The preference defaults to true. It goes through onEvent so it uses the same path as a
        // later HiddenFoldersEvent.
        boolean z = MusicPreference.getInstance().getBoolean("show_hidden_folders", true);
        onEvent(new HiddenFoldersEvent(z));

        // Registering makes the @Subscribe method onEqualizerChanged reachable from the bus. It is
        // paired with unregister in onDestroyView.
        AppEventBus.getInstance().register(this);
        // This is the same fixed flag set the EqualizerEvent branch of onEvent uses. The label
        // changes only if these flags report a preset or enabled change.
        onEqualizerChanged(new EqualizerState.EqualizerStateFlags(true, false, false, true));
    }


    /**
     * TYPE_RUNNING shows the remaining millis as a duration. TYPE_WAITING shows the after-timer
     * action: stop when the preference is 0, exit otherwise. TYPE_NONE clears the text. Any other
     * type leaves the text as it is.
     */
    @Override
    public void updateSleepTime(int type, long millis) {
        switch (type) {
            case SleepTimerManager.TYPE_WAITING:
                sleepTimeText.setText(MusicPreference.getInstance().getAfterTimerOperation() == 0 ? R.string.sleep_end_stop : R.string.sleep_end_exit);
                break;
            case SleepTimerManager.TYPE_NONE:
                sleepTimeText.setText("");
                break;
            case SleepTimerManager.TYPE_RUNNING:
                sleepTimeText.setText(DurationFormatter.formatDuration(millis));
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(Object message) {
        super.onEvent(message);
        if (message instanceof HiddenFoldersEvent) {
            // When rootView is null, the event is dropped and the entry keeps its current
            // visibility.
            if (rootView != null) {
                ViewUtils.setHidden(rootView.findViewById(R.id.slidingmenu_hidden_folders), !((HiddenFoldersEvent) message).isShown());
            }
        } else if (message instanceof EqualizerEvent) {
            onEqualizerChanged(new EqualizerState.EqualizerStateFlags(true, false, false, true));
        }
    }

    @Override
    public void onPlayModeChanged() {
        // The icon and the name are both derived from the same current play mode.
        MusicList<Music> queue = PlayerManager.getInstance().getPlayMode();
        playModeImage.setImageResource(PlayModeIcons.getIconRes(queue));
        playModeText.setText(PlayModeIcons.getModeName(null, queue));
    }

    @Override
    public void onClick(View v) {
        // Each id maps to one destination. Exit asks for confirmation first, and hidden folders
        // runs through DialogUtil.runWithCheck before opening.
        switch (v.getId()) {
            case R.id.menu_equalizer:
                AndroidUtil.start(activity, ActivityEqualizer.class);
                break;
            case R.id.menu_skin:
                AndroidUtil.start(activity, ActivityTheme.class);
                break;
            case R.id.menu_play_mode:
                // This only switches the player to the next mode. The label is redrawn through
                // onPlayModeChanged.
                PlayerManager.getInstance().setPlayMode(PlayModeIcons.getNextMode());
                break;
            case R.id.menu_widget:
                AndroidUtil.start(activity, ActivityWidget.class);
                break;
            case R.id.menu_scan:
                AndroidUtil.start(activity, ScanMusicActivity.class);
                break;
            case R.id.menu_sleep:
                AndroidUtil.start(activity, ActivitySleep.class);
                break;
            case R.id.menu_drive_mode:
                ActivityDriveMode.startDriveMode(activity);
                break;
            case R.id.menu_setting:
                AndroidUtil.start(activity, ActivitySetting.class);
                break;
            case R.id.menu_exit:
                DialogUtil.showExitConfirm(activity, new Runnable() {
                    @Override
                    public void run() {
                        // Runs only once the exit confirmation has been accepted.
                        new AppExiter().exit();
                    }
                });
                break;
            case R.id.slidingmenu_hidden_folders:
                DialogUtil.runWithCheck(activity, true, new Runnable() {
                    @Override
                    public void run() {
                        ActivityHiddenFolders.open(activity);
                    }
                });
                break;
            case R.id.menu_stop_ads:
                AppStoreUtil.openMarket(activity, ((BaseActivity) activity).getString(R.string.charge_package_name));
                break;
            case R.id.slidingmenu_giftwall:
                GiftManager.getInstance().showGiftWall(getContext());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Both registrations are removed before the base class tears the view down, so timer and
        // bus callbacks stop reaching views of this fragment.
        AppEventBus.getInstance().unregister(this);
        SleepTimerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEqualizerChanged(EqualizerState.EqualizerStateFlags stateFlags) {
        // Other flag changes leave the text as it is. When the equalizer is enabled the text shows
        // the current effect's name, and when it is disabled the text is cleared.
        if (stateFlags.isPresetChanged() || stateFlags.isEnabledChanged()) {
            if (EqualizerManager.getInstance().isEnabled()) {
                EqualizerState equalizerState = EqualizerManager.getInstance().getState();
                equalizerText.setText(equalizerState.getEffect().getName());
            } else {
                equalizerText.setText("");
            }
        }
    }

    @Override
    public void onSidebarOpened() {
        // The layout may still be null if the sidebar opens before onViewCreated has run.
        if (giftAnimLayout != null)
            giftAnimLayout.playAnimation();
    }
}
