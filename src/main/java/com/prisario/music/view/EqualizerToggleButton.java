package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import util.DensityUtils;

/**
 * On/off switch of the equalizer screens, drawn as a track with a thumb that sits left when off
 * and right when on. The track and thumb can be given as drawables (the thumb drawable may
 * change with the selected state); without them both are drawn as rounded shapes. The selected
 * colour tints the track while the switch is on. Taps and listeners work as for SelectBox.
 */
public class EqualizerToggleButton extends SelectBox {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private Drawable toggleDrawable;
    private Drawable backgroundDrawable;
    private int selectColor = 0xFF3F51B5;

    public EqualizerToggleButton(Context context) {
        this(context, null);
    }

    public EqualizerToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqualizerToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageDrawable(null);
    }

    /**
     * The thumb; it is given the button's drawable state, so a selector shows on/off pictures.
     */
    public void setToggleDrawable(Drawable drawable) {
        toggleDrawable = drawable;
        if (drawable != null) {
            drawable.setState(getDrawableState());
        }
        invalidate();
    }

    /**
     * The track behind the thumb.
     */
    public void setToggleBackgroundDrawable(Drawable drawable) {
        backgroundDrawable = drawable;
        invalidate();
    }

    /**
     * Colour of the track while the switch is on.
     */
    public void setSelectColor(int color) {
        selectColor = color;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (toggleDrawable != null && toggleDrawable.isStateful()) {
            toggleDrawable.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = DensityUtils.dp2px(getContext(), 24f);
        setMeasuredDimension(resolveSize(height * 2, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        int size = bottom - top;
        if (size <= 0 || right - left < size) {
            return;
        }
        boolean on = isSelected();
        int trackColor = on && isEnabled() ? selectColor : 0xFF808080;
        float inset = size / 4f;
        rect.set(left, top + inset, right, bottom - inset);
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            backgroundDrawable.setTint(trackColor);
            backgroundDrawable.draw(canvas);
        } else {
            paint.setColor(trackColor);
            paint.setAlpha(on ? 160 : 100);
            canvas.drawRoundRect(rect, rect.height() / 2f, rect.height() / 2f, paint);
        }
        int thumbLeft = on ? right - size : left;
        if (toggleDrawable != null) {
            toggleDrawable.setBounds(thumbLeft, top, thumbLeft + size, bottom);
            toggleDrawable.draw(canvas);
        } else {
            paint.setColor(on && isEnabled() ? selectColor : 0xFFE0E0E0);
            canvas.drawCircle(thumbLeft + size / 2f, top + size / 2f, size / 2f, paint);
        }
    }
}
