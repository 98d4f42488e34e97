package com.prisario.video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import lock.LockCallback;

/**
 * The number pad of the number lock: digits 1 to 9, 0 and a delete key. Each key press goes to the
 * listener as a digit, or -1 for delete; NumberPwdView collects them and reports the finished
 * code through the same listener. After an error the keys stay off until the entry is cleared.
 */
public class NumberLockView extends GridLayout {
    /** The key value of the delete key. */
    public static final int KEY_DELETE = -1;

    /** Hears key presses and, through NumberPwdView, the finished code. */
    public interface OnCompleteListener extends LockCallback {
        void onNumberInput(int number);
    }

    private OnCompleteListener listener;
    private boolean canClick = true;

    public NumberLockView(Context context) {
        this(context, null);
    }

    public NumberLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        int[] keys = {1, 2, 3, 4, 5, 6, 7, 8, 9, Integer.MIN_VALUE, 0, KEY_DELETE};
        for (final int key : keys) {
            TextView keyView = new TextView(context);
            keyView.setGravity(Gravity.CENTER);
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            keyView.setTextColor(Color.GRAY);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
            if (key != Integer.MIN_VALUE) {
                keyView.setText(key == KEY_DELETE ? "\u232B" : String.valueOf(key));
                keyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (canClick && listener != null) {
                            listener.onNumberInput(key);
                        }
                    }
                });
            }
            addView(keyView, params);
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public OnCompleteListener getOnCompleteListener() {
        return listener;
    }

    /**
     * Turns the keys on or off.
     */
    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    /**
     * Shows the last entry as wrong by turning the keys red until the entry is cleared.
     */
    public void showErrorState() {
        setKeyColor(0xFFFF4444);
    }

    void clearErrorState() {
        setKeyColor(Color.GRAY);
    }

    private void setKeyColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }
}
