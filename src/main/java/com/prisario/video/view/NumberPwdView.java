package com.prisario.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import theme.ThemeManager;
import util.DensityUtils;

/**
 * The four dots above the number pad that fill as digits are entered. The first digit of a new
 * entry clears an error shown before; the fourth completes the code, which goes to the number
 * pad's listener.
 */
public class NumberPwdView extends View {
    private static final int LENGTH = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder code = new StringBuilder();
    private NumberLockView lockView;

    public NumberPwdView(Context context) {
        this(context, null);
    }

    public NumberPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(DensityUtils.dp2px(context, 1.5f));
    }

    /**
     * The number pad whose listener gets the finished code.
     */
    public void setLockView(NumberLockView lockView) {
        this.lockView = lockView;
    }

    /**
     * Adds a digit, or removes the last one for NumberLockView.KEY_DELETE. Digits beyond the
     * fourth are ignored.
     */
    public void addNumber(int number) {
        NumberLockView.OnCompleteListener listener = lockView == null ? null : lockView.getOnCompleteListener();
        if (number == NumberLockView.KEY_DELETE) {
            if (code.length() > 0) {
                code.setLength(code.length() - 1);
            }
        } else if (code.length() < LENGTH) {
            if (code.length() == 0 && listener != null) {
                listener.onPatternReset();
            }
            code.append(number);
            if (code.length() == LENGTH && listener != null) {
                listener.onPasswordComplete(code.toString());
            }
        }
        invalidate();
    }

    /**
     * Empties the entry and turns the number pad back on.
     */
    public void clear() {
        code.setLength(0);
        if (lockView != null) {
            lockView.setCanClick(true);
            lockView.clearErrorState();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getHeight() / 2f, DensityUtils.dp2px(getContext(), 8));
        float gap = radius * 4;
        float startX = (getWidth() - gap * (LENGTH - 1)) / 2;
        paint.setColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        for (int i = 0; i < LENGTH; i++) {
            paint.setStyle(i < code.length() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(startX + gap * i, getHeight() / 2f, radius - 1, paint);
        }
    }
}
