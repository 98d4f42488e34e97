/*
 * Background service that keeps a floating desktop lyric window in step with playback. On creation
 * it registers a LrcController in the application's listener list and builds the window from its
 * lyric data; the controller then calls back with lyric positions and with dismiss and stop
 * requests. Start intents carry either a preference change or an activity visibility change. The
 * window is shown only while the preference is on and no app activity is counted as visible.
 */
package com.prisario.music.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.lrc.DeskLrcWindow;
import com.prisario.music.model.lrc.LrcController;
import com.prisario.music.util.DisplayConfig;
import com.lb.library.ToastUtil;

import java.util.concurrent.atomic.AtomicInteger;

import media.bassbooster.audioplayer.musicplayer.R;

public class DeskLrcService extends Service implements LrcController.LrcListener {

	private LrcController lrcController;
	private DeskLrcWindow deskLrcWindow;
	/**
	 * Static count of app activities reported as shown: key 1 increments it, and any other key
	 * decrements it.
	 */
	private static AtomicInteger activityCount = new AtomicInteger(0);
	/**
	 * Stays false until a preference intent is handled, so the window remains hidden before
	 * loadPreference runs.
	 */
	private boolean enabled;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		lrcController = new LrcController(this, this);
		MyApplication.instance.listeners.add(lrcController);
		deskLrcWindow = new DeskLrcWindow(this, lrcController.getLyricData());
	}

	private void showLyric(int pos) {
		deskLrcWindow.update(lrcController.getWindowParams(), lrcController.getLyricData(), pos);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleAction(intent);
		// Not restarted after being killed; callers resend their state through the static helpers.
		return START_NOT_STICKY;
	}

	private void handleAction(Intent intent) {
		if (intent != null && intent.getAction() != null) {
			String action = intent.getAction();
			if ("desk_lrc_action_activity_changed".equals(action)) {
				if (intent.getIntExtra("desk_lrc_action_key", 0) == 1) {
					activityCount.incrementAndGet();
					// Hides at once without consulting enabled, since any visible activity
					// suppresses the window.
					deskLrcWindow.hide(lrcController.getWindowParams());
				} else {
					activityCount.decrementAndGet();
					refreshVisibility();
				}
			} else if ("desk_lrc_action_preference".equals(action)) {
				loadPreference();
			}
		}
	}

	private void loadPreference() {
		enabled = DisplayConfig.getInstance().isDeskLrcEnabled();
		refreshVisibility();
	}

	private void refreshVisibility() {
		// With two activities open the count is 2, so the window stays hidden until both report
		// closing.
		if (enabled && activityCount.get() == 0) {
			deskLrcWindow.show(lrcController.getWindowParams());
		} else {
			deskLrcWindow.hide(lrcController.getWindowParams());
		}
	}

	@Override
	public void onDestroy() {
		MyApplication.instance.listeners.remove(lrcController);
		deskLrcWindow.hide(lrcController.getWindowParams());
		super.onDestroy();
	}

	@Override
	public void onDismiss() {
		// Turning the stored preference off and reloading it hides the window until the user
		// enables it again.
		ToastUtil.show(this, R.string.desk_lrc_dismiss_tip);
		DisplayConfig.getInstance().setDeskLrcEnabled(false);
		loadPreference();
	}

	@Override
	public void onStopRequested() {
		stopSelf();
	}

	@Override
	public void onLrcUpdate(int pos) {
		showLyric(pos);
	}

	public static void sendPreferenceChanged(Context context) {
		Intent intent = new Intent(context, DeskLrcService.class);
		intent.setAction("desk_lrc_action_preference");
		context.startService(intent);
	}

	/**
	 * Pass 1 when an activity becomes visible and any other value when it goes away.
	 */
	public static void sendActivityChanged(Context context, int actionKey) {
		Intent intent = new Intent(context, DeskLrcService.class);
		intent.setAction("desk_lrc_action_activity_changed");
		intent.putExtra("desk_lrc_action_key", actionKey);
		context.startService(intent);
	}
}
