/*
 * Lets the user pick a theme color: for the image theme when the "target" argument is 2, for the
 * color theme otherwise. A horizontal list of preset swatches ends in a hue-gradient entry, which
 * flips a ViewFlipper to hue and saturation/value seek bars; the back icon flips back. Choosing a
 * swatch or releasing a seek bar stores the color through SkinManager. It then either notifies the
 * whole application or refreshes only the preview fragments placed in this layout.
 */
package com.prisario.music.activity.fragment;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.skin.ColorSeekBar;
import com.prisario.music.model.skin.HueSeekBar;
import com.prisario.music.model.skin.SVSeekBar;
import com.prisario.music.model.skin.SkinColorInfo;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.model.skin.SkinManager;
import com.lb.library.DisplayUtil;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentColorTheme extends BaseFragment implements ColorSeekBar.SeekListener {
	private ColorAdapter colorAdapter;
	/**
	 * This is captured from the application when the fragment object is created; buildSkinConfig
	 * falls back on its background for the image theme.
	 */
	private SkinConfig skinConfig = MyApplication.instance.skinConfig;

	/**
	 * These tags are passed when the preview fragments are added, and the swatch click handler
	 * looks the fragments up by them.
	 */
	private final String bodyTag = "TEMPLET_BODY_TAG";
	private final String bottomTag = "TEMPLET_BOTTOM_TAG";

	@BindView(R.id.recyler_view)
	RecyclerView mRecyclerView;
	@BindView(R.id.skin_image)
	ImageView mImage;
	@BindView(R.id.color_bottom)
	ViewFlipper mFlipper;
	@BindView(R.id.HueSeekBar)
	HueSeekBar mHueSeekBar;
	@BindView(R.id.SaturationSeekBar)
	SVSeekBar mSVSeekBar;
	@BindView(R.id.bar_back)
	ImageView mBackView;

	/**
	 * 2 selects the image theme; any other value, including the default 0, selects the color
	 * theme.
	 */
	private int themeTarget = 0;
	private boolean isDefaultMode;

	public static FragmentColorTheme newInstance(int themeTarget) {
		FragmentColorTheme colorTheme = new FragmentColorTheme();
		Bundle bundle = new Bundle();
		bundle.putInt("target", themeTarget);
		colorTheme.g(bundle);
		return colorTheme;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_color_theme;
	}

	@Override
	protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
		if (i() != null) {
			themeTarget = i().getInt("target", 0);
		}

		// keep touches from reaching the views underneath
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});
		// Both seek bars start at half their maximum. This fragment listens to both, but only
		// onStopTracking acts.
		mHueSeekBar.setProgress(mHueSeekBar.getMax() / 2);
		mSVSeekBar.setProgress(mSVSeekBar.getMax() / 2);

		mHueSeekBar.setOnSeekBarChangeListener(this);
		mSVSeekBar.setOnSeekBarChangeListener(this);
		mBackView.setColorFilter(new LightingColorFilter(0xffcccccc, 1));

		colorAdapter = new ColorAdapter(inflater);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		mRecyclerView.setAdapter(colorAdapter);
		// The preview fragments are added only when there is no saved state. Math.max(1,
		// themeTarget) turns the default 0 into 1, while 2 passes through unchanged.
		if (savedInstanceState == null) {
			m().a().b(R.id.color_body_container, FragmentColorBody.newInstance(Math.max(1, themeTarget)), bodyTag)
					.b(R.id.color_bootom_container, FragmentMainControl.newInstance(Math.max(1, themeTarget)), bottomTag)
					.b();
		}
		applySkin();
	}

	/**
	 * Moves from the swatch list to the picker page only while the list is showing, and returns
	 * whether it moved; showPreviousPage does the reverse.
	 */
	private boolean showNextPage() {
		if (mFlipper.getCurrentView().getId() == R.id.recyler_view) {
			mFlipper.showNext();
			return true;
		}
		return false;
	}

	private boolean showPreviousPage() {
		if (mFlipper.getCurrentView().getId() != R.id.recyler_view) {
			mFlipper.showPrevious();
			return true;
		}
		return false;
	}

	@Override
	public void applySkin() {
		SkinConfig skinConfig = buildSkinConfig();
		if (!skinConfig.isColorBackground()) {
			mImage.setImageDrawable(skinConfig.background);
		} else {
			mImage.setImageDrawable(new ColorDrawable(skinConfig.getBackgroundColor()));
		}
		// The selected mark shows for the image theme always, and for the color theme only while
		// skin mode is 0, the mode a preset swatch click sets.
		isDefaultMode = themeTarget == 2 || SkinManager.getSkinMode(mActivity) == 0;
		colorAdapter.updateSelection();
	}

	/**
	 * Builds a new SkinConfig for the preview rather than changing the shared one. For the image
	 * theme the background is taken from the first of these that applies: the application's image
	 * background, the captured config's image background, or a new background made from the stored
	 * color info.
	 */
	private SkinConfig buildSkinConfig() {
		SkinConfig skinConfig;
		if (themeTarget == 2) {
			skinConfig = new SkinConfig();
			skinConfig.themeColor = SkinManager.getImageThemeColor(mActivity);

			if (!MyApplication.instance.skinConfig.isColorBackground()) {
				skinConfig.background = MyApplication.instance.skinConfig.background;
			} else if (this.skinConfig != null && !this.skinConfig.isColorBackground()) {
				skinConfig.background = this.skinConfig.background;
			} else {
				SkinColorInfo skinColorInfo = SkinManager.getColorInfo(mActivity);
				skinConfig.background = SkinManager.createBackground(mActivity, skinColorInfo);

			}
		} else {
			skinConfig = new SkinConfig();
			skinConfig.themeColor = SkinManager.getColorThemeColor(mActivity);
		}
		return skinConfig;
	}

	private class ColorAdapter extends RecyclerView.Adapter {
		private LayoutInflater inflater;
		// the last entry opens the custom color picker
		private final int[] colors = { -1691881, -13010, -9660, -7288310, -15032591, -42401, -12887656, -39271, -16725248, -42189, -11041869, -16777216, -1 };
		private int selectedIndex = -1;

		ColorAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((ColorItemHolder) holder, position);
		}

		/**
		 * Searches every entry but the last and maps any unmatched color to the last index, so
		 * custom colors select the picker entry. For example, -13010 gives 1, and a color not
		 * among the first twelve entries gives 12.
		 */
		private int indexOfColor(int color) {
			for (int i = 0; i < colors.length - 1; i++) {
				if (colors[i] == color) {
					return i;
				}
			}
			return colors.length - 1;
		}

		public void updateSelection() {
			selectedIndex = indexOfColor(themeTarget == 2 ? SkinManager.getImageThemeColor(mActivity) : SkinManager.getColorThemeColor(mActivity));
			if (selectedIndex == -1) {
				selectedIndex = colors.length - 1;
			}
			notifyDataSetChanged();

		}

		@Override
		public int getItemCount() {
			return colors.length;
		}

		public void bindItem(ColorItemHolder holder, int position) {
			int color = colors[position];
			// The last position draws a hue gradient instead of its stored color. Its colorValue
			// of -1 is what the click handler checks to open the picker.
			if (position == colors.length - 1) {
				holder.colorImage.setImageDrawable(createHueGradient());
			} else {
				holder.colorImage.setImageDrawable(createSolidGradient(color));
			}
			holder.selectedMark.setVisibility(isDefaultMode && position == selectedIndex ? View.VISIBLE : View.GONE);
			holder.colorValue = color;

		}

		/**
		 * Builds 24 hue stops 15 degrees apart at saturation 0.85 and value 0.95. Stop i gets hue
		 * (i + 1) * 15 mod 360, so the first stop is 15 and the last wraps to 0, and the sweep
		 * ends next to where it begins.
		 */
		private Drawable createHueGradient() {
			int[] hues = new int[24];
			float s = 360 / (float) hues.length, h = 0;
			float[] f = new float[] { h, 0.85f, 0.95f };
			for (int i = 0; i < hues.length; i++) {
				f[0] = ((i + 1) * s) % 360;
				hues[i] = Color.HSVToColor(f);
			}
			GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, hues);
			drawable.setShape(GradientDrawable.RECTANGLE);
			drawable.setCornerRadius(DisplayUtil.dp2px(mActivity, 8f));
			drawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
			return drawable;
		}

		/**
		 * Two equal stops give a flat fill with the same rounded 8dp corners as the hue swatch.
		 */
		private Drawable createSolidGradient(int color) {
			int[] colors = new int[] { color, color };
			GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
			drawable.setShape(GradientDrawable.RECTANGLE);
			drawable.setCornerRadius(DisplayUtil.dp2px(mActivity, 8f));
			return drawable;
		}

		public ColorItemHolder createHolder(ViewGroup parent, int viewType) {
			return new ColorItemHolder(inflater.inflate(R.layout.fragment_color_theme_item, null));
		}

		private class ColorItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			ImageView colorImage;
			ImageView selectedMark;
			int colorValue;

			public ColorItemHolder(View itemView) {
				super(itemView);
				colorImage = (ImageView) itemView.findViewById(R.id.color_image);
				selectedMark = (ImageView) itemView.findViewById(R.id.color_select);
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// -1 marks the picker entry, so a click on it only flips the page and stores
				// nothing.
				if (colorValue == -1) {
					showNextPage();
					return;
				}

				if (themeTarget == 2) {
					SkinManager.setImageThemeColor(mActivity, colorValue);
					// For the image theme with a color background, only this screen's previews and
					// selection are refreshed; otherwise the whole application is notified.
					if (MyApplication.instance.skinConfig.isColorBackground()) {
						FragmentColorBody bodyFragment = (FragmentColorBody) FragmentColorTheme.this.m().a(bodyTag);
						if (bodyFragment != null)
							bodyFragment.applySkin();
						FragmentMainControl mainControl = (FragmentMainControl) FragmentColorTheme.this.m().a(bottomTag);
						if (mainControl != null)
							mainControl.applySkin();
						colorAdapter.selectedIndex = e();
						colorAdapter.notifyDataSetChanged();
					} else {
						MyApplication.instance.notifySkinChanged();
					}
				} else {
					// A preset color-theme pick also sets skin mode 0, the mode that isDefaultMode
					// checks.
					SkinManager.setSkinMode(mActivity, 0);
					SkinManager.setColorThemeColor(mActivity, colorValue);
					MyApplication.instance.notifySkinChanged();
				}
			}
		}
	}

	@Override
	public void onProgressChanged(ColorSeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTracking(ColorSeekBar seekBar) {

	}

	@Override
	public void onStopTracking(ColorSeekBar seekBar) {
		// Releasing the hue bar first passes its hue to the saturation/value bar, so getColor
		// below reflects the new hue. Releasing the saturation/value bar uses its color as it
		// stands.
		if (seekBar == mHueSeekBar) {
			mSVSeekBar.setHue(mHueSeekBar.getHue());
		}
		if (themeTarget == 2) {
			SkinManager.setImageThemeColor(mActivity, mSVSeekBar.getColor());
		} else {
			SkinManager.setColorThemeColor(mActivity, mSVSeekBar.getColor());
		}
		MyApplication.instance.notifySkinChanged();
	}

	@OnClick(R.id.bar_back)
	public void onClick(View v) {
		showPreviousPage();
	}

}
