/*
 * A vertical toolbar header that inflates a status-bar spacer followed by a Toolbar and wires them
 * into a BaseActivity. onFinishInflate takes child 0 as the Space and child 1 as the Toolbar and
 * styles the Toolbar. setup sizes the spacer to the status bar, sets the title, installs the
 * Toolbar as the activity's support action bar and optionally adds a navigation icon. After setup,
 * setTitle and setSubTitle go through the ActionBar; before it, they write to the Toolbar
 * directly.
 */
package com.prisario.music.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;

import theme.ThemeHelper;

import util.ScreenUtil;

import media.bassbooster.audioplayer.musicplayer.R;

public class CustomToolbarLayout extends LinearLayout {
    private Toolbar toolbar;
    private Space spaceStatusBar;
    private ActionBar actionBar;

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout.inflate(getContext(), R.layout.layout_custom_toolbar, this);
    }

    public static void setStatusBarHeight(View statusBarHeight, boolean needStatusPadding) {
        // Below KitKat the spacer is left untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // true gives the spacer the status bar height and false collapses it to zero height, both
        // at full width.
        LayoutParams lp = needStatusPadding ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(statusBarHeight.getContext()))
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        if (statusBarHeight != null) {
            statusBarHeight.setLayoutParams(lp);
        }
    }

    public void setTitleRes(BaseActivity activity, int resId) {
        setTitleWithBack(activity, activity.getString(resId));
    }

    public void setTitleWithBack(final BaseActivity activity, String title) {
        setup(activity, title, R.drawable.vector_menu_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public void setup(BaseActivity activity, String title, int navigationIcon, OnClickListener navigationClickListener) {
        setStatusBarHeight(spaceStatusBar, true);
        toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
        actionBar = activity.getSupportActionBar();
        // A navigationIcon of 0 sets neither an icon nor the click listener.
        if (navigationIcon != 0) {
            toolbar.setNavigationIcon(navigationIcon);
            toolbar.setNavigationOnClickListener(navigationClickListener);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Indices 0 and 1 rely on the order of the children added by the constructor's inflate of
        // layout_custom_toolbar.
        spaceStatusBar = (Space) getChildAt(0);
        toolbar = (Toolbar) getChildAt(1);
        toolbar.setTitleTextAppearance(getContext(), R.style.AppToolbarTitle);
        ThemeHelper.applyToolbar(toolbar);
    }

    public void setSubTitle(String subTitle) {
        if (actionBar != null) {
            actionBar.setSubtitle(subTitle);
        } else {
            toolbar.setSubtitle(subTitle);
        }
    }

    public void setTitle(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            toolbar.setTitle(title);
        }
    }
}
