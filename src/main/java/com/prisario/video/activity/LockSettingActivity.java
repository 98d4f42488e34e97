/*
 * Lets the user set a pattern or number lock by entering it twice. Both lock views report back to
 * this activity. onPasswordComplete keeps the first entry, asks for it again, and on a match calls
 * saveLock, which stores it in PlayerSettings, refreshes LockSession and finishes with RESULT_OK.
 * A mismatch or a pattern with too few points shakes the tip text, and the shake's end listener
 * clears the input. The operation type passed to start decides the first lock kind and whether the
 * user may switch kinds.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import lock.LockSession;

import settings.PlayerSettings;

import lock.LockCallback;

import media.bassbooster.audioplayer.musicplayer.R;

import theme.ThemeManager;

import util.StatusBarUtil;

public class LockSettingActivity extends VideoBaseActivity implements View.OnClickListener, LockCallback, NumberLockView.OnCompleteListener {
    private TextView tipView;
    private PatternLockView patternLockView;
    private NumberPwdView numberPwdView;
    private NumberLockView numberLockView;
    private View patternStyleLayout;
    private View numberStyleLayout;
    /**
     * 0 while waiting for the first entry, 1 while waiting for the confirmation. updateStyle
     * resets it to 0.
     */
    private int step = 0;
    /**
     * The first entry, compared with the confirmation and stored by saveLock.
     */
    private String savedPassword;
    private TranslateAnimation shakeAnimation;
    private boolean usePattern = true;
    /**
     * Read from the start intent in initView, and 0 when the extra is absent.
     */
    private int operationType = 0;

    /**
     * Writes the password into the slot for the chosen kind and records which kind is active. It
     * then refreshes LockSession, returns RESULT_OK to the caller and closes.
     */
    private void saveLock() {
        if (usePattern) {
            PlayerSettings.getInstance().setPatternPassword(savedPassword);
        } else {
            PlayerSettings.getInstance().setNumberPassword(savedPassword);
        }
        PlayerSettings.getInstance().setPatternLock(usePattern);
        LockSession.getInstance().refresh();
        setResult(RESULT_OK);
        AndroidUtil.end(this);
    }

    /**
     * The view moves between -3 and 3 pixels along x over 600 ms. A CycleInterpolator of 3 makes
     * it swing three times within that time.
     */
    private void initShakeAnimation() {
        shakeAnimation = new TranslateAnimation(-3.0f, 3.0f, 0.0f, 0.0f);
        shakeAnimation.setDuration(600);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setInterpolator(new CycleInterpolator(3.0f));
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the shake ends, the active input is cleared for the next try.
                if (usePattern) {
                    patternLockView.clearPattern();
                    patternLockView.setInputEnabled(true);
                } else {
                    numberPwdView.clear();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // While the shake runs, the active input shows its error state and stops taking
                // input.
                if (usePattern) {
                    patternLockView.showErrorState();
                    patternLockView.setInputEnabled(false);
                } else {
                    numberLockView.showErrorState();
                    numberLockView.setCanClick(false);
                }
            }
        });
    }

    /**
     * Starts for a result so the caller learns whether a lock was saved. The type is read back as
     * operationType.
     */
    public static void start(Activity context, int type, int requestCode) {
        Intent intent = new Intent(context, LockSettingActivity.class);
        intent.putExtra("key_operation_type", type);
        context.startActivityForResult(intent, requestCode);
    }

    private Toolbar toolbar;

    @Override
    protected void initView(View root, Bundle bundle) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));

        toolbar = root.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.video_vector_menu_back);
        toolbar.setTitle(R.string.video_private_video);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(LockSettingActivity.this);
            }
        });

        tipView = findViewById(R.id.password_tip_view);
        patternLockView = findViewById(R.id.pattern_lock);
        patternLockView.setOnCompleteListener(this);
        numberPwdView = findViewById(R.id.number_lock_pwd_view);
        numberLockView = findViewById(R.id.number_lock_view);
        numberPwdView.setLockView(numberLockView);
        numberLockView.setOnCompleteListener(this);
        patternStyleLayout = findViewById(R.id.pattern_lock_style_layout);
        numberStyleLayout = findViewById(R.id.number_lock_style_layout);
        patternStyleLayout.setOnClickListener(this);
        numberStyleLayout.setOnClickListener(this);
        initShakeAnimation();

        Intent intent = getIntent();
        if (intent != null) {
            operationType = intent.getIntExtra("key_operation_type", 0);
        }
        // 0: new lock, 1: change lock, 2: number only, 3: pattern only
        if (operationType == 0) {
            usePattern = true;
        } else if (operationType == 1) {
            // A change keeps whichever kind is currently active.
            usePattern = PlayerSettings.getInstance().isPatternLock();
        } else if (operationType == 3) {
            usePattern = true;
        } else if (operationType == 2) {
            usePattern = false;
        }
        // Resets the entry steps and shows the views for the chosen kind.
        updateStyle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_lock_setting;
    }

    /**
     * Two-step entry. Step 0 stores the entry and asks for confirmation. Step 1 saves on an exact
     * match, otherwise returns to step 0 and shakes. Drawing A then A saves; drawing A then B
     * shows the not-match tip, and the next entry counts as a new first entry.
     */
    @Override
    public void onPasswordComplete(String password) {
        if (this.step == 0) {
            this.savedPassword = password;
            if (this.usePattern) {
                this.patternLockView.clearPattern();
                this.tipView.setText(R.string.video_lock_confirm_pattern);
            } else {
                this.numberPwdView.clear();
                this.tipView.setText(R.string.video_lock_confirm_password);
            }
            this.step = 1;
        } else if (this.step == 1) {
            if (password.equals(this.savedPassword)) {
                if (this.usePattern) {
                    this.patternLockView.clearPattern();
                } else {
                    this.numberPwdView.clear();
                }
                saveLock();
                return;
            }
            // On a mismatch the next input starts over as a first entry, which overwrites
            // savedPassword.
            this.step = 0;
            this.tipView.setText(this.usePattern ? R.string.video_pattern_not_match : R.string.video_password_not_match);
            this.tipView.setTextColor(-65536);
            this.tipView.startAnimation(this.shakeAnimation);
        }
    }

    /**
     * Each digit tapped on the keypad is appended to the password display.
     */
    @Override
    public void onNumberInput(int digit) {
        this.numberPwdView.addNumber(digit);
    }

    /**
     * Restores the prompt for the current kind and the theme text color after an error tint.
     */
    @Override
    public void onPatternReset() {
        this.tipView.setText(this.usePattern ? R.string.video_lock_check_pattern : R.string.video_lock_check_password);
        this.tipView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
    }

    @Override
    public void onPatternTooShort(int patternSize) {
        // Fewer than 4 points only triggers the warning. The step and the saved entry stay as they
        // were.
        if (patternSize < 4) {
            this.tipView.setText(R.string.video_least_draw_four_point);
            this.tipView.setTextColor(-65536);
            this.tipView.startAnimation(this.shakeAnimation);
        }
    }

    /**
     * The two style layouts switch between pattern and number. updateStyle then drops any entry in
     * progress.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pattern_lock_style_layout) {
            this.usePattern = true;
            updateStyle();
        } else if (view.getId() == R.id.number_lock_style_layout) {
            this.usePattern = false;
            updateStyle();
        }
    }

    /**
     * Always starts over at step 0 with both inputs cleared. Only the layout for switching to the
     * other kind is visible, and types 2 and 3 hide both so the kind cannot change. The title
     * reads update password only for type 1.
     */
    public void updateStyle() {
        this.step = 0;
        this.patternLockView.clearPattern();
        this.patternLockView.setInputEnabled(true);
        this.numberPwdView.clear();
        this.tipView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
        if (this.usePattern) {
            this.tipView.setText(R.string.video_lock_check_pattern);
            this.patternLockView.setVisibility(View.VISIBLE);
            this.numberPwdView.setVisibility(View.INVISIBLE);
            this.numberLockView.setVisibility(View.INVISIBLE);
            this.patternStyleLayout.setVisibility(View.GONE);
            this.numberStyleLayout.setVisibility(View.VISIBLE);
        } else {
            this.tipView.setText(R.string.video_lock_check_password);
            this.patternLockView.setVisibility(View.INVISIBLE);
            this.numberPwdView.setVisibility(View.VISIBLE);
            this.numberLockView.setVisibility(View.VISIBLE);
            this.patternStyleLayout.setVisibility(View.VISIBLE);
            this.numberStyleLayout.setVisibility(View.GONE);
        }
        if (operationType == 3 || operationType == 2) {
            this.patternStyleLayout.setVisibility(View.INVISIBLE);
            this.numberStyleLayout.setVisibility(View.INVISIBLE);
        }
        if (operationType == 1) {
            this.toolbar.setTitle(R.string.video_update_password);
        } else {
            this.toolbar.setTitle(R.string.video_private_video);
        }
    }
}
