/*
 * Every icon's selected state is derived only from PlayerSettings inside refreshState.
 * refreshState runs once after setup, after a lock setup returns OK, and after any click branch
 * that changed a setting. Choosing a lock style that has no stored password opens lock setup with
 * request 2002 instead of switching, so the switch depends on that screen. onStart asks for
 * verification with request 2001 whenever LockSession requires it. A verification that does not
 * return OK ends this screen after setting a result code for the caller.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import media.bassbooster.audioplayer.musicplayer.R;
import lock.LockSession;
import settings.PlayerSettings;

import theme.ThemeHelper;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.AndroidUtil;
import util.StatusBarUtil;

/**
 * Security settings: lock style (pattern or number), lock timing, security question and password.
 * Each toggle writes to PlayerSettings and then redraws the icons.
 */
public class SettingActivity extends VideoBaseActivity implements View.OnClickListener {

    private ImageView patternStyleIcon;
    private ImageView numberStyleIcon;
    private ImageView lockImmediatelyIcon;
    private ImageView lockLaterIcon;

    /**
     * Launched for a result, so the caller sees the code set here when verification fails.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The two style icons are always opposite, and so are the two timing icons. Lock mode 1
     * selects "later"; any other value selects "immediately".
     */
    private void refreshState() {
        if (PlayerSettings.getInstance().isPatternLock()) {
            numberStyleIcon.setSelected(false);
            patternStyleIcon.setSelected(true);
        } else {
            numberStyleIcon.setSelected(true);
            patternStyleIcon.setSelected(false);
        }
        if (PlayerSettings.getInstance().getLockMode() == 1) {
            lockLaterIcon.setSelected(true);
            lockImmediatelyIcon.setSelected(false);
        } else {
            lockLaterIcon.setSelected(false);
            lockImmediatelyIcon.setSelected(true);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.video_vector_menu_back);
        toolbar.setTitle(R.string.video_security_settings);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(SettingActivity.this);
            }
        });
        ThemeHelper.applyToolbar(toolbar);

        findViewById(R.id.pattern_lock_style_layout).setOnClickListener(this);
        patternStyleIcon = findViewById(R.id.pattern_lock_style_icon);

        findViewById(R.id.number_lock_style_layout).setOnClickListener(this);
        numberStyleIcon = findViewById(R.id.number_lock_style_icon);

        findViewById(R.id.lock_immediately_layout).setOnClickListener(this);
        lockImmediatelyIcon = findViewById(R.id.lock_immediately_icon);

        findViewById(R.id.lock_later_layout).setOnClickListener(this);
        lockLaterIcon = findViewById(R.id.lock_later_icon);

        findViewById(R.id.change_security_layout).setOnClickListener(this);

        findViewById(R.id.change_password_layout).setOnClickListener(this);
        // The initial state is drawn only once all four icons are found, because refreshState uses
        // each of them.
        refreshState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_settings;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2002: returned from lock setup, 2001: returned from lock verification
        if (requestCode == 2002) {
            // A cancelled or failed setup leaves the icons unchanged, so they keep showing the
            // previous style.
            if (resultCode == Activity.RESULT_OK) {
                refreshState();
            }
        } else if (requestCode == 2001) {
            // Any non-OK outcome, including backing out of verification, closes the settings
            // screen.
            if (resultCode != Activity.RESULT_OK) {
                setResult(12305);
                AndroidUtil.end(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.pattern_lock_style_layout) {
            // Tapping the style already in use does nothing.
            if (PlayerSettings.getInstance().isPatternLock()) {
                return;
            }
            // With no pattern stored, the setting is not flipped here; it is left to the setup
            // screen, and a successful return refreshes the icons.
            if (TextUtils.isEmpty(PlayerSettings.getInstance().getPatternPassword())) {
                LockSettingActivity.start(this, 3, 2002);
                return;
            } else {
                PlayerSettings.getInstance().setPatternLock(true);
            }
        } else if (id == R.id.number_lock_style_layout) {
            if (!PlayerSettings.getInstance().isPatternLock()) {
                return;
            }
            // Mirrors the pattern branch for the number password, with setup argument 2.
            if (TextUtils.isEmpty(PlayerSettings.getInstance().getNumberPassword())) {
                LockSettingActivity.start(this, 2, 2002);
                return;
            } else {
                PlayerSettings.getInstance().setPatternLock(false);
            }
        } else if (id == R.id.lock_immediately_layout) {
            // Values 0 and 1 are the two lock modes that refreshState tells apart.
            PlayerSettings.getInstance().setLockMode(0);
        } else if (id == R.id.lock_later_layout) {
            PlayerSettings.getInstance().setLockMode(1);
        } else if (id == R.id.change_security_layout) {
            // This branch and the next leave PlayerSettings untouched here, so they return before
            // refreshState.
            QuestionActivity.startQuestion(this, 0, 0);
            return;
        } else if (id == R.id.change_password_layout) {
            LockSettingActivity.start(this, 1, 2002);
            return;
        } else {
            // Unknown ids return early, so refreshState is reached only by branches that changed a
            // setting.
            return;
        }
        refreshState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, including returns from the lock and question screens this
        // activity opens.
        if (LockSession.getInstance().isLockRequired()) {
            LockVerifyActivity.startLockVerify(this, 2001);
        }
    }
}
