package popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import theme.Theme;
import theme.ThemeManager;
import util.DensityUtils;

/**
 * Drop-down menu shown under a view: a column of text entries in the current theme's popup
 * colours. Subclasses add their entries; tapping one closes the menu and runs its action.
 *
 * @param <T> the kind of activity the menu works for
 */
public class BasePopup<T extends Activity> {

    protected final T activity;
    private final LinearLayout content;
    private final PopupWindow window;
    private final Theme theme;

    public BasePopup(T activity) {
        this.activity = activity;
        this.theme = ThemeManager.getInstance().getCurrentTheme();
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dp2px(activity, 4f);
        content.setPadding(0, padding, 0, padding);
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Drawable background = theme.getPopupMenuBackground();
        window.setBackgroundDrawable(background != null ? background : new ColorDrawable(theme.getBackgroundColor()));
        window.setOutsideTouchable(true);
        window.setElevation(DensityUtils.dp2px(activity, 8f));
    }

    /**
     * Adds an entry; highlighted entries are written in the theme colour.
     */
    protected TextView addItem(CharSequence title, boolean highlighted, Runnable action) {
        TextView item = new TextView(activity);
        int horizontal = DensityUtils.dp2px(activity, 20f);
        int vertical = DensityUtils.dp2px(activity, 12f);
        item.setPadding(horizontal, vertical, horizontal, vertical);
        item.setMinWidth(DensityUtils.dp2px(activity, 160f));
        item.setTextSize(15f);
        item.setText(title);
        item.setTextColor(highlighted ? theme.getThemeColor() : theme.getTextColor());
        item.setOnClickListener(v -> {
            window.dismiss();
            action.run();
        });
        content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    protected TextView addItem(int titleRes, Runnable action) {
        return addItem(activity.getString(titleRes), false, action);
    }

    /**
     * Opens the menu under the anchor view.
     */
    public void show(View anchor) {
        if (!activity.isFinishing()) {
            window.showAsDropDown(anchor);
        }
    }
}
