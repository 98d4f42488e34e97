package touch;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for rewind and fast-forward buttons: a press calls the listener once, and
 * holding the button calls it again and again until the finger is lifted or leaves the button.
 */
public class FastForwardTouchListener implements View.OnTouchListener {
    /** Milliseconds a press is held before the repeats start. */
    private static final int REPEAT_DELAY = 400;
    /** Milliseconds between repeats. */
    private static final int REPEAT_INTERVAL = 100;

    public interface OnFastForwardListener {
        /** One step of the button {@code v}. */
        void onFastForward(View v);
    }

    private final OnFastForwardListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View pressedView;

    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressedView != null) {
                listener.onFastForward(pressedView);
                handler.postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    public FastForwardTouchListener(OnFastForwardListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!v.isEnabled()) {
            stop(v);
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedView = v;
                v.setPressed(true);
                listener.onFastForward(v);
                handler.postDelayed(repeatRunnable, REPEAT_DELAY);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getX() < 0 || event.getY() < 0 || event.getX() > v.getWidth() || event.getY() > v.getHeight()) {
                    stop(v);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stop(v);
                return true;
            default:
                return false;
        }
    }

    private void stop(View v) {
        pressedView = null;
        handler.removeCallbacks(repeatRunnable);
        v.setPressed(false);
    }
}
