/*
 * Lets the user reorder the main tabs by dragging and switch each tab on or off, saving only on
 * OK. The list comes from TabManager.getTabs, or, after recreation, from ArgumentCache, where
 * onSaveInstanceState parks the list being edited. Dragging starts only from each row's handle
 * through ItemTouchHelper. TabAdapter implements ItemMoveListener, and its onItemMove swaps
 * entries in that same list. The select toggle writes into each TabItem. On OK the list is saved
 * if it differs from TabManager's, and every MainFragment among the player listeners reloads its
 * header.
 */
package app.dialog;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import base.BaseDetailDialog;
import com.prisario.music.activity.base.BaseFragment;
import drag.DragSortCallback;
import drag.ItemMoveListener;
import drag.ItemStateListener;
import app.guide.MainFragment;
import player.PlayerManager;
import tab.TabManager;
import tab.TabManager.TabItem;
import theme.ThemeManager;
import util.ArgumentCache;
import util.DensityUtils;
import util.ListUtil;
import util.ScreenUtil;

public class TabManagerDialog extends BaseDetailDialog implements View.OnClickListener {
    private TabAdapter adapter;
    /**
     * Created in onCreateView; each holder calls startDrag on it when its handle is pressed.
     */
    private ItemTouchHelper itemTouchHelper;

    public static TabManagerDialog newInstance() {
        return new TabManagerDialog();
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        // Landscape always uses the base width. In portrait the base width is used unless the
        // needed width exceeds two thirds of the screen, in which case it is capped.
        if (ScreenUtil.isLandscape(activity))
            return super.getDialogWidth(configuration);
        // Example at density 3 and font scale 1: 1080 + 60 + 20 = 1160 px. On a 1080 px wide
        // screen the cap is 720, so 720 is returned.
        int needed = DensityUtils.dp2px(activity, 360) + DensityUtils.sp2px(activity, 20.0F) + 20;
        int maxWidth = ScreenUtil.getScreenWidth(activity) * 2 / 3;
        if (needed > maxWidth)
            return maxWidth;
        return super.getDialogWidth(configuration);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                saveTabOrder();
                // falls through: the dialog closes after saving
            case R.id.dialog_button_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the edited list, with its order and toggle states, so unsaved edits survive
        // recreation; onCreateView reads it back only when savedInstanceState is non-null.
        ArgumentCache.put("DialogTabManagerItems", adapter.items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tab_manager, null);
        TextView title = view.findViewById(R.id.tab_manager_title);
        title.setText(buildTitle());

        RecyclerView recyclerView = view.findViewById(R.id.tab_manager_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // Long-press drag is off, so the handle's touch listener is the only way to start a drag.
        DragSortCallback dragSortCallback = new DragSortCallback(null);
        dragSortCallback.setLongPressDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(dragSortCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Unchecked cast of whatever onSaveInstanceState stored under this key. A missing entry,
        // or a fresh start, falls back to TabManager's list.
        List<TabManager.TabItem> items = savedInstanceState != null ? (List<TabManager.TabItem>) ArgumentCache.get("DialogTabManagerItems", true) : null;
        if (items == null) {
            items = TabManager.getTabs();
        }
        recyclerView.setAdapter(adapter = new TabAdapter(inflater, items));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        return view;
    }

    private void saveTabOrder() {
        List<TabManager.TabItem> items = adapter.items;
        // Nothing is written and no fragment reloads when ListUtil.isSame finds the list equal to
        // TabManager's current tabs.
        if (!ListUtil.isSame(items, TabManager.getTabs())) {
            TabManager.saveTabs(items);
            // Iterates over a copy, so changes to the listener list during reloadHeader do not
            // affect this loop; null entries are skipped.
            for (final BaseFragment fragment : new ArrayList<>(PlayerManager.getInstance().getListeners())) {
                if (fragment != null) {
                    if (fragment instanceof MainFragment) {
                        ((MainFragment) fragment).reloadHeader();
                    }
                }
            }
        }
    }

    private class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener, ItemStateListener {
        TextView titleView;
        ImageView selectView;
        ImageView dragHandle;
        TabItem tabItem;

        TabViewHolder(View itemView) {
            super(itemView);
            dragHandle = itemView.findViewById(R.id.tab_manager_item_drag);
            titleView = itemView.findViewById(R.id.tab_manager_item_text);
            selectView = itemView.findViewById(R.id.tab_manager_item_select);
            selectView.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);
            // Applies the current theme to the row's views, passing this dialog along as the
            // second argument.
            ThemeManager.getInstance().applyTheme(itemView, TabManagerDialog.this);
        }

        void bind(TabItem item) {
            tabItem = item;
            titleView.setText(item.getTitle());
            selectView.setSelected(item.selected);
            // Resets alpha because a recycled view may still carry the value set during a drag.
            itemView.setAlpha(1f);
        }

        @Override
        public void onClick(View v) {
            boolean selected;
            if (selectView.isSelected()) {
                if (countSelected() <= 1) {
                    return;
                }
                selected = false;
            } else {
                selected = true;
            }
            selectView.setSelected(selected);
            tabItem.selected = selected;
        }

        private int countSelected() {
            int count = 0;
            List<TabItem> items = adapter.items;
            if (items != null) {
                for (TabItem item : items) {
                    if (item.selected) {
                        count++;
                    }
                }
            }
            return count;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Pressing down on the handle starts the drag at once and consumes the event; other
            // actions are passed on.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(this);
                return true;
            }
            return false;
        }

        @Override
        public void onItemSelected() {
            // Dropped: onItemSelected and bind both restore full opacity.
            itemView.setAlpha(1f);
        }

        @Override
        public void onItemClear() {
            // Dimmed while dragged.
            itemView.setAlpha(0.8f);
        }
    }

    private class TabAdapter extends RecyclerView.Adapter<TabViewHolder> implements ItemMoveListener {
        List<TabItem> items;
        LayoutInflater inflater;

        TabAdapter(LayoutInflater inflater, List<TabItem> items) {
            this.items = items;
            this.inflater = inflater;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // A null list, or any position that is negative or not below the item count, is
            // ignored. Otherwise the two entries swap.
            if (items == null || fromPosition >= getItemCount() || toPosition >= getItemCount() || fromPosition <= -1 || toPosition <= -1) {
                return;
            }
            // Only the list order changes here; saveTabOrder and onSaveInstanceState read this
            // same list.
            Collections.swap(items, fromPosition, toPosition);
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TabViewHolder(inflater.inflate(R.layout.dialog_tab_manager_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Replaces the two characters starting at the first "%s" in the title string with a drag icon,
     * 24dp square and tinted to the dialog text color. The string must contain "%s". If the
     * drawable cannot be loaded, the raw string is returned with the placeholder still in it.
     */
    private CharSequence buildTitle() {
        String content = activity.getResources().getString(R.string.tab_manager_title);
        SpannableString spannable = new SpannableString(content);
        Drawable drawable = AppCompatResources.getDrawable(activity, R.drawable.vector_item_drag_black);
        if (drawable != null) {
            // mutate gives this wrapper its own state, so the tint does not reach other users of
            // the same drawable.
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(drawable, ThemeManager.getInstance().getCurrentTheme().getDialogTextColor());
            int size = DensityUtils.dp2px(activity, 24.0F);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    content.indexOf("%s"), content.indexOf("%s") + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
