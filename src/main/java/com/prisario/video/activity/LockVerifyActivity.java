/*
 * Checks the user's stored pattern or number password before access and returns RESULT_OK to its
 * caller on success. initView reads the lock type, password and secrecy answer from
 * PlayerSettings. If either secret is missing, it opens setup instead: LockSettingActivity with
 * request 1001, then QuestionActivity with 1002. Each wrong entry raises errorCount and plays a
 * shared shake animation whose listener blocks and then restores input; the fifth failure starts
 * LockManager's countdown. The reset link chains a secrecy-question check (1003) into a new lock
 * setup (1004), and onActivityResult decides after each step whether to go on, return success or
 * stay open.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.NumberLockView;
import com.prisario.video.view.NumberPwdView;
import com.prisario.video.view.PatternLockView;
import com.lb.library.AndroidUtil;

import lock.LockManager;
import lock.LockSession;

import lock.LockCallback;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.ToolbarStyler;

import settings.PlayerSettings;

import theme.ThemeManager;

import util.StatusBarUtil;

public class LockVerifyActivity extends VideoBaseActivity implements View.OnClickListener, LockCallback, NumberLockView.OnCompleteListener, LockManager.LockListener {
    private TextView tipView;
    /**
     * Consecutive wrong entries since the last resetVerify; the value 5 starts the lockout, and
     * the animation listener reads it to keep pattern input off.
     */
    private int errorCount;
    /**
     * Stored secret for the active lock type, compared with the entered string by exact equality.
     */
    private String password;
    private NumberLockView numberLockView;
    private NumberPwdView numberPwdView;
    /**
     * Chosen once in initView from PlayerSettings; every method uses it to pick which input view
     * to drive.
     */
    private boolean usePattern;
    private PatternLockView patternLockView;
    private TranslateAnimation shakeAnimation;

    /**
     * One animation object is reused for every failure: it moves the tip text between -3 and 3 px,
     * and CycleInterpolator(3) gives three back-and-forth swings within 600 ms.
     */
    private void initShakeAnimation() {
        shakeAnimation = new TranslateAnimation(-3, 3, 0, 0);
        shakeAnimation.setDuration(600);
        shakeAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        shakeAnimation.setInterpolator(new CycleInterpolator(3));
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Input is blocked for the length of the shake so no new entry arrives while the
                // error state is showing.
                if (usePattern) {
                    patternLockView.showErrorState();
                    patternLockView.setInputEnabled(false);
                } else {
                    numberLockView.showErrorState();
                    numberLockView.setCanClick(false);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (usePattern) {
                    patternLockView.clearPattern();
                    // After the fifth failure the pattern stays disabled; in this file resetVerify
                    // is the place that enables it again.
                    if (errorCount != 5) {
                        patternLockView.setInputEnabled(true);
                    }
                } else {
                    if (errorCount == 5) {
                        numberPwdView.addNumber(0);
                    } else {
                        numberPwdView.clear();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * The caller's onActivityResult gets startCode with RESULT_OK only after a correct entry or a
     * completed setup or reset chain.
     */
    public static void startLockVerify(Activity activity, int startCode) {
        Intent intent = new Intent(activity, LockVerifyActivity.class);
        activity.startActivityForResult(intent, startCode);
    }

    @Override
    public void showRetrySeconds(long seconds) {
        if (tipView != null) {
            tipView.setTextColor(Color.RED);
            // The text is picked by count: seconds above 1 uses video_retry_second0 and 1 or less
            // uses video_retry_second1, so 30 and 1 get different strings.
            tipView.setText(seconds > 1 ? getString(R.string.video_retry_second0, String.valueOf(seconds)) : getString(R.string.video_retry_second1, String.valueOf(seconds)));
        }
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.video_vector_menu_back);
        toolbar.setTitle(R.string.video_private_video);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(LockVerifyActivity.this);
            }
        });
        ToolbarStyler.applyStyle(toolbar);

        findViewById(R.id.reset_password_layout).setOnClickListener(this);
        tipView = findViewById(R.id.password_tip_view);
        TextView resetText = findViewById(R.id.reset_text);
        patternLockView = findViewById(R.id.pattern_lock);
        patternLockView.setOnCompleteListener(this);
        numberPwdView = findViewById(R.id.number_lock_pwd_view);
        numberLockView = findViewById(R.id.number_lock_view);
        numberPwdView.setLockView(numberLockView);
        numberLockView.setOnCompleteListener(this);

        initShakeAnimation();

        usePattern = PlayerSettings.getInstance().isPatternLock();
        String answer = PlayerSettings.getInstance().getSecrecyAnswer();
        password = usePattern ? PlayerSettings.getInstance().getPatternPassword() : PlayerSettings.getInstance().getNumberPassword();
        // A missing password or answer means the lock was never fully set up, so setup starts with
        // request 1001 and the verify views keep their layout defaults.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(answer)) {
            LockSettingActivity.start(this, 0, 1001);
        } else {
            if (usePattern) {
                tipView.setText(R.string.video_lock_check_pattern);
                resetText.setText(R.string.video_pattern_reset_pwd);
                patternLockView.setVisibility(View.VISIBLE);
                numberPwdView.setVisibility(View.INVISIBLE);
                numberLockView.setVisibility(View.INVISIBLE);
            } else {
                tipView.setText(R.string.video_lock_check_password);
                resetText.setText(R.string.video_number_reset_pwd);
                patternLockView.setVisibility(View.INVISIBLE);
                numberPwdView.setVisibility(View.VISIBLE);
                numberLockView.setVisibility(View.VISIBLE);
            }
            tipView.setText("");
            // Registered while this screen lives so lockout callbacks reach it; onDestroy clears
            // it again.
            LockManager.getInstance().setLockListener(this);
            // If a countdown from earlier failures is still running, input starts disabled and
            // errorCount stays at 0.
            if (LockManager.getInstance().isLocked()) {
                if (usePattern) {
                    patternLockView.setInputEnabled(false);
                } else {
                    numberLockView.setCanClick(false);
                }
            } else {
                resetVerify();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_lock_verify;
    }

    /**
     * 输入失败后，重置输入动作
     */
    @Override
    public void resetVerify() {
        // Zeroing the count gives the user a fresh five attempts after a lockout ends.
        errorCount = 0;
        tipView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
        if (usePattern) {
            patternLockView.clearPattern();
            patternLockView.setInputEnabled(true);
            tipView.setText(R.string.video_lock_check_pattern);
        } else {
            numberPwdView.clear();
            tipView.setText(R.string.video_lock_check_password);
        }
    }

    /**
     * 图案、密码 版本
     *
     * @param verifyPassword 校验的密码
     */
    @Override
    public void onPasswordComplete(String verifyPassword) {
        // On a match the session flag is cleared before finishing, so the session no longer
        // requires the lock.
        if (verifyPassword.equals(password)) {
            LockSession.getInstance().setLockRequired(false);
            setResult(RESULT_OK);
            AndroidUtil.end(this);
        } else {
            errorCount++;
            // Example: failures 1 to 3 show video_pwd_not_match_02 with 4, 3 and 2 left; failure 4
            // shows video_pwd_not_match_03 with 1 left; failure 5 starts the countdown and leaves
            // the tip text to showRetrySeconds.
            if (errorCount >= 5) {
                LockManager.getInstance().startLockCountdown();
            } else {
                tipView.setTextColor(Color.RED);
                if (errorCount == 4) {
                    tipView.setText(getString(R.string.video_pwd_not_match_03, String.valueOf(5 - errorCount)));
                } else {
                    tipView.setText(getString(R.string.video_pwd_not_match_02, String.valueOf(5 - errorCount)));
                }
            }
            // The shake runs on every failure, including the fifth, because its listener reads
            // errorCount to decide how to restore input.
            tipView.startAnimation(shakeAnimation);
        }
    }

    /**
     * 数字版输入数字
     *
     * @param num 输入的数字
     */
    @Override
    public void onNumberInput(int num) {
        // Digits go to numberPwdView, which initView links to numberLockView.
        numberPwdView.addNumber(num);
    }

    @Override
    public void onPatternReset() {
        // Puts back the prompt and theme text color that an error had replaced with red.
        tipView.setText(usePattern ? R.string.video_lock_check_pattern : R.string.video_lock_check_password);
        tipView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
    }

    /**
     * 图案版，连接数字不足，这个方法回调
     *
     * @param count 连接数字的个数
     */
    @Override
    public void onPatternTooShort(int count) {
        // Patterns under four points only get a warning and a shake; errorCount is not touched, so
        // they don't count toward lockout.
        if (count < 4) {
            tipView.setText(R.string.video_least_draw_four_point);
            tipView.setTextColor(Color.RED);
            tipView.startAnimation(shakeAnimation);
        }
    }

    /**
     * 页面回调
     *
     * @param requestCode 请求码
     * @param resultCode  请求结果码
     * @param data        请求返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After lock setup (1001) succeeds, the question setup (1002) follows and this screen
        // stays open; a cancelled setup falls through and finishes without a result.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                QuestionActivity.startQuestion(this, 0, 1002);
                return;
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                LockSession.getInstance().setLockRequired(false);
                setResult(RESULT_OK);
            } else {
                PlayerSettings.getInstance().setPatternPassword(null);
                PlayerSettings.getInstance().setNumberPassword(null);
            }
        } else if (requestCode == 1003) {
            if (resultCode == RESULT_OK) {
                LockSettingActivity.start(this, 1, 1004);
            }
            return;
        } else if (requestCode == 1004) {
            if (resultCode != RESULT_OK) {
                return;
            }
            LockSession.getInstance().setLockRequired(false);
            setResult(RESULT_OK);
        } else {
            return;
        }
        // Reached after a non-OK 1001, after any 1002 result and after an OK 1004.
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reset_password_layout) {
            QuestionActivity.startQuestion(this, 1, 1003);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the listener stops LockManager from holding or calling this destroyed activity.
        LockManager.getInstance().setLockListener(null);
    }
}
