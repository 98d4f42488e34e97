// Stand-in for the app wall SDK's animated icon layout (not served by any registry): it promotes
// nothing, so it stays hidden with its icon children.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame holding alternative app-wall icons as children. This stand-in has nothing to promote, so
 * it stays hidden.
 */
public class AppWallAnimLayout extends FrameLayout {

    public AppWallAnimLayout(Context context) {
        this(context, null);
    }

    public AppWallAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /**
     * Would show the next icon child; there is nothing to show.
     */
    public void playAnimation() {
    }
}
