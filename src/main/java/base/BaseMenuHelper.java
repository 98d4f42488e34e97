package base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Builds the rows of the bottom menus. Each row shows one MenuItem2: an icon and a title.
 */
public final class BaseMenuHelper {

    private BaseMenuHelper() {
    }

    /**
     * Inflates a menu row for item into parent (without adding it) and fills it.
     */
    public static View createItemView(LayoutInflater inflater, ViewGroup parent, MenuItem2 item) {
        View row = inflater.inflate(R.layout.dialog_bottom_menu_item, parent, false);
        ImageView icon = row.findViewById(R.id.bottom_menu_item_icon);
        TextView text = row.findViewById(R.id.bottom_menu_item_text);
        icon.setImageResource(item.getIconRes());
        text.setText(item.getTitleRes());
        return row;
    }

    /**
     * One menu entry. The title resource also identifies the entry when it is clicked.
     */
    public static final class MenuItem2 {
        private final int titleRes;
        private final int iconRes;

        private MenuItem2(int titleRes, int iconRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }

        public static MenuItem2 create(int titleRes, int iconRes) {
            return new MenuItem2(titleRes, iconRes);
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}
