/*
 * Lets the user pick which list screens show a shuffle button. Seven ShuffleItem rows each hold a
 * type code and a checked flag that starts from MusicPreference. Tapping a row flips that flag
 * only in memory. OK dismisses, then saveSettings writes back only the changed flags, sets the
 * overall flag to whether any row is checked, and posts ShuffleChangedEvent. Unsaved toggles
 * survive recreation through ArgumentCache.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.MusicPreference;

import util.ArgumentCache;
import util.DensityUtils;
import util.ScreenUtil;

import theme.ThemeManager;

import base.BaseDetailDialog;

public class ShuffleSettingDialog extends BaseDetailDialog implements View.OnClickListener {

    /**
     * Created in onCreateView. Its items list is the working state read by saveSettings and
     * onSaveInstanceState.
     */
    private ShuffleAdapter adapter;

    public static class ShuffleChangedEvent {
    }

    public static ShuffleSettingDialog newInstance() {
        return new ShuffleSettingDialog();
    }

    /**
     * Only rows whose flag differs from the stored value are written. The overall flag and the
     * event follow only if something changed. For example, turning off album alone leaves six
     * checked, so the overall flag stays true; unchecking all seven gives count 0 and sets it
     * false.
     */
    private void saveSettings() {
        int count = 0;
        boolean configChange = false;
        for (ShuffleItem shuffleItem : this.adapter.items) {
            if (shuffleItem.checked != MusicPreference.getInstance().isShowShuffleButton(shuffleItem.type)) {
                if (!configChange) {
                    configChange = true;
                }
                MusicPreference.getInstance().setShowShuffleButton(shuffleItem.type, shuffleItem.checked);
            }
            if (shuffleItem.checked) {
                count++;
            }
        }
        if (configChange) {
            MusicPreference.getInstance().setShowShuffleButton(count > 0);
            activity.postEvent(new ShuffleChangedEvent());
        }
    }

    /**
     * A cached list is used only when restoring (bundle non-null) and only if it has exactly seven
     * rows, the size of the default list. Otherwise a fresh list is built from the stored
     * preferences.
     */
    private List<ShuffleItem> loadItems(Bundle bundle) {
        List<ShuffleItem> list = null;
        if (bundle != null) {
            list = (List<ShuffleItem>) ArgumentCache.get("DialogShuffleSettingItems", true);
        }
        if (list == null || list.size() != 7) {
            list = new ArrayList<>(6);
            list.add(new ShuffleItem(R.string.home, 0));
            list.add(new ShuffleItem(R.string.playlist, 1));
            list.add(new ShuffleItem(R.string.track, -1));
            list.add(new ShuffleItem(R.string.album, -5));
            list.add(new ShuffleItem(R.string.artist, -4));
            list.add(new ShuffleItem(R.string.genre, -8));
            list.add(new ShuffleItem(R.string.folder, -6));
        }
        return list;
    }

    @Override
    protected int getMaxHeight(Configuration configuration) {
        if (ScreenUtil.isLandscape(this.activity)) {
            return super.getMaxHeight(configuration);
        }
        int standardHeight = DensityUtils.sp2px(this.activity, 20.0f) + 20 + DensityUtils.dp2px(this.activity, 408);
        int maxHeight = ScreenUtil.getScreenHeight(this.activity) * 2 / 3;
        if (standardHeight > maxHeight) {
            return maxHeight;
        }
        return super.getMaxHeight(configuration);
    }

    @Override
    public void onClick(View view) {
        // Saving happens after dismiss; it reads only the adapter items, not the views.
        if (view.getId() == R.id.dialog_button_ok) {
            dismiss();
            saveSettings();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_shuffle_setting, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.shuffle_setting_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false));
        this.adapter = new ShuffleAdapter(layoutInflater, loadItems(bundle));
        recyclerView.setAdapter(this.adapter);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Uses the same key that loadItems reads when the dialog is recreated, carrying unsaved
        // toggles across.
        ArgumentCache.put("DialogShuffleSettingItems", this.adapter.items);
    }

    /**
     * checked is seeded from the stored preference when the item is built. A fresh list therefore
     * shows the saved state, and a cached list keeps the user's edits.
     */
    private static class ShuffleItem {
        boolean checked;
        int titleRes;
        int type;

        public ShuffleItem(int titleRes, int type) {
            this.titleRes = titleRes;
            this.type = type;
            this.checked = MusicPreference.getInstance().isShowShuffleButton(type);
        }
    }

    private class ShuffleAdapter extends RecyclerView.Adapter<ShuffleViewHolder> {
        LayoutInflater inflater;
        List<ShuffleItem> items;

        ShuffleAdapter(LayoutInflater layoutInflater, List<ShuffleItem> list) {
            this.items = list;
            this.inflater = layoutInflater;
        }

        @Override
        public void onBindViewHolder(ShuffleViewHolder shuffleViewHolder, int position) {
            shuffleViewHolder.bind(this.items.get(position));
        }

        @Override
        public ShuffleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ShuffleViewHolder(this.inflater.inflate(R.layout.dialog_shuffle_setting_item, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    /**
     * Each row is themed once when created, with this dialog handling theme tags. item is replaced
     * on every bind, so a click always edits the row currently shown.
     */
    private class ShuffleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ShuffleItem item;
        ImageView imageView;
        TextView textView;

        ShuffleViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.shuffle_setting_item_image);
            this.textView = (TextView) view.findViewById(R.id.shuffle_setting_item_text);
            view.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(view, ShuffleSettingDialog.this);
        }

        void bind(ShuffleItem shuffleItem) {
            this.item = shuffleItem;
            this.textView.setText(shuffleItem.titleRes);
            this.imageView.setSelected(shuffleItem.checked);
        }

        @Override
        public void onClick(View view) {
            // Flips from the image's selected state; bind keeps that state equal to item.checked.
            boolean selected = !this.imageView.isSelected();
            this.imageView.setSelected(selected);
            this.item.checked = selected;
        }
    }
}
