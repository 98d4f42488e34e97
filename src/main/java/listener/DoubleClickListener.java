package listener;

import android.view.View;

/**
 * Click listener that tells a single tap from a double tap. A second tap on the same view within
 * DOUBLE_TAP_TIMEOUT ms is a double click; a tap with no second one in that time is reported as a
 * single click once the time is up.
 */
public abstract class DoubleClickListener implements View.OnClickListener {
    /**
     * The longest gap, in milliseconds, between the two taps of a double click.
     */
    private static final long DOUBLE_TAP_TIMEOUT = 300L;

    private View pendingView;
    private final Runnable singleClick = new Runnable() {
        @Override
        public void run() {
            View view = pendingView;
            pendingView = null;
            if (view != null) {
                onSingleClick(view);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (pendingView == v) {
            v.removeCallbacks(singleClick);
            pendingView = null;
            onDoubleClick(v);
        } else {
            if (pendingView != null) {
                pendingView.removeCallbacks(singleClick);
                singleClick.run();
            }
            pendingView = v;
            v.postDelayed(singleClick, DOUBLE_TAP_TIMEOUT);
        }
    }

    /**
     * Two taps on v came within the timeout.
     */
    protected abstract void onDoubleClick(View v);

    /**
     * One tap on v came with no second tap within the timeout.
     */
    protected abstract void onSingleClick(View v);
}
