/*
 * Settings screen made of ten SettingItem objects, created in a fixed order and driven by the
 * activity: resume, restart, destroy, theme changes and events are forwarded to each item. Request
 * code 11 is handled as the Bluetooth permission request. When all BLUETOOTH_PERMISSIONS are held
 * after a grant or a return with that code, the items receive a PermissionGrantedEvent. The scroll
 * position is saved as a fraction and restored after layout.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.permission.PermissionSettingsDialog;
import com.lb.library.permission.PermissionUtils;

import settings.SettingItem;
import settings.BluetoothSettingItem;
import settings.PlaybackSettingItem;
import settings.EqualizerSettingItem;
import settings.ThemeSettingItem;
import settings.LanguageSettingItem;
import settings.ScanSettingItem;
import settings.LockSettingItem;
import settings.FeedbackSettingItem;
import settings.UpdateSettingItem;
import settings.ShareSettingItem;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import util.StatusBarUtil;

import event.PermissionGrantedEvent;

import theme.Theme;
import app.music.helper.DialogBuilders;
import commondialog.DialogFactory;

public class ActivitySetting extends BaseActivity {
    private ScrollView scrollView;
    /**
     * Filled in initView. The order here is the order in which items receive every forwarded call.
     */
    private final List<SettingItem> settingItems = new ArrayList();

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // A denial for code 11 shows PermissionSettingsDialog with the ask-again message and the
        // same request code, which onActivityResult also checks.
        if (requestCode == 11) {
            DialogFactory.DialogConfig config = DialogBuilders.createConfig(this);
            config.message = getString(R.string.permission_bluetooth_connect_ask_again);
            new PermissionSettingsDialog.Builder(this).setDialogConfig(config).setRequestCode(requestCode).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        if (requestCode == 11) {
            // A partial grant is not enough. Unless all BLUETOOTH_PERMISSIONS are held, the denied
            // path runs instead.
            if (PermissionUtils.hasPermissions(this, BluetoothSettingItem.BLUETOOTH_PERMISSIONS)) {
                // onEvent is called directly, so the event reaches every item at once on this
                // thread.
                onEvent(new PermissionGrantedEvent());
            } else {
                onPermissionsDenied(requestCode, list);
            }
        }
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(view1 -> onNavigationClick(view1));
        // Cleared first so the items are not added twice if initView runs again.
        settingItems.clear();
        settingItems.add(new BluetoothSettingItem(this));
        settingItems.add(new PlaybackSettingItem(this));
        settingItems.add(new EqualizerSettingItem(this));
        settingItems.add(new ThemeSettingItem(this));
        settingItems.add(new LanguageSettingItem(this));
        settingItems.add(new ScanSettingItem(this));
        settingItems.add(new LockSettingItem(this));
        settingItems.add(new FeedbackSettingItem(this));
        settingItems.add(new UpdateSettingItem(this));
        settingItems.add(new ShareSettingItem(this));
        scrollView = (ScrollView) findViewById(R.id.setting_scroll_view);
        // Restores only after recreation, and the scroll is posted so the heights are measured
        // first. Example: a saved 0.55 with 2000 of content and a view height of 800 scrolls to
        // 2000 * 0.55 - 800 = 300.
        if (bundle != null) {
            final float scrollPercent = bundle.getFloat("scrollPercent", 0.0f);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    int height = scrollView.getHeight();
                    scrollView.scrollTo(0, (int) ((((float) scrollView.getChildAt(0).getHeight())
                            * scrollPercent) - ((float) height)));
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onEvent(Object obj) {
        super.onEvent(obj);
        for (SettingItem item : settingItems) {
            item.onEvent(obj);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Re-checks on return with code 11 and acts only when all permissions are now held.
        // Nothing is shown otherwise.
        if (requestCode == 11) {
            if (PermissionUtils.hasPermissions(this, BluetoothSettingItem.BLUETOOTH_PERMISSIONS)) {
                onEvent(new PermissionGrantedEvent());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each item is told of the destroy after the base class has handled it.
        for (SettingItem item : settingItems) {
            item.onDestroy();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (SettingItem item : settingItems) {
            item.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (SettingItem item : settingItems) {
            item.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (scrollView != null) {
            int scrollY = scrollView.getScrollY();
            int height = scrollView.getHeight();
            int contentHeight = scrollView.getChildAt(0).getHeight();
            // The saved fraction is the bottom edge of the visible area: scrollY 300 with height
            // 800 in 2000 of content stores 0.55. A content height of zero skips saving, which
            // avoids a division by zero, and the restore then uses the default 0.
            if (contentHeight > 0) {
                bundle.putFloat("scrollPercent", ((float) (scrollY + height)) / ((float) contentHeight));
            }
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        for (SettingItem item : settingItems) {
            // Each item restyles itself after the base theme pass.
            item.applySkin(theme);
        }
    }
}
