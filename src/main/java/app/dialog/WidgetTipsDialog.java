/*
 * Shows four tips, each an image page in a ViewPager paired with its own caption string.
 * onCreateView builds the tip list, hands it to the pager adapter, adds one indicator dot per tip
 * and sets up page 0. After that, onPageSelected keeps the caption, the dots and the arrows'
 * enabled state in step with the page, and the arrows move the pager one page at a time. The
 * frame's aspect ratio follows the orientation and is reapplied on configuration changes.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prisario.music.view.square.SquareFrameLayout;
import com.prisario.music.view.square.SquareHelper;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import base.BaseDetailDialog;
import commondialog.DialogHelper;
import theme.Theme;
import theme.ThemeManager;
import util.ColorUtil;
import util.DensityUtils;
import util.ScreenUtil;

public class WidgetTipsDialog extends BaseDetailDialog
		implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private SquareFrameLayout squareLayout;
	private TextView tipsText;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private ViewPager tipsPager;
	private LinearLayout indicatorLayout;
	private List<WidgetTip> tips;

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		View view = paramLayoutInflater.inflate(R.layout.dialog_widget, paramViewGroup, false);
		// The root view itself is the square frame, and it must be assigned before
		// updateSquareRatio runs.
		squareLayout = (SquareFrameLayout) view;
		updateSquareRatio(activity.getResources().getConfiguration());
		this.tipsText = (TextView) view.findViewById(R.id.tips);
		this.leftArrow = (ImageView) view.findViewById(R.id.dialog_widget_left);
		this.leftArrow.setOnClickListener(this);
		this.rightArrow = (ImageView) view.findViewById(R.id.dialog_widget_right);
		this.rightArrow.setOnClickListener(this);
		this.tipsPager = (ViewPager) view.findViewById(R.id.dialog_widget_pager);
		this.tipsPager.addOnPageChangeListener(this);
		WidgetPagerAdapter adapter = new WidgetPagerAdapter();
		// The adapter is attached while empty; setItems then copies the tips in and calls
		// notifyDataSetChanged so the pager picks them up.
		this.tipsPager.setAdapter(adapter);
		this.tips = new ArrayList<>();
		this.tips.add(new WidgetTip(R.string.dlg_add_widget_tips_1, R.drawable.widget_tips_01));
		this.tips.add(new WidgetTip(R.string.dlg_add_widget_tips_2, R.drawable.widget_tips_02));
		this.tips.add(new WidgetTip(R.string.dlg_add_widget_tips_3, R.drawable.widget_tips_03));
		this.tips.add(new WidgetTip(R.string.dlg_add_widget_tips_4, R.drawable.widget_tips_04));
		adapter.setItems(this.tips);
		this.indicatorLayout = (LinearLayout) view.findViewById(R.id.dialog_widget_indicator);
		int indicatorSize = DensityUtils.dp2px(activity, 6.0f);
		int margin = DensityUtils.dp2px(activity, 10.0f);
		AppCompatImageView indicatorView;
		LinearLayout.LayoutParams layoutParams;
		for (int i = 0; i < this.tips.size(); i++) {
			indicatorView = new AppCompatImageView(activity);
			indicatorView.setImageResource(R.drawable.shape_indicator_circle);
			// Each dot gets a selected/unselected tint pair from the current theme, so
			// onPageSelected only has to toggle the selected state.
			ImageViewCompat.setImageTintList(indicatorView, ColorUtil.createSelectedColorList(
					ThemeManager.getInstance().getCurrentTheme().getDisabledTextColor(),
					ThemeManager.getInstance().getCurrentTheme().getIconColor()));
			layoutParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
			// Only dots after the first get a left margin, so the spacing falls between dots and
			// not before the first one.
			if (i > 0) {
				layoutParams.leftMargin = margin;
			}
			this.indicatorLayout.addView(indicatorView, layoutParams);
		}
		// Page 0 is set up by hand because ViewPager does not report its initial page. This call
		// needs the tips and dots in place, so it comes last.
		onPageSelected(0);
		return view;
	}

	private void updateSquareRatio(Configuration configuration) {
		// onConfigurationChanged can arrive before any view exists, which leaves squareLayout
		// null.
		if (squareLayout != null) {
			float ratio = ScreenUtil.isLandscape(configuration) ? 0.5625f : 1.56f;
			SquareHelper.Square square = SquareHelper.create(0, ratio);
			squareLayout.setSquare(square);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < this.indicatorLayout.getChildCount(); i++) {
			this.indicatorLayout.getChildAt(i).setSelected(i == position);
		}
		// Expects a valid tip index. With four tips, the left arrow is off at 0 and the right
		// arrow is off at 3, and the dialogArrow color list turns those states into tints.
		tipsText.setText(tips.get(position).titleRes);
		leftArrow.setEnabled(position > 0);
		rightArrow.setEnabled(position < (tips.size() - 1));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		updateSquareRatio(configuration);
	}

	@Override
	public void onClick(View view) {
		int position;
		switch (view.getId()) {
			case R.id.dialog_widget_left:
				position = tipsPager.getCurrentItem() - 1;
				if (position < 0) {
					return;
				}
				tipsPager.setCurrentItem(position);
				break;
			case R.id.dialog_widget_right:
				position = tipsPager.getCurrentItem() + 1;
				// On the last of four pages the next index is 4, so nothing happens; the left case
				// likewise stops below 0.
				if (position >= tips.size()) {
					return;
				}
				tipsPager.setCurrentItem(position);
				break;
		}
	}

	@Override
	public void onDestroyView() {
		DialogHelper.release(activity);
		super.onDestroyView();
	}

	private class WidgetPagerAdapter extends PagerAdapter {
		private final List<WidgetTip> items = new ArrayList<>();

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view, because instantiateItem returns the inflated
			// view.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup viewGroup, int position, Object object) {
			// Removes the same view that instantiateItem added, so the container's children match
			// the pages the pager holds.
			viewGroup.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup viewGroup, int position) {
			WidgetTip tip = items.get(position);
			View view = getLayoutInflater().inflate(R.layout.dialog_widget_item, viewGroup, false);
			((ImageView) view).setImageResource(tip.iconRes);
			viewGroup.addView(view);
			return view;
		}

		public void setItems(List<WidgetTip> items) {
			// The list is copied, so later changes to the caller's list reach the adapter only
			// through another setItems call.
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	private class WidgetTip {
		private int titleRes;
		private int iconRes;

		public WidgetTip(int titleRes, int iconRes) {
			this.titleRes = titleRes;
			this.iconRes = iconRes;
		}
	}

	@Override
	public boolean applyThemeTag(Theme theme, Object string, View view) {
		if ("dialogArrow".equals(string)) {
			int iconColor = theme.getIconColor(),
				iconDisabledColor = theme.getDisabledTextColor();
			ImageView imageView = (ImageView) view;
			// An enabled/disabled color list lets setEnabled in onPageSelected switch the arrow
			// tint without restyling.
			ImageViewCompat.setImageTintList(imageView, ColorUtil.createEnabledColorList(iconColor, iconDisabledColor));
			return true;
		}
		return super.applyThemeTag(theme, string, view);
	}
}
