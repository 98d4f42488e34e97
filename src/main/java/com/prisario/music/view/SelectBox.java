package com.prisario.music.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Collection;

import util.DensityUtils;

/**
 * Check box made from an image view: a tap flips its selected state. The listener hears every
 * state set, with fromUser true when a tap made it. Without a picture from the layout it draws
 * an outlined square that fills when selected; an image tint colours it.
 */
public class SelectBox extends AppCompatImageView {

    /**
     * Hears the box being set, by a tap (fromUser) or from code.
     */
    public interface OnSelectChangedListener {
        void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected);
    }

    private OnSelectChangedListener listener;

    public SelectBox(Context context) {
        this(context, null);
    }

    public SelectBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getDrawable() == null) {
            setImageDrawable(createDefaultDrawable(context));
        }
        setClickable(true);
    }

    private static StateListDrawable createDefaultDrawable(Context context) {
        int size = DensityUtils.dp2px(context, 18f);
        int radius = DensityUtils.dp2px(context, 3f);
        GradientDrawable checked = new GradientDrawable();
        checked.setCornerRadius(radius);
        checked.setColor(0xFF808080);
        checked.setSize(size, size);
        GradientDrawable unchecked = new GradientDrawable();
        unchecked.setCornerRadius(radius);
        unchecked.setStroke(DensityUtils.dp2px(context, 2f), 0xFF808080);
        unchecked.setSize(size, size);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, checked);
        drawable.addState(new int[0], unchecked);
        return drawable;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setSelected(!isSelected(), true);
        return super.performClick();
    }

    @Override
    public void setSelected(boolean selected) {
        setSelected(selected, false);
    }

    private void setSelected(boolean selected, boolean fromUser) {
        super.setSelected(selected);
        if (listener != null) {
            listener.onSelectChanged(this, fromUser, selected);
        }
    }

    /**
     * Ticks item, adding it to selected, when it is not there; otherwise unticks it and takes it
     * out. Returns the new state.
     */
    public <T> boolean toggle(Collection<T> selected, T item) {
        boolean tick = !selected.remove(item);
        if (tick) {
            selected.add(item);
        }
        setSelected(tick);
        return tick;
    }
}
