/*
 * Lets the user pick one of fourteen page effects from a vertical list and saves the choice only
 * when OK is pressed. selectedIndex starts from the stored preference. Tapping a row sets it and
 * rebinds every row, so the chosen row is drawn in the theme color and the rest in the dialog text
 * color. A row's position is the index that gets saved, so the order in createEffectItems defines
 * what stored values mean. The dialog is 60% of the screen width.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.MusicPreference;
import theme.Theme;
import theme.ThemeManager;
import base.BaseDetailDialog;
import util.ColorUtil;
import util.ScreenUtil;

public class PageEffectDialog extends BaseDetailDialog implements View.OnClickListener {

    private EffectAdapter adapter;

    /**
     * Position in the list from createEffectItems; read by every holder when coloring and written
     * to MusicPreference on OK.
     */
    private int selectedIndex;
    /**
     * Theme captured when the view is created and used for all row colors.
     */
    private Theme theme;

    public static PageEffectDialog newInstance() {
        return new PageEffectDialog();

    }

    private static class EffectItem {
        int textRes;
        int iconRes;

        public EffectItem(int textRes, int iconRes) {
            this.textRes = textRes;
            this.iconRes = iconRes;
        }
    }

    /**
     * The list position is the saved page effect index: for example, tapping the third row saves
     * 2, which is page_effect_2. Appending keeps old indices valid, while reordering changes what
     * saved values select.
     */
    private List<EffectItem> createEffectItems() {
        List<EffectItem> items = new ArrayList<>(14);
        items.add(new EffectItem(R.string.page_effect_default, R.drawable.page_effect_default));
        items.add(new EffectItem(R.string.page_effect_1, R.drawable.page_effect_1));
        items.add(new EffectItem(R.string.page_effect_2, R.drawable.page_effect_2));
        items.add(new EffectItem(R.string.page_effect_3, R.drawable.page_effect_3));
        items.add(new EffectItem(R.string.page_effect_4, R.drawable.page_effect_4));
        items.add(new EffectItem(R.string.page_effect_5, R.drawable.page_effect_5));
        items.add(new EffectItem(R.string.page_effect_6, R.drawable.page_effect_6));
        items.add(new EffectItem(R.string.page_effect_7, R.drawable.page_effect_7));


        items.add(new EffectItem(R.string.page_effect_8, R.drawable.page_effect_8));
        items.add(new EffectItem(R.string.page_effect_9, R.drawable.page_effect_9));
        items.add(new EffectItem(R.string.page_effect_10, R.drawable.page_effect_10));
        items.add(new EffectItem(R.string.page_effect_11, R.drawable.page_effect_11));
        items.add(new EffectItem(R.string.page_effect_12, R.drawable.page_effect_12));
        items.add(new EffectItem(R.string.page_effect_13, R.drawable.page_effect_13));
        return items;
    }


    @Override
    protected int getDialogWidth(Configuration configuration) {
        // Scales the screen width by 0.6 and truncates: on a 1080 px screen the result is 648 px.
        return (int) (ScreenUtil.getScreenWidth(activity) * 0.6f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                // Dismisses, then saves selectedIndex; any other click falls to default and does
                // nothing.
                dismiss();
                MusicPreference.getInstance().setPageEffectIndex(selectedIndex);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        theme = ThemeManager.getInstance().getCurrentTheme();
        selectedIndex = MusicPreference.getInstance().getPageEffectIndex();
        View view = inflater.inflate(R.layout.dialog_page_effect, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.shuffle_setting_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        // Places the saved item at the top of the list, with offset 0, when the list is first laid
        // out.
        layoutManager.scrollToPositionWithOffset(MusicPreference.getInstance().getPageEffectIndex(), 0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new EffectAdapter(inflater, createEffectItems()));

        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return view;
    }

    private class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView label;
        ImageView icon;
        int position;

        EffectViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_image);
            label = itemView.findViewById(R.id.item_text);
            itemView.setOnClickListener(this);
            // Row background is transparent, or the theme color with alpha 26 of 255 (about 10%)
            // when pressed.
            itemView.setBackground(ColorUtil.createPressedDrawable(Color.TRANSPARENT, androidx.core.graphics.ColorUtils.setAlphaComponent(ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 26)));
        }

        /**
         * Stores the adapter position for onClick. An iconRes of 0 skips setImageResource, leaving
         * whatever image the recycled view already had.
         */
        void bind(EffectItem sleepSetting, int position) {
            this.position = position;
            label.setText(sleepSetting.textRes);
            if (sleepSetting.iconRes != 0) {
                icon.setImageResource(sleepSetting.iconRes);
            }
            // Colors come from the outer selectedIndex, so every visible row must be rebound
            // whenever it changes.
            if (position == selectedIndex) {
                label.setTextColor(theme.getThemeColor());
                ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(theme.getThemeColor()));
            } else {
                label.setTextColor(theme.getDialogTextColor());
                ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(theme.getDialogTextColor()));
            }
        }

        @Override
        public void onClick(View v) {
            // notifyDataSetChanged rebinds all rows so both the old and the new selection repaint;
            // nothing is stored until OK.
            selectedIndex = position;
            adapter.notifyDataSetChanged();
        }
    }


    private class EffectAdapter extends RecyclerView.Adapter<EffectViewHolder> {
        List<EffectItem> items;
        LayoutInflater inflater;

        EffectAdapter(LayoutInflater inflater, List<EffectItem> items) {
            this.items = items;
            this.inflater = inflater;
        }

        @Override
        public void onBindViewHolder(EffectViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EffectViewHolder(inflater.inflate(R.layout.dialog_page_effect_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
