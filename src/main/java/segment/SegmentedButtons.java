package segment;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of buttons of which one is selected, like radio buttons. The buttons are the views
 * under a layout that carry a given tag, in layout order; their index is their place in that
 * order. Several groups can share one layout with different tags.
 */
public class SegmentedButtons implements View.OnClickListener {

    /**
     * Hears a click on a button. Returning true accepts it as the new selection.
     */
    public interface OnSelectListener {
        boolean onSelect(View view, int index);
    }

    private final List<View> buttons = new ArrayList<>();
    private OnSelectListener listener;

    /**
     * Takes the views tagged tag under layout as the buttons.
     */
    public void setup(ViewGroup layout, String tag) {
        buttons.clear();
        collect(layout, tag);
        for (View button : buttons) {
            button.setOnClickListener(this);
        }
    }

    private void collect(ViewGroup group, String tag) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (tag.equals(child.getTag())) {
                buttons.add(child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, tag);
            }
        }
    }

    /**
     * Marks the button at index as selected and the others as not; the listener is not told.
     */
    public void select(int index) {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setSelected(i == index);
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int index = buttons.indexOf(view);
        if (index < 0 || view.isSelected()) {
            return;
        }
        if (listener == null || listener.onSelect(view, index)) {
            select(index);
        }
    }
}
