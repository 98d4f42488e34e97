package com.prisario.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling page of the video settings. It keeps its scroll position over a recreation of
 * the screen (for example a rotation) and does not flash an edge glow on over-scroll.
 */
public class SettingScrollView extends ScrollView {

    public SettingScrollView(Context context) {
        this(context, null);
    }

    public SettingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setSaveEnabled(true);
        setFillViewport(true);
    }
}
