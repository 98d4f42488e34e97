package com.prisario.music.model.soundclip;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text field for a time of the audio editor, written as minutes, seconds and tenths ("01:15.3";
 * "75.3" and "1:15" are read as well). The typed time is taken when the user presses done,
 * leaves the field or the screen asks for it with commitInput(); it is kept between the minimum
 * and maximum time and handed to the listener in milliseconds.
 */
public class TimeEditText extends AppCompatEditText implements TextView.OnEditorActionListener {

    /**
     * Hears a typed time being taken; input is the raw text, time the clamped milliseconds.
     */
    public interface OnInputTimeChangedListener {
        void onInputTimeChanged(TimeEditText editText, String input, int time);
    }

    private int minTime;
    private int maxTime = Integer.MAX_VALUE;
    private OnInputTimeChangedListener listener;

    public TimeEditText(Context context) {
        this(context, null);
    }

    public TimeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TimeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setOnEditorActionListener(this);
    }

    public void setOnInputTimeChangedListener(OnInputTimeChangedListener listener) {
        this.listener = listener;
    }

    public int getMinTime() {
        return minTime;
    }

    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    /**
     * Reads the typed time and hands it, clamped, to the listener.
     */
    public void commitInput() {
        String input = getText() == null ? "" : getText().toString().trim();
        int time = Math.max(minTime, Math.min(maxTime, parseTime(input)));
        if (listener != null) {
            listener.onInputTimeChanged(this, input, time);
        }
    }

    /**
     * Milliseconds of "mm:ss.t", "m:ss" or "ss.t"; text that cannot be read gives 0.
     */
    static int parseTime(String input) {
        if (input.isEmpty()) {
            return 0;
        }
        try {
            String[] parts = input.split(":");
            double seconds = Double.parseDouble(parts[parts.length - 1]);
            int minutes = parts.length > 1 ? Integer.parseInt(parts[parts.length - 2].trim()) : 0;
            return (int) Math.round((minutes * 60 + seconds) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            commitInput();
            clearFocus();
        }
        return false;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            commitInput();
        }
    }
}
