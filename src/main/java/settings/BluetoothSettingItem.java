/*
 * Builds the Bluetooth section with two switches stored in MusicPreference. Auto-play is tied to
 * the Bluetooth connect permission on Android 12 and later; auto-pause is not. Turning auto-play
 * on without the permission puts the switch back off and starts a permission request. A later
 * PermissionGrantedEvent delivered to onEvent turns the switch on.
 */
package settings;

import android.Manifest;
import android.os.Build;

import androidx.appcompat.widget.SwitchCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionUtils;

import app.music.helper.DialogBuilders;
import app.music.helper.MusicPreference;

import event.PermissionGrantedEvent;

import commondialog.DialogFactory;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Bluetooth: start playing when a headset connects, pause when it disconnects. Since Android 12
 * telling Bluetooth headsets apart needs the connect permission, which is asked for (request code
 * 11) when auto-play is turned on; the switch turns on once it is granted.
 */
public class BluetoothSettingItem extends SettingItem {
    /**
     * Empty below Android 12, so no runtime permission is named for those versions.
     */
    public static final String[] BLUETOOTH_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new String[]{Manifest.permission.BLUETOOTH_CONNECT} : new String[0];
    private static final int REQUEST_BLUETOOTH = 11;
    private static final String KEY_AUTO_START = "preference_bluetooth_auto_start";
    private static final String KEY_AUTO_STOP = "preference_bluetooth_auto_stop";

    private final SwitchCompat autoStartSwitch;

    public BluetoothSettingItem(BaseActivity activity) {
        super(activity, R.string.setting_bluetooth);
        boolean permitted = PermissionUtils.hasPermissions(activity, BLUETOOTH_PERMISSIONS);
        // The switch starts on only when the permission is held and the stored value is on. A
        // revoked permission therefore shows the switch off without changing the stored value.
        autoStartSwitch = addSwitch(R.string.setting_bluetooth_auto_play,
                permitted && MusicPreference.getInstance().isBluetoothAutoStart(), (button, checked) -> {
                    if (checked && !PermissionUtils.hasPermissions(activity, BLUETOOTH_PERMISSIONS)) {
                        button.setChecked(false);
                        requestPermission();
                        // Returning here leaves the stored value unwritten until the permission is
                        // granted.
                        return;
                    }
                    MusicPreference.getInstance().putBoolean(KEY_AUTO_START, checked);
                });
        addSwitch(R.string.setting_bluetooth_auto_pause, MusicPreference.getInstance().isBluetoothAutoStop(),
                (button, checked) -> MusicPreference.getInstance().putBoolean(KEY_AUTO_STOP, checked));
    }

    private void requestPermission() {
        // The request dialog gets a title and a message explaining why the connect permission is
        // wanted.
        DialogFactory.DialogConfig config = DialogBuilders.createConfig(activity);
        config.title = activity.getString(R.string.permission_title);
        config.message = activity.getString(R.string.permission_bluetooth_connect_ask);
        PermissionUtils.requestPermissions(new PermissionRequest.Builder(activity, REQUEST_BLUETOOTH, BLUETOOTH_PERMISSIONS)
                .setDialogConfig(config).build());
    }

    @Override
    public void onEvent(Object event) {
        // Any PermissionGrantedEvent delivered here checks the auto-play switch.
        if (event instanceof PermissionGrantedEvent) {
            autoStartSwitch.setChecked(true);
        }
    }
}
