// Stand-in for the app wall SDK's side-menu icon layout (not served by any registry): it
// promotes nothing, so it stays hidden.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app-wall icon of the side menu; behaves as AppWallAnimLayout.
 */
public class AppWallSidebarAnimLayout extends AppWallAnimLayout {

    public AppWallSidebarAnimLayout(Context context) {
        super(context);
    }

    public AppWallSidebarAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
