/*
 * Shows the app's home-screen widgets in a grid and lets the user pin one by tapping it. initView
 * fills a RecyclerView from WidgetRegistry through WidgetAdapter, and each holder sends its tap to
 * requestPinWidget. initView also registers PinSuccessReceiver for the broadcast that comes back
 * through the pin request's PendingIntent, which ends in a toast. When pinning is unavailable or
 * refused, or the device maker is on the Manufacturers list, a tips dialog is shown instead. The
 * receiver is registered in initView and unregistered in onDestroy, and the column count follows
 * the screen orientation.
 */
package com.prisario.music.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appwidget.WidgetRegistry;

import com.prisario.music.activity.base.BaseActivity;

import decoration.GridItemDecoration;

import app.dialog.WidgetTipsDialog;

import app.music.helper.ToolbarStyler;

import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

import util.ArgumentCache;
import util.DensityUtils;
import util.DrawableUtils;
import app.video.ClickThrottle;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.ToastUtils;
import util.ViewUtils;

import widget.WidgetItem;

public class ActivityWidget extends BaseActivity {
	/**
	 * isBlockedManufacturer compares these case-insensitively with Build.MANUFACTURER; a match
	 * skips the pin request and opens the tips dialog.
	 */
	private final String[] Manufacturers = new String[] {"xiaomi", "Meizu", "vivo", "coolpad" };
	private RecyclerView recyclerView;
	private PinSuccessReceiver pinSuccessReceiver;

	/**
	 * Returns the platform's answer to the pin request, or false below API 26 or when the launcher
	 * cannot pin; on false the caller shows the tips dialog. The callback PendingIntent carries
	 * the action "action_widget_add_success", which is the action PinSuccessReceiver filters on.
	 */
	private boolean requestPinWidget(Context context, Class<?> cls) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		if (Build.VERSION.SDK_INT >= 26 && appWidgetManager.isRequestPinAppWidgetSupported()) {
			return appWidgetManager.requestPinAppWidget(new ComponentName(context, cls), null,
					PendingIntent.getBroadcast(context, 0, new Intent("action_widget_add_success"),
							ArgumentCache.getPendingIntentFlags()));
		}
		return false;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
		Toolbar toolbar = view.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.setTitle(R.string.widget);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ToolbarStyler.applyStyle(toolbar);
		recyclerView = view.findViewById(R.id.recycler_view);
		recyclerView.addItemDecoration(new GridItemDecoration(DensityUtils.dp2px(this, 8)));
		// Must run after recyclerView is assigned, because updateGridSpan sets its layout manager;
		// the first span comes from the current orientation.
		updateGridSpan(ScreenUtil.isLandscape(this));
		WidgetAdapter widgetAdapter = new WidgetAdapter(getLayoutInflater());
		// The stable ids are just the item positions, as returned by getItemId.
		widgetAdapter.setHasStableIds(true);
		recyclerView.setAdapter(widgetAdapter);
		widgetAdapter.setItems(WidgetRegistry.getWidgetItems());
		registerPinReceiver(true);
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_widget;
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes the span from the new orientation, so rotating from portrait (2 columns) to
		// landscape gives 3.
		updateGridSpan(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing false unregisters only when a receiver was created earlier.
		registerPinReceiver(false);
	}

	/**
	 * Static, so it holds no activity reference and shows the toast with the Context it is handed.
	 * Null intents, null actions and any other action are ignored.
	 */
	private static class PinSuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			if (action.equals("action_widget_add_success")) {
				ToastUtils.show(context, R.string.dlg_add_widget_success, 0);
			}
		}
	}
	/**
	 * An empty or missing manufacturer string also counts as blocked. Both sides are lowercased,
	 * so a device that reports a listed name in a different case still matches.
	 */
	private boolean isBlockedManufacturer() {
		String tmcName = Build.MANUFACTURER;
		if(TextUtils.isEmpty(tmcName)){
			return true;
		}
		for (String name: Manufacturers) {
			if (name.toLowerCase().equals(tmcName.toLowerCase())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * With true it builds a new receiver that listens only for the pin-success action; with false
	 * it unregisters the current one. initView passes true and onDestroy passes false.
	 */
	private void registerPinReceiver(boolean register) {
		if (register) {
			pinSuccessReceiver = new PinSuccessReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("action_widget_add_success");
			// From Android 14 a receiver registered at runtime must say whether other apps may reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) registerReceiver(pinSuccessReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			else registerReceiver(pinSuccessReceiver, intentFilter);
		} else {
			if (pinSuccessReceiver != null) {
				unregisterReceiver(pinSuccessReceiver);
			}
		}
	}

	private void updateGridSpan(boolean landscape) {
		// Each call builds a new GridLayoutManager: 3 columns in landscape, 2 in portrait.
		recyclerView.setLayoutManager(new GridLayoutManager(this, landscape ? 3 : 2));
	}

	private class WidgetAdapter extends RecyclerView.Adapter<WidgetViewHolder> {
		private final LayoutInflater inflater;
		private List<WidgetItem> items;

		WidgetAdapter(LayoutInflater layoutInflater) {
			this.inflater = layoutInflater;
		}

		@Override
		public void onBindViewHolder(@NonNull WidgetViewHolder widgetViewHolder, int i) {
			// The theme is reapplied on every bind, so recycled item views match the current
			// theme.
			ThemeManager.getInstance().applyTheme(widgetViewHolder.itemView);
			widgetViewHolder.bind(items.get(i));
		}

		@NonNull
		@Override
		public WidgetViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			// attachToRoot is false because RecyclerView adds the item view itself.
			return new WidgetViewHolder(inflater.inflate(R.layout.activity_widget_item, viewGroup, false));
		}

		public void setItems(List<WidgetItem> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			// items stays null until setItems. initView calls it right after setAdapter, so it
			// is set before the first layout.
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	private class WidgetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView imageView;
		TextView titleView;
		WidgetItem widget;

		WidgetViewHolder(View view) {
			super(view);
			this.imageView = view.findViewById(R.id.widget_image);
			this.titleView = view.findViewById(R.id.widget_title);
			view.setOnClickListener(this);
			Theme theme = ThemeManager.getInstance().getCurrentTheme();
			// Chooses one of two fixed background colors depending on whether the theme is light;
			// the pressed state uses the theme's pressed color, and a 6 dp size is passed as the
			// third argument.
			int bg_color = !theme.isLightTheme() ? 452984831 : 436207616;
			ViewUtils.setBackground(view.findViewById(R.id.widget_item),
					DrawableUtils.createSelectorDrawable(bg_color, theme.getPressedColor(), DensityUtils.dp2px(ActivityWidget.this, 6)));
		}

		public void bind(WidgetItem widget) {
			this.widget = widget;
			this.imageView.setImageResource(widget.getIconRes());
			this.titleView.setText(this.widget.getTitle());
		}

		@Override
		public void onClick(View v) {
			// ClickThrottle filters rapid repeated taps; a refused tap does nothing.
			if (ClickThrottle.allowClick()){
				// Because of the short-circuit, requestPinWidget is never called for blocked
				// makers. Otherwise a false result, for example on a platform below API 26, opens
				// WidgetTipsDialog.
				if(isBlockedManufacturer() || !requestPinWidget(ActivityWidget.this, widget.getProviderClass())){
					(new WidgetTipsDialog()).show(ActivityWidget.this.getSupportFragmentManager(), null);
				}
			}
		}
	}
}
