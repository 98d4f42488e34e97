package com.prisario.music.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.music.helper.DialogBuilders;
import app.music.helper.MusicPreference;
import app.music.player.SleepTimerManager;

import commondialog.DialogFactory;

import media.bassbooster.audioplayer.musicplayer.R;

import util.StatusBarUtil;
import util.ToastUtils;

/**
 * Sleep timer: pick a preset or a custom number of minutes, or turn the timer off. The choice is
 * handed to SleepTimerManager and returned as the int extra "time" (minutes, 0 = off). What
 * happens when the time is up (stop or exit, after the current song or at once) is saved as soon as
 * it is changed.
 */
public class ActivitySleep extends BaseActivity implements SleepTimerManager.SleepTimerListener, AdapterView.OnItemClickListener {
    /** Preset lengths in minutes; 0 turns the timer off. The custom row follows them. */
    private static final int[] PRESET_MINUTES = new int[]{0, 10, 20, 30, 45, 60, 90};
    /** Longest custom timer, one day. */
    private static final int MAX_MINUTES = 24 * 60;

    private TextView remainingText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.sleep_timer);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        remainingText = view.findViewById(R.id.sleep_time_text);

        List<String> labels = new ArrayList<>();
        for (int minutes : PRESET_MINUTES) {
            labels.add(minutes == 0 ? getString(R.string.sleep_off) : getString(R.string.sleep_minutes, minutes));
        }
        labels.add(getString(R.string.sleep_custom));
        ListView listView = view.findViewById(R.id.sleep_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(this);

        RadioGroup endGroup = view.findViewById(R.id.sleep_end_group);
        endGroup.check(MusicPreference.getInstance().getAfterTimerOperation() == 0 ? R.id.sleep_end_stop : R.id.sleep_end_exit);
        endGroup.setOnCheckedChangeListener((group, checkedId) ->
                MusicPreference.getInstance().setAfterTimerOperation(checkedId == R.id.sleep_end_stop ? 0 : 1));

        SwitchCompat waitSwitch = view.findViewById(R.id.sleep_wait_song_end);
        waitSwitch.setChecked(MusicPreference.getInstance().isTimerAfterPlay());
        waitSwitch.setOnCheckedChangeListener((button, checked) -> MusicPreference.getInstance().setTimerAfterPlay(checked));

        // The listener is added before the state is read, so a running timer shows at once.
        SleepTimerManager.getInstance().addListener(this);
        updateSleepTime(SleepTimerManager.getInstance().getTimerType(), SleepTimerManager.getInstance().getRemainingTime());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < PRESET_MINUTES.length) {
            applyTimer(PRESET_MINUTES[position]);
        } else {
            showCustomInput();
        }
    }

    private void showCustomInput() {
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setHint(getString(R.string.sleep_custom_hint, MAX_MINUTES));
        DialogFactory.DialogConfig config = DialogBuilders.createConfig(this);
        config.title = getString(R.string.sleep_custom);
        config.contentView = editText;
        config.positiveText = getString(R.string.ok);
        config.negativeText = getString(R.string.cancel);
        config.positiveListener = (DialogInterface dialog, int which) -> {
            String text = editText.getText().toString().trim();
            // Up to 4 digits keeps the parse within int range; the bounds check does the rest.
            int minutes = TextUtils.isDigitsOnly(text) && !text.isEmpty() && text.length() <= 4 ? Integer.parseInt(text) : 0;
            if (minutes < 1 || minutes > MAX_MINUTES) {
                ToastUtils.show(this, R.string.input_error);
                return;
            }
            dialog.dismiss();
            applyTimer(minutes);
        };
        DialogFactory.show(this, config);
    }

    /**
     * Starts the timer for the given minutes, or cancels it for 0, then returns the minutes to
     * the caller and closes.
     */
    private void applyTimer(int minutes) {
        if (minutes == 0) {
            SleepTimerManager.getInstance().cancelTimer();
            ToastUtils.show(this, R.string.sleep_close);
        } else {
            SleepTimerManager.getInstance().startTimer(minutes * DateUtils.MINUTE_IN_MILLIS);
            ToastUtils.show(this, getString(R.string.sleep_mode_tips, minutes));
        }
        setResult(RESULT_OK, new Intent().putExtra("time", minutes));
        finish();
    }

    @Override
    public void updateSleepTime(int type, long millis) {
        switch (type) {
            case SleepTimerManager.TYPE_RUNNING:
                remainingText.setText(getString(R.string.sleep_remaining, DateUtils.formatElapsedTime(millis / 1000)));
                break;
            case SleepTimerManager.TYPE_WAITING:
                remainingText.setText(MusicPreference.getInstance().getAfterTimerOperation() == 0 ? R.string.sleep_end_stop : R.string.sleep_end_exit);
                break;
            default:
                remainingText.setText(R.string.sleep_off);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        SleepTimerManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
