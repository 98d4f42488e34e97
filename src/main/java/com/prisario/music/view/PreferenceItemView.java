/*
 * Builds its title, tips and check box in code, then reads android:text, android:summary and
 * android:checkable directly from the attribute set rather than through styled attributes. Text
 * attributes may be resource references or literal strings. The check box does not take taps
 * itself; its state follows the row's setSelected. setSelected compares before calling super so
 * the listener hears only real changes.
 */
package com.prisario.music.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.DensityUtils;

/**
 * One row of a settings screen: a title (android:text in the layout), an optional line of tips
 * below it (android:summary) and, for rows with android:checkable="true", a check box at the
 * end that follows the row's selected state. The listener hears each change of that state.
 */
public class PreferenceItemView extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Hears the row being switched on or off.
     */
    public interface OnPreferenceChangedListener {
        void onPreferenceChanged(PreferenceItemView view, boolean selected);
    }

    private final TextView titleView;
    private final TextView tipsView;
    private final SelectBox checkBox;
    private OnPreferenceChangedListener listener;

    public PreferenceItemView(Context context) {
        this(context, null);
    }

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DensityUtils.dp2px(context, 56f));
        int padding = DensityUtils.dp2px(context, 16f);
        setPadding(padding, 0, padding, 0);
        setClickable(true);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(16f);
        titleView.setTag("itemTextColor");
        tipsView = new TextView(context);
        tipsView.setTextSize(13f);
        tipsView.setTag("itemTextExtraColor");
        texts.addView(titleView);
        texts.addView(tipsView);
        // Zero width with weight 1 lets the texts take all the width left after the fixed 24dp
        // check box.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        checkBox = new SelectBox(context);
        // Not clickable, so a tap on the box goes to the row instead of the box handling it.
        checkBox.setClickable(false);
        checkBox.setTag("selectBox");
        int size = DensityUtils.dp2px(context, 24f);
        addView(checkBox, new LayoutParams(size, size));

        CharSequence title = readText(context, attrs, "text");
        CharSequence tips = readText(context, attrs, "summary");
        titleView.setText(title);
        setTips(tips);
        // Without attributes, as when built in code, the box stays hidden.
        boolean checkable = attrs != null && attrs.getAttributeBooleanValue(ANDROID_NS, "checkable", false);
        checkBox.setVisibility(checkable ? VISIBLE : GONE);
    }

    private static CharSequence readText(Context context, AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        // A reference such as @string/name gives a non-zero id and is resolved through getText;
        // otherwise the literal value is used, which is null when the attribute is absent.
        int res = attrs.getAttributeResourceValue(ANDROID_NS, name, 0);
        return res != 0 ? context.getText(res) : attrs.getAttributeValue(ANDROID_NS, name);
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener) {
        this.listener = listener;
    }

    public void setTips(int resId) {
        // resId must name an existing text resource, or getText throws.
        setTips(getContext().getText(resId));
    }

    private void setTips(CharSequence tips) {
        tipsView.setText(tips);
        // A null or empty summary hides the tips line, leaving the title alone in the row.
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? GONE : VISIBLE);
    }

    @Override
    public void setSelected(boolean selected) {
        // Must be read before super, because afterwards isSelected already returns the new value;
        // setting the same state twice thus stays silent.
        boolean changed = selected != isSelected();
        // the ViewGroup passes the state on to the check box
        super.setSelected(selected);
        if (changed && listener != null) {
            listener.onPreferenceChanged(this, selected);
        }
    }
}
