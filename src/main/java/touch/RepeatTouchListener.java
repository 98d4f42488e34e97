package touch;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for step buttons that repeat while held: a press fires one step at once, and
 * as long as the finger stays down another step follows every interval milliseconds. Lifting
 * the finger or cancelling the touch stops the repetition.
 */
public class RepeatTouchListener implements View.OnTouchListener {

    /**
     * Receives each step of a held button.
     */
    public interface OnRepeatListener {
        void onFastForward(View view);
    }

    /** Pause before the first repetition, so a short tap gives exactly one step. */
    private static final long INITIAL_DELAY = 400L;

    private final long interval;
    private final OnRepeatListener listener;
    private View pressedView;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            if (pressedView != null) {
                listener.onFastForward(pressedView);
                pressedView.postDelayed(this, interval);
            }
        }
    };

    public RepeatTouchListener(long interval, OnRepeatListener listener) {
        this.interval = interval;
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedView = view;
                view.setPressed(true);
                listener.onFastForward(view);
                view.postDelayed(repeat, INITIAL_DELAY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.removeCallbacks(repeat);
                view.setPressed(false);
                pressedView = null;
                return true;
            default:
                return true;
        }
    }
}
