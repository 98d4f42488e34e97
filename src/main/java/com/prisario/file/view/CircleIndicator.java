/*
 * Shows a horizontal row of small views, one per ViewPager page, where the current page's view
 * carries the selected drawable and the others the unselected one. setViewPager must be called
 * first: it records the pager's current item, builds one child per adapter item, registers this
 * view as the pager's page listener and marks the current page. On each page change the old and
 * new children swap drawables, and each plays one of two shared animators. A listener given to
 * setOnPageChangeListener gets every callback forwarded before the indicator reacts.
 */
package com.prisario.file.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import media.bassbooster.audioplayer.musicplayer.R;

public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Each animator is a single instance reused for every child. setTarget moves it to a new view,
     * so a running one is ended first; that leaves its previous target at the final values rather
     * than partway.
     */
    private Animator selectedAnimator;
    private Animator unselectedAnimator;

    private int indicatorWidth;
    private int indicatorHeight;
    private int margin;
    /**
     * This initializer holds only when the view is built without an attribute set; otherwise
     * initAttributes reads ci_animator with this same default.
     */
    private int animatorResId = R.animator.libfile_cursor_scale_alpha;
    /**
     * -1 means there is no separate reverse animator, and init then plays animatorResId backwards
     * for the unselected state.
     */
    private int animatorReverseResId;
    private int unselectedDrawableResId;
    private int selectedDrawableResId;

    /**
     * Index of the child showing the selected drawable; onPageSelected unselects this child before
     * selecting the new one.
     */
    private int currentPosition = 0;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These drawables hold only when attrs is null; with attrs, initAttributes replaces them
        // with the ci_drawable defaults.
        this.unselectedDrawableResId = R.drawable.libfile_cursor_white_radius;
        this.selectedDrawableResId = R.drawable.libfile_cursor_white_radius;
        this.animatorReverseResId = -1;
        init(context, attrs);
    }

    private class ReverseInterpolator implements Interpolator 
    {
        private ReverseInterpolator() {
        }

        @Override
        public float getInterpolation(float input) {
            // Runs the animation fraction backwards: input 0 gives 1, 0.25 gives 0.75 and 1 gives
            // 0, so the forward animator resource plays from its end values back to its start.
            return Math.abs(1.0f - input);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        //获取控件属性
        initAttributes(context, attrs);
        //创建动画
        selectedAnimator = AnimatorInflater.loadAnimator(context, animatorResId);
        // Without a ci_animator_reverse resource, the same animator is loaded a second time as a
        // separate instance and reversed through the interpolator.
        if (animatorReverseResId == -1) {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, animatorResId);
            unselectedAnimator.setInterpolator(new ReverseInterpolator());
        } else {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, animatorReverseResId);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
            // -1 marks an absent attribute, so the checks below can substitute density-based
            // defaults.
            indicatorWidth = attributes.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1);
            indicatorHeight = attributes.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, -1);
            margin = attributes.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, -1);

            animatorResId = attributes.getResourceId(R.styleable.CircleIndicator_ci_animator, R.animator.libfile_cursor_scale_alpha);
            animatorReverseResId = attributes.getResourceId(R.styleable.CircleIndicator_ci_animator_reverse, -1);
            selectedDrawableResId = attributes.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.libfile_ic_cursor_pressed);
            unselectedDrawableResId = attributes.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected, R.drawable
                    .libfile_ic_cursor_normal);

            attributes.recycle();
        }
        // The defaults are 8dp square indicators with a 5dp margin on each side.
        indicatorWidth = indicatorWidth == -1 ? dpToPx(8) : indicatorWidth;
        indicatorHeight = indicatorHeight == -1 ? dpToPx(8) : indicatorHeight;
        margin = margin == -1 ? dpToPx(5) : margin;
    }

    public int dpToPx(float dp) {
        float densityDpi = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 2.0, 8dp gives 16.5, truncated to 16; at density
        // 1.5, 5dp gives 7.5 + 0.5 = 8.
        return (int) (dp * densityDpi + 0.5F);
    }

    /**
     * 根据viewpager的adapter数量创建相应数量的indicator
     */
    private void createIndicators(ViewPager viewPager) {
        // Clears the old children so a repeated setViewPager rebuilds the row instead of appending
        // to it; an adapter count of zero leaves the row empty.
        removeAllViews();
        int count = viewPager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        // Child 0 starts selected and the rest unselected; setViewPager then calls onPageSelected
        // to mark the pager's actual current item.
        addIndicator(selectedDrawableResId, selectedAnimator);
        for (int i = 1; i < count; i++) {
            addIndicator(unselectedDrawableResId, unselectedAnimator);
        }
    }

    /**
     * 添加一个indicator
     *
     * @param animator 动画效果
     */
    private void addIndicator(int drawableResId, Animator animator) {
        //停止正在运行的动画
        if (animator.isRunning()) {
            animator.end();
        }
        //设置indicatorr的参数
        View indicator = new View(getContext());
        indicator.setBackgroundResource(drawableResId);
        // addView with a width and height creates LinearLayout params, which are fetched back to
        // add equal side margins, so neighbours sit two margins apart.
        addView(indicator, indicatorWidth, indicatorHeight);
        LayoutParams layoutParams = (LayoutParams) indicator.getLayoutParams();
        layoutParams.rightMargin = margin;
        layoutParams.leftMargin = margin;
        indicator.setLayoutParams(layoutParams);
        //为indicator执行动画
        animator.setTarget(indicator);
        // Because the animator is shared, each call retargets it, so during createIndicators only
        // the most recently added child keeps animating.
        animator.start();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        //结束正在运行的动画
        if (unselectedAnimator.isRunning()) {
            unselectedAnimator.end();
        }
        if (selectedAnimator.isRunning()) {
            selectedAnimator.end();
        }
        // currentPosition and position must be valid child indexes. With no children there is
        // nothing to update.
        if (getChildCount() == 0) {
            return;
        }
        // The previously selected child gets the unselected drawable and animation first; when
        // position equals currentPosition, that same child is then set back to selected.
        View unSelectedIndicator = getChildAt(currentPosition);
        unSelectedIndicator.setBackgroundResource(unselectedDrawableResId);
        unselectedAnimator.setTarget(unSelectedIndicator);
        unselectedAnimator.start();

        View selectedIndicator = getChildAt(position);
        selectedIndicator.setBackgroundResource(selectedDrawableResId);
        selectedAnimator.setTarget(selectedIndicator);
        selectedAnimator.start();

        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Requires setViewPager first, because it re-registers this view with the stored pager; the
     * outside listener is wrapped rather than registered directly, so the indicator keeps
     * receiving page changes.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (viewPager == null) {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
        pageChangeListener = listener;
        viewPager.setOnPageChangeListener(this);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // currentPosition is set before the row is built and before onPageSelected, so that first
        // call unselects and then reselects the same child, the pager's current item.
        currentPosition = viewPager.getCurrentItem();
        createIndicators(viewPager);
        viewPager.setOnPageChangeListener(this);
        onPageSelected(currentPosition);
    }

}
