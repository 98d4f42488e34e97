/*
 * Keeps the shared VideoPlayer running in the background as audio, with a notification and a
 * playback session. onCreate registers this service as the player's service and listener.
 * onStartCommand either continues the current playback or starts it anew. Each media change
 * refreshes the session and shows the notification. stopPlayback, or onDestroy when it was not
 * called, detaches from the player, cancels the notification and releases the session.
 */
package com.prisario.video.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import lib.core.video.Strings;
import core.app.video.player.PlaybackSession;
import core.app.video.player.control.PlayerListener;
import core.app.video.player.control.VideoPlayer;
import core.app.video.player.notification.NotificationHelper;

import com.lb.library.ToastUtil;

public class MAudioPlayService extends Service implements PlayerListener, VideoPlayer.ServiceListener {
	/**
	 * Name of a boolean extra. When it is absent, the start is treated as coming from main.
	 */
	public static String EXTRA_FROM_TYPE = "from_type_is_main";
	private static boolean running;
	private boolean fromMain = true;
	public static MAudioPlayService instance;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		instance = this;
		VideoPlayer.getInstance().setService(this);
		VideoPlayer.getInstance().addListener(this);
		ToastUtil.show(this, Strings.video_play_as_audio_toast_on);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent starts nothing, and fromMain keeps its last value.
		if (intent != null) {
			fromMain = intent.getBooleanExtra(EXTRA_FROM_TYPE, true);
			if (fromMain) {
				// Coming from main means playback is already set up, so it only continues.
				VideoPlayer.getInstance().continuePlay();
			} else {
				VideoPlayer.getInstance().play();
				// Called directly so the session and notification appear for the newly started
				// playback.
				onMediaChanged();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Clears the player's references when the service ends without stopPlayback.
		if (instance == this) {
			detach();
		}
		super.onDestroy();
	}

	public static MAudioPlayService getInstance() {
		return instance;
	}

	@Override
	public void onProgressChanged(int state) {

	}

	public void onError(int errorCode, int type) {
		// On any error, playback moves on to the next item instead of stopping.
		VideoPlayer.getInstance().skip(true);
	}

	@Override
	public void onPlayStateChanged() {
	}

	@Override
	public void onMediaChanged() {
		PlaybackSession.getInstance().update();
		NotificationHelper.get(this).show(this);
	}

	public void onSleep() {
		ToastUtil.show(this, Strings.video_player_is_sleep);
	}

	@Override
	public void onPlayerRequest() {
		VideoPlayer.getInstance().handleRequest(this);
	}

	public void stopPlayback(boolean stopPlayer) {
		// Detaches before stopping the player, so stop() no longer calls back into this service.
		detach();
		if (stopPlayer) {
			VideoPlayer.getInstance().stop();
		}
		ToastUtil.show(this, Strings.video_play_as_audio_toast_off);
		stopSelf();
	}

	private void detach() {
		running = false;
		instance = null;
		VideoPlayer.getInstance().setService(null);
		VideoPlayer.getInstance().removeListener(this);
		// Cancels the notification and releases the session.
		NotificationHelper.get(this).cancel();
		PlaybackSession.getInstance().release();
	}

	public static boolean isRunning() {
		return running;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		NotificationHelper.get(this).onConfigurationChanged(newConfig);
	}

}
