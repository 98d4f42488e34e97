/*
 * Shows the shared VideoPlayer's output in a floating overlay window that the user can drag,
 * resize and use to control playback. onCreate registers with the player, pauses playback on
 * screen-off through a receiver, and builds the window. When the SurfaceView's surface is created,
 * playback starts, and a 250 ms loop keeps the play button in sync with the player. The static
 * running and instance fields expose the live service. stopFloatWindow detaches from the player,
 * removes the window and stops the service, stopping playback too only when asked. Both touch
 * listeners share the downX/downY reference point and the window position fields.
 */
package com.prisario.video.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import lib.core.video.Ids;
import lib.core.video.Layouts;
import lib.core.video.Strings;
import core.app.video.launch.LaunchConfig;
import core.app.video.player.control.PlayerListener;
import core.app.video.player.control.VideoLauncher;
import core.app.video.player.control.VideoPlayer;
import core.app.video.util.IntentUtil;

import com.lb.library.ActivityTracker;
import com.lb.library.DisplayUtil;
import util.ScreenUtil;
import com.lb.library.ToastUtil;

public class FloatVideoPlayService extends Service implements SurfaceHolder.Callback, OnClickListener, PlayerListener, VideoPlayer.ServiceListener {
	/**
	 * running and instance are set in onCreate and cleared in stopFloatWindow, or in onDestroy
	 * when the service ends without it.
	 */
	private static boolean running;
	/**
	 * Null whenever no float window service is attached.
	 */
	private static FloatVideoPlayService instance;
	private FrameLayout floatView;
	private WindowManager windowManager;
	private LayoutParams layoutParams;
	/**
	 * Window size and top-left position in pixels. Drag and resize change these and copy them into
	 * layoutParams.
	 */
	private int windowHeight, windowWidth, viewX, viewY;
	/**
	 * downX/downY hold the last processed touch point, not only the point where the finger went
	 * down.
	 */
	private float touchX, touchY, downX, downY;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private TextView titleText;
	private ImageView playButton;
	private FrameLayout topLayout;
	private FrameLayout bottomLayout;
	private LinearLayout centerLayout;
	/**
	 * Created while the service object is constructed on the main thread, so the posted tasks can
	 * touch views.
	 */
	private Handler handler = new Handler();
	private LockScreenReceiver lockScreenReceiver;
	private FrameLayout.LayoutParams surfaceLayoutParams;

	static {
		// Lets AppCompat load vector drawables from resources before any of this service's views
		// are inflated.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	private void createFloatWindow() {
		layoutParams = new LayoutParams();
		windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
		// From Android O on, apps may only use TYPE_APPLICATION_OVERLAY for windows drawn over
		// other apps.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			layoutParams.type = LayoutParams.TYPE_PHONE;
		} else {
			layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
		layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		layoutParams.format = PixelFormat.RGBA_8888;
		// Not focusable and not touch-modal, so keys and touches outside the window still reach
		// whatever is behind it. The screen is kept on while the window is shown.
		layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_LAYOUT_INSET_DECOR | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Example: a 1080 px wide screen gives 864 × 486.
		windowWidth = ScreenUtil.getScreenWidth(getApplicationContext()) * 4 / 5;
		windowHeight = windowWidth * 9 / 16;
		// The window starts 6 dp from the left edge and 60 dp from the top.
		viewX = DisplayUtil.dp2px(getApplicationContext(), 6.0f);
		viewY = DisplayUtil.dp2px(getApplicationContext(), 60.0f);
		layoutParams.x = viewX;
		layoutParams.y = viewY;

		layoutParams.width = windowWidth;
		layoutParams.height = windowHeight;
		floatView = (FrameLayout) LayoutInflater.from(getApplicationContext()).inflate(Layouts.video_layout_float_window, null);
		windowManager.addView(floatView, layoutParams);
		floatView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		initViews();
	}

	/**
	 * Tracks whether the current gesture on the video has turned into a drag.
	 */
	private boolean moved = true;

	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		floatView.findViewById(Ids.float_close).setOnClickListener(this);
		floatView.findViewById(Ids.float_full).setOnClickListener(this);
		floatView.findViewById(Ids.float_previous).setOnClickListener(this);
		playButton = floatView.findViewById(Ids.float_play);
		playButton.setOnClickListener(this);
		floatView.findViewById(Ids.float_next).setOnClickListener(this);
		floatView.findViewById(Ids.touch_event).setOnClickListener(this);
		titleText = floatView.findViewById(Ids.float_title_text);
		topLayout = floatView.findViewById(Ids.top_layout);
		bottomLayout = floatView.findViewById(Ids.bottom_layout);
		centerLayout = floatView.findViewById(Ids.center_layout);
		surfaceView = floatView.findViewById(Ids.float_surface_view);
		surfaceHolder = surfaceView.getHolder();

		surfaceView.setZOrderOnTop(true);
		surfaceView.setZOrderMediaOverlay(true);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// This same LayoutParams object is changed by the resize handle and by updateSurfaceSize.
		surfaceLayoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
		// dragging the move handle horizontally resizes the window, keeping 16:9
		floatView.findViewById(Ids.float_move).setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					downX = event.getRawX();
					downY = event.getRawY();
				} else if (action == MotionEvent.ACTION_MOVE) {
					touchX = event.getRawX();
					touchY = event.getRawY();
					// Acts only after the finger has moved more than 30 px horizontally from the
					// last processed point; vertical movement alone never resizes.
					if (Math.abs(touchX - downX) > 30.0f) {
						// The width runs from the window's left edge to the finger, clamped
						// between half and the full screen width. Example: screen 1080, viewX 16,
						// finger at x 400 gives 384, which is clamped to 540, so the height
						// becomes 303.
						windowWidth = (int) (touchX - viewX);
						if (windowWidth > ScreenUtil.getScreenWidth(FloatVideoPlayService.this)) {
							windowWidth = ScreenUtil.getScreenWidth(FloatVideoPlayService.this);
						} else if (windowWidth < ScreenUtil.getScreenWidth(FloatVideoPlayService.this) / 2) {
							windowWidth = ScreenUtil.getScreenWidth(FloatVideoPlayService.this) / 2;
						}
						windowHeight = windowWidth * 9 / 16;
						layoutParams.width = windowWidth;
						layoutParams.height = windowHeight;
						// Same rule as updateSurfaceSize: wider-than-tall video fills the window,
						// and unknown (0) dimensions fill it too. Square or portrait video takes
						// the full height with a width of 9/16 of that height.
						if (VideoPlayer.getInstance().getVideoWidth() > VideoPlayer.getInstance().getVideoHeight()) {
							surfaceLayoutParams.width = windowWidth;
							surfaceLayoutParams.height = windowHeight;
						} else {
							surfaceLayoutParams.height = windowHeight;
							if (VideoPlayer.getInstance().getVideoWidth() == 0 || VideoPlayer.getInstance().getVideoHeight() == 0) {
								surfaceLayoutParams.width = windowWidth;
							} else {
								surfaceLayoutParams.width = windowHeight * 9 / 16;
							}
						}
						// The position is rewritten unchanged, so resizing keeps the top-left
						// corner fixed.
						layoutParams.x = viewX;
						layoutParams.y = viewY;
						windowManager.updateViewLayout(floatView, layoutParams);
						// Moves the reference point, so the next 30 px threshold is measured from
						// here.
						downX = touchX;
						downY = touchY;
					}
				}
				return true;
			}
		});
		// dragging the video moves the window, a tap toggles the controls
		floatView.findViewById(Ids.touch_event).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					// Each new gesture starts out as a possible tap.
					moved = false;
					downX = event.getRawX();
					downY = event.getRawY();
				} else if (action == MotionEvent.ACTION_UP) {
					// A gesture that never became a drag toggles the controls on release.
					if (!moved) {
						if (controlsVisible) {
							hideControls();
						} else {
							showControls();
						}
					} else {
						moved = false;
					}
				} else if (action == MotionEvent.ACTION_MOVE) {
					touchX = event.getRawX();
					touchY = event.getRawY();
					// Before a drag starts, movement within 10 px on both axes counts as part of a
					// tap, not a drag.
					if (!moved && Math.abs(touchX - downX) <= 10.0f && Math.abs(touchY - downY) <= 10.0f) {
						moved = false;
						return true;
					}
					moved = true;
					// Moves the window by the distance since the last processed point, with each
					// step truncated to whole pixels.
					viewX += (int) (touchX - downX);
					viewY += (int) (touchY - downY);
					layoutParams.x = viewX;
					layoutParams.y = viewY;
					windowManager.updateViewLayout(floatView, layoutParams);
					downX = touchX;
					downY = touchY;
				}
				return true;
			}
		});
	}

	/**
	 * Reposts itself every 250 ms until surfaceDestroyed or onDestroy removes it.
	 */
	private Runnable updateTask = new Runnable() {
		@Override
		public void run() {
			playButton.setSelected(VideoPlayer.getInstance().isPlaying());
			handler.postDelayed(updateTask, 250);
		}
	};
	private boolean controlsVisible = true;
	private Runnable hideControlsTask = new Runnable() {
		@Override
		public void run() {
			hideControls();
		}
	};

	private void hideControls() {
		topLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		centerLayout.setVisibility(View.GONE);
		controlsVisible = false;
	}

	public static FloatVideoPlayService getInstance() {
		return instance;
	}

	public static boolean isRunning() {
		return running;
	}

	private void showControls() {
		topLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		centerLayout.setVisibility(View.VISIBLE);
		controlsVisible = true;
		// Removing the pending task first restarts the 3 s countdown, so controls shown again are
		// not hidden early by an older post.
		handler.removeCallbacks(hideControlsTask);
		handler.postDelayed(hideControlsTask, 3000);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public class LockScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only SCREEN_OFF is registered, so playback pauses when the screen turns off.
			if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				if (VideoPlayer.getInstance().isPlaying()) {
					VideoPlayer.getInstance().pause();
				}
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// running and instance are set before the window is built, so callers can see the service
		// while the surface is still being created.
		running = true;
		instance = this;
		VideoPlayer.getInstance().addListener(this);
		VideoPlayer.getInstance().setService(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		lockScreenReceiver = new LockScreenReceiver();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the service.
		registerReceiver(lockScreenReceiver, intentFilter);
		createFloatWindow();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(hideControlsTask);
		handler.removeCallbacks(updateTask);
		unregisterReceiver(lockScreenReceiver);
		// If stopFloatWindow already ran, instance is null or belongs to a newer service, so
		// detaching again is skipped and a newer registration is left alone.
		if (instance == this) {
			detach();
		}
	}

	/** 停止浮动视频播放 */
	public void stopFloatWindow(boolean stopPlayer) {
		// Detaching first stops player callbacks from reaching this service. Clearing floatView
		// makes a second call skip removeView.
		detach();
		if (floatView != null) {
			windowManager.removeView(floatView);
			floatView = null;
		}
		if (stopPlayer) {
			VideoPlayer.getInstance().stop();
		}
		stopSelf();

	}

	private void detach() {
		running = false;
		instance = null;
		VideoPlayer.getInstance().setService(null);
		VideoPlayer.getInstance().removeListener(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The player gets the holder every time the surface changes size or format.
		VideoPlayer.getInstance().setSurfaceHolder(holder);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Sizes the surface for the current video, shows its title, starts playback and starts the
		// button-sync loop.
		updateSurfaceSize();
		titleText.setText(VideoPlayer.getInstance().getTitle());
		VideoPlayer.getInstance().play();
		handler.post(updateTask);
	}

	/**
	 * Example: a 864 × 486 window with a 720 × 1280 video gives a surface 486 tall and 486 * 9 /
	 * 16 = 273 wide.
	 */
	private void updateSurfaceSize() {
		if (VideoPlayer.getInstance().getVideoWidth() > VideoPlayer.getInstance().getVideoHeight()) {
			surfaceLayoutParams.width = windowWidth;
			surfaceLayoutParams.height = windowHeight;
		} else {
			surfaceLayoutParams.height = windowHeight;
			if (VideoPlayer.getInstance().getVideoWidth() == 0 || VideoPlayer.getInstance().getVideoHeight() == 0) {
				surfaceLayoutParams.width = windowWidth;
			} else {
				surfaceLayoutParams.width = windowHeight * 9 / 16;
			}
		}
		surfaceView.setLayoutParams(surfaceLayoutParams);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop stops with the surface; surfaceCreated starts it again.
		handler.removeCallbacks(updateTask);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Ids.float_close) {
			stopFloatWindow(true);
		} else if (id == Ids.float_full) {
			// The holder is taken from the player before the full-screen view takes over.
			VideoPlayer.getInstance().setSurfaceHolder(null);
			if (ActivityTracker.getInstance().getActivityCount() > 0) {
				// If an activity of the app is open, the full player opens from it. Otherwise the
				// configured launch intent is started, with autoplay and the list turned off.
				VideoLauncher.openFromFloat(this);
			} else {
				Context context = ActivityTracker.getInstance().getContext();
				Intent intent = LaunchConfig.getInstance().getLaunchIntent(context);
				if (intent != null) {
					IntentUtil.setAutoPlay(intent, false);
					IntentUtil.setShowList(intent, false);
					context.startActivity(intent);
				}
			}
			// Passing false keeps the player running so playback can continue full screen. This
			// also runs when no launch intent was found.
			stopFloatWindow(false);
		} else if (id == Ids.float_next) {
			VideoPlayer.getInstance().skip(true);
		} else if (id == Ids.float_previous) {
			VideoPlayer.getInstance().skip(false);
		} else if (id == Ids.float_play) {
			VideoPlayer.getInstance().togglePlay();
		}
	}

	public void onProgressChanged(int state) {

	}

	public void onError(int errorCode, int type) {
		// Any playback error shows a toast, closes the window and stops the player.
		Toast.makeText(this, Strings.video_video_error, Toast.LENGTH_SHORT).show();
		stopFloatWindow(true);
	}

	@Override
	public void onPlayStateChanged() {
	}

	@Override
	public void onMediaChanged() {
		// A new item may have a different shape, so the surface is resized and the title
		// refreshed.
		updateSurfaceSize();
		titleText.setText(VideoPlayer.getInstance().getTitle());
	}

	public void onSleep() {
		ToastUtil.show(this, Strings.video_player_is_sleep);
	}

	@Override
	public void onPlayerRequest() {
		// Hands the player's request back to it along with this service.
		VideoPlayer.getInstance().handleRequest(this);
	}
}
