package com.prisario.music.view.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Side menu over the main screen. The first child is the content and the second the menu, which
 * slides in from the start edge (the layout need not set its gravity). open(), close() and
 * isOpen() work on the menu; the listener hears each time it has opened.
 */
public class SlidingMenu extends DrawerLayout {

    /**
     * Hears the side menu opening.
     */
    public interface OnSidebarOpenListener {
        void onSidebarOpened();
    }

    private OnSidebarOpenListener sidebarOpenListener;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                if (sidebarOpenListener != null) {
                    sidebarOpenListener.onSidebarOpened();
                }
            }
        });
    }

    public void setOnSidebarOpenListener(OnSidebarOpenListener listener) {
        sidebarOpenListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            LayoutParams params = (LayoutParams) menu.getLayoutParams();
            if (params.gravity == Gravity.NO_GRAVITY) {
                params.gravity = Gravity.START;
                menu.setLayoutParams(params);
            }
        }
    }
}
