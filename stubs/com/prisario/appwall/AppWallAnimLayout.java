// Stand-in for the app wall SDK's animated icon layout (not served by any registry): it promotes
// nothing, and only keeps one of its icon children showing.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame holding alternative app-wall icons as children, of which one shows at a time.
 */
public class AppWallAnimLayout extends FrameLayout {

    private int shownIndex;

    public AppWallAnimLayout(Context context) {
        this(context, null);
    }

    public AppWallAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showChild(0);
    }

    /**
     * Shows the next icon child in place of the current one.
     */
    public void playAnimation() {
        if (getChildCount() > 0) {
            showChild((shownIndex + 1) % getChildCount());
        }
    }

    private void showChild(int index) {
        shownIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? VISIBLE : INVISIBLE);
        }
    }
}
