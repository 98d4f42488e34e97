package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import base.BaseMenuHelper.MenuItem2;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * A bottom menu: a header with a title and an icon, one row per menu entry, and an optional area
 * below the rows. Clicks on a row go to onMenuItemClick.
 */
public abstract class BaseMenuDialog extends BaseBottomDialog {
    /**
     * The header's title view.
     */
    protected TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            readArguments(arguments);
        }
    }

    /**
     * Reads what newInstance put into the arguments. Runs in onCreate, before the content is
     * built.
     */
    protected abstract void readArguments(Bundle arguments);

    /**
     * The menu entries, top to bottom.
     */
    protected abstract List<MenuItem2> buildMenuItems();

    /**
     * Fills the header. icon is hidden until the subclass shows it.
     */
    protected abstract void setupHeader(View headerView, TextView titleText, ImageView icon);

    /**
     * A menu row was clicked.
     */
    protected abstract void onMenuItemClick(MenuItem2 item);

    /**
     * Fills the area below the rows. Left empty, the area stays hidden.
     */
    protected void initBottomLayout(LayoutInflater inflater, LinearLayout bottomLayout) {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_menu, container, false);
        View headerView = view.findViewById(R.id.bottom_menu_title_layout);
        titleText = view.findViewById(R.id.bottom_menu_title);
        ImageView icon = view.findViewById(R.id.bottom_menu_title_icon);
        icon.setVisibility(View.GONE);
        setupHeader(headerView, titleText, icon);

        LinearLayout list = view.findViewById(R.id.bottom_menu_list);
        for (final MenuItem2 item : buildMenuItems()) {
            View row = BaseMenuHelper.createItemView(inflater, list, item);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClick(item);
                }
            });
            list.addView(row);
        }

        LinearLayout bottomLayout = view.findViewById(R.id.bottom_menu_bottom_layout);
        initBottomLayout(inflater, bottomLayout);
        bottomLayout.setVisibility(bottomLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        return view;
    }
}
