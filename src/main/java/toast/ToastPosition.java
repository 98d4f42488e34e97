package toast;

import android.view.Gravity;

/**
 * Where a custom toast shows: a Gravity value and a vertical offset in pixels from that edge.
 */
public class ToastPosition {
    private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    private int yOffset;

    public ToastPosition setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToastPosition setYOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    int getGravity() {
        return gravity;
    }

    int getYOffset() {
        return yOffset;
    }
}
