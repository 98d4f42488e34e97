/*
 * Handles notification button broadcasts by their action string. Play toggles between play and
 * pause, next skips ahead, close stops audio playback and collapses the status bar, and enter
 * opens the player and collapses the status bar. Unknown actions are ignored.
 */
package com.prisario.video.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core.app.video.player.control.StatusBarUtil;
import core.app.video.player.control.VideoLauncher;
import core.app.video.player.control.VideoPlayer;
import core.app.video.player.notification.NotificationHelper;

public class MPlayerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Null intents and null actions are ignored rather than matched.
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (action == null) {
			return;
		}
		if ("mplayer_receiver_play".equals(action)) {
			if (VideoPlayer.getInstance().isPlaying()) {
				VideoPlayer.getInstance().pause();
			} else {
				VideoPlayer.getInstance().play();
			}
			// Only the toggle refreshes the notification here, so it shows the new play or pause
			// state.
			NotificationHelper.get(context).update(context);
		} else if ("mplayer_receiver_next".equals(action)) {
			VideoPlayer.getInstance().skip(true);
		} else if ("mplayer_receiver_close".equals(action)) {
			// MAudioPlayService sets running and instance together and clears them together, so
			// getInstance is non-null whenever this check passes.
			if (MAudioPlayService.isRunning()) {
				MAudioPlayService.getInstance().stopPlayback(true);
			}
			StatusBarUtil.collapse(context);
		} else if ("mplayer_receiver_enter".equals(action)) {
			VideoLauncher.openFromNotification(context);
			StatusBarUtil.collapse(context);
		}
	}
}
