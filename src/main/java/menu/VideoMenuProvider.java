package menu;

import android.view.View;

/**
 * A content fragment of the video main screen that has its own "more" menu; the screen's toolbar
 * button opens it, anchored to the button.
 */
public interface VideoMenuProvider {
    void showMoreMenu(View anchor);
}
