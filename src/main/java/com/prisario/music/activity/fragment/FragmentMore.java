/*
 * Shows a menu of app actions: equalizer, theme, scan, sleep timer, desktop lyrics toggle, share,
 * settings and exit, with onViewClicked switching on the view id. The sleep timer result comes
 * back through a(int, int, Intent) into showSleepTimer, which stores the end time and minutes in
 * DisplayConfig, tells MusicPlayService and queues a handler message. handler receives what-0
 * messages on bind and on each new timer, and g() removes them before its base call.
 */
package com.prisario.music.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.service.DeskLrcService;
import com.prisario.music.service.MusicPlayService;
import app.music.helper.DialogUtil;
import com.prisario.music.util.DisplayConfig;
import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtil;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentMore extends BaseFragment {
    @BindView(R.id.menu_desk_lrc_image)
    View mDeskLrcImage;
    @BindView(R.id.menu_sleep_time)
    TextView mSleepSurplusTime;
    private Handler handler = new SleepTimeHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Sends a first what-0 message as soon as the views are bound.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void s() {
        super.s();
        // The lyric icon's selected state is re-read from DisplayConfig after super.s(), so
        // changes made elsewhere show up.
        mDeskLrcImage.setSelected(DisplayConfig.getInstance().isDeskLrcShown());
    }

    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.menu_equalizer: // 均衡器
                AndroidUtil.start(activity, ActivityEqualizer.class);
                break;
            case R.id.menu_skin:
                AndroidUtil.start(activity, ActivityTheme.class);
                break;
            case R.id.menu_scan:
                AndroidUtil.start(activity, ScanMusicActivity.class);
                break;
            case R.id.menu_sleep: // 定时操作
                // Launched with request code 20; the chosen minutes return through a(int, int,
                // Intent).
                activity.startActivityForResult(new Intent(activity, ActivitySleep.class), 20);
                break;
            case R.id.menu_desk_lrc_image: // 开启或者关闭桌面歌词
                // Flips the icon's selected state, then saves the new value to DisplayConfig
                // before calling DeskLrcService.updateState.
                boolean isShow = !mDeskLrcImage.isSelected();
                mDeskLrcImage.setSelected(isShow);
                ToastUtil.show(activity, isShow ? R.string.desk_lrc_show_tip : R.string.desk_lrc_dismiss_tip);
                DisplayConfig.getInstance().setDeskLrcShown(isShow);
                DeskLrcService.updateState(activity);
                break;
            case R.id.menu_share:
                String text = activity.getString(R.string.slidingmenu_share);
                // The message is share_message followed by a store page prefix and this app's
                // package name.
                String shareString = activity.getString(R.string.share_message) + "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, text);
                intent.putExtra(Intent.EXTRA_TEXT, shareString);
                // NEW_TASK is set on the share intent, which is then wrapped in a chooser titled
                // with the share subject.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(Intent.createChooser(intent, text));
                break;
            case R.id.menu_setting:
                AndroidUtil.start(activity, SettingActivity.class);
                break;
            case R.id.menu_exit:
                DialogUtil.showExitDialog(activity, new ExitConfirmCallback(this));
                break;
        }
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);
        // Only resultCode and data are checked; a missing "time" extra reads as 0, which turns the
        // timer off.
        if (resultCode == Activity.RESULT_OK && data != null) {// 定时操作
            showSleepTimer(data.getIntExtra("time", 0));
        }
    }

    public void showSleepTimer(int minute) {
        String text;
        // Zero clears both stored values; any other value sets an end time in milliseconds, e.g.
        // 30 minutes gives now plus 1,800,000.
        if (minute == 0) { //定时操作
            text = a(R.string.sleep_close);
            DisplayConfig.getInstance().setSleepMinutes(0);
            DisplayConfig.getInstance().setSleepEndTime(0L);
        } else {
            text = a(R.string.sleep_mode_tips, minute);
            DisplayConfig.getInstance().setSleepEndTime(System.currentTimeMillis() + minute * 60 * 1000);
            // Queues a new what-0 message for the new end time.
            handler.sendEmptyMessage(0);
            DisplayConfig.getInstance().setSleepMinutes(minute);
        }
        ToastUtil.show(activity, text);
        // The service gets the same minute value in both branches, 0 included.
        MusicPlayService.sendActionWithValue(activity, "opraton_action_sleep", minute);
    }

    @Override
    public void g() {
        // Pending what-0 messages are dropped before super.g(), so none stays queued for this
        // fragment.
        handler.removeMessages(0);
        super.g();
    }
}
