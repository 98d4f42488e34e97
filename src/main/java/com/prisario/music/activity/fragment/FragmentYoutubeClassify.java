/*
 * Shows groups of YouTube links as a grid. Each group gets a full-width header row and then
 * spanCount cells, the third group uses chart tiles, and the last group becomes a single footer
 * row of text buttons. The adapter starts with no groups, and s() loads them from
 * YoutubeClickHandler. Positions map to groups by dividing by spanCount + 1, and holders find the
 * item index from the remainder. Tapping a cell or footer button opens ActivityYoutubeWeb and
 * reports the click to YoutubeClickHandler; tapping a header opens ActivityYoutubeMoreClassify.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.music.activity.ActivityYoutubeMoreClassify;
import com.prisario.music.activity.ActivityYoutubeWeb;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.FolderMenuDialog;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.model.youtube.YoutubeClickHandler;
import com.prisario.music.model.youtube.YoutubeItem;
import com.prisario.music.model.youtube.YoutubeItemGroup;
import util.ScreenUtil;

import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentYoutubeClassify extends BaseFragment {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    /**
     * Cells per group row: 4 in landscape, 3 otherwise. Every position calculation adds 1 to this
     * for the header.
     */
    int spanCount;
    @BindView(R.id.main_title_layout)
    View mTitleLayout;

    /**
     * Holders read this skin when they are created; applySkin in this class uses its own local
     * value and does not replace this field.
     */
    private SkinConfig skin = MyApplication.instance.skin;

    ClassifyAdapter classifyAdapter;

    public static FragmentYoutubeClassify newInstance() {
        FragmentYoutubeClassify fragment = new FragmentYoutubeClassify();
        return fragment;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        ((BaseActivity) activity).setActionBarHeight(mTitleLayout);
        applySkin();
        // Set before the layout manager and the adapter are built, because the position arithmetic
        // in both depends on it.
        spanCount = ScreenUtil.isLandscape(activity) ? 4 : 3;
        ChartSpanSizeLookup mSpanSizeLookup = new ChartSpanSizeLookup(this);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, spanCount);
        layoutManager.setSpanSizeLookup(mSpanSizeLookup);
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts with null groups, so getItemCount is zero until s() supplies them.
        classifyAdapter = new ClassifyAdapter(inflater, null);
        mRecyclerView.setAdapter(classifyAdapter);
    }

    @Override
    public void s() {
        super.s();
        // Runs super.s() first, then replaces the adapter's list with the groups from
        // YoutubeClickHandler and rebinds every row.
        classifyAdapter.setGroups(YoutubeClickHandler.getGroups(activity));
    }

    @Override
    public void applySkin() {
        SkinConfig skin = MyApplication.instance.skin;
        mTitleLayout.setBackgroundColor(skin.getThemeColor());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @OnClick({R.id.main_menu, R.id.main_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.main_menu: {
                showMenu();
                break;
            }
            case R.id.main_search: {
                ((MainActivity) activity).showFragment(new FragmentSearch(), true);
                break;
            }
            case R.id.main_more: {
                new FolderMenuDialog(activity, -6).show(view);
                break;
            }
        }
    }

    class ClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int headerType = 2;
        private final int gridType = 3;
        private final int footerType = 4;
        private final int chartsType = 5;

        LayoutInflater inflater;

        List<YoutubeItemGroup> groups;

        public ClassifyAdapter(LayoutInflater inflater, List<YoutubeItemGroup> groups) {
            this.inflater = inflater;
            this.groups = groups;
        }

        public void setGroups(List<YoutubeItemGroup> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any type other than header, footer or charts, that is gridType, falls through to
            // GridViewHolder.
            return viewType == headerType ? new HeaderViewHolder(inflater.inflate(R.layout.item_fragment_youtube_header, parent, false)) :
                    viewType == footerType ? new FooterViewHolder(inflater.inflate(R.layout.item_fragment_youtube_footer, parent, false)) :
                            viewType == chartsType ? new ChartsViewHolder(inflater.inflate(R.layout.item_fragment_youtube_grid_charts, parent, false)) :
                                    new GridViewHolder(inflater.inflate(R.layout.item_fragment_youtube_grid, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // All rows of one block share a group. With spanCount 3, positions 4 to 7 divide by 4
            // to give group 1, and the footer at the last position lands on the last group the
            // same way.
            if (holder instanceof GridViewHolder)
                ((GridViewHolder) holder).bindItem(groups.get(position / (spanCount + 1)));
            else if (holder instanceof HeaderViewHolder)
                ((HeaderViewHolder) holder).bindGroup(groups.get(position / (spanCount + 1)));
            else if (holder instanceof ChartsViewHolder)
                ((ChartsViewHolder) holder).bindItem(groups.get(position / (spanCount + 1)));
            else
                ((FooterViewHolder) holder).bindGroup(groups.get(position / (spanCount + 1)));
        }

        // Every group but the last takes a header and spanCount cells; the last one takes a header and the footer
        @Override
        public int getItemCount() {
            // Example with spanCount 3 and 4 groups: 3 * 4 + 2 = 14 positions, with headers at 0,
            // 4, 8 and 12 and the footer at 13.
            return groups != null ? (groups.size() - 1) * (spanCount + 1 /*header*/) + 2 /* last header and footer */ : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Checked first because the footer position would otherwise fall through to gridType.
            // For example, 13 with spanCount 3 gives 13 % 4 = 1, which is not a header.
            if (position == getItemCount() - 1)
                return footerType;
            if (position % (spanCount + 1) == 0)
                return headerType;
            // Non-header positions in the third block, block index 2, use the charts layout; with
            // spanCount 3 these are positions 9 to 11.
            if (position / (spanCount + 1) == 2)
                return chartsType;
            return gridType;
        }

    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        YoutubeItemGroup group;

        TextView nameView;
        ImageView arrowView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.header_name);
            arrowView = (ImageView) itemView.findViewById(R.id.header_arrow);
            // Colours the tagged children from the skin once, when the holder is created.
            applyViewSkin(skin, (ViewGroup) itemView);
        }

        void bindGroup(YoutubeItemGroup group) {
            this.group = group;
            nameView.setText(group.getTitle());
            // Both branches set the arrow and the listener because holders are reused across
            // groups. Charts headers hide the arrow and ignore taps, while setOnClickListener in
            // the other branch makes the row clickable again.
            if ("charts".equals(group.getType())) {
                arrowView.setVisibility(View.GONE);
                this.itemView.setOnClickListener(null);
                this.itemView.setClickable(false);
            } else {
                arrowView.setVisibility(View.VISIBLE);
                this.itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            ActivityYoutubeMoreClassify.start(activity, group);
        }

    }

    private class ChartsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        YoutubeItemGroup group;

        ImageView imageView;
        TextView nameView;

        ChartsViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.grid_image);
            nameView = (TextView) itemView.findViewById(R.id.grid_name);
            itemView.setOnClickListener(this);
            applyViewSkin(skin, (ViewGroup) itemView);
        }

        void bindItem(YoutubeItemGroup group) {
            this.group = group;
            YoutubeItem item = getItem();
            imageView.setImageResource(item.getImageRes());
            // Chart tiles use one fixed background colour instead of a skin colour.
            itemView.setBackgroundColor(0xFF24587F);
            nameView.setText(item.getTitle());
        }

        private int getItemPosition() {
            // The remainder gives the slot inside the block, minus one for the header. With
            // spanCount 3 and e() returning 6, this is 6 % 4 - 1 = 1, the group's second item.
            return e() % (spanCount + 1 /*header*/) - 1 /*header*/;
        }

        YoutubeItem getItem() {
            // The group needs an item at every cell slot its block shows, or this get throws.
            return group.getItems().get(getItemPosition());
        }

        @Override
        public void onClick(View v) {
            ActivityYoutubeWeb.start(activity, getItem());
            // Reports the same index that was used to pick the item that was opened.
            YoutubeClickHandler.handleClicked(activity, group, getItemPosition());
        }

    }

    private class GridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        YoutubeItemGroup group;

        ImageView imageView;
        TextView nameView;

        GridViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.grid_image);
            nameView = (TextView) itemView.findViewById(R.id.grid_name);
            itemView.setOnClickListener(this);
            applyViewSkin(skin, (ViewGroup) itemView);
        }

        void bindItem(YoutubeItemGroup group) {
            this.group = group;
            YoutubeItem item = getItem();
            // A zero image resource means the item has no picture. The drawable is cleared so a
            // recycled holder drops its old image, and the item's own background is shown in place
            // of the group's.
            if (item.getImageRes() != 0) {
                imageView.setImageResource(item.getImageRes());
                imageView.setBackgroundResource(this.group.getBackgroundRes());
            } else {
                imageView.setImageDrawable(null);
                imageView.setBackgroundResource(item.getBackgroundRes());
            }
            nameView.setText(item.getTitle());
        }

        private int getItemPosition() {
            // Same slot arithmetic as in ChartsViewHolder: the remainder of e() by spanCount + 1,
            // minus one for the header.
            return e() % (spanCount + 1 /*header*/) - 1 /*header*/;
        }

        YoutubeItem getItem() {
            return group.getItems().get(getItemPosition());
        }

        @Override
        public void onClick(View v) {
            ActivityYoutubeWeb.start(activity, getItem());
            YoutubeClickHandler.handleClicked(activity, group, getItemPosition());
        }

    }

    private class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        YoutubeItemGroup group;

        FlexboxLayout flexLayout;

        FooterViewHolder(View itemView) {
            super(itemView);
            flexLayout = (FlexboxLayout) itemView;
            // Portrait phones get justify value 4; landscape screens and tablets get 0.
            boolean equalWidth = !ScreenUtil.isLandscape(activity) && !ScreenUtil.isTablet(activity);
            flexLayout.setJustifyContent(equalWidth ? 4 : 0);
            applyViewSkin(skin, (ViewGroup) itemView);
            for (int i = 0; i < flexLayout.getChildCount(); i++) {
                // Every direct child must have a background drawable here, and every child sends
                // its taps to onClick.
                flexLayout.getChildAt(i).getBackground().setColorFilter(skin.getColorFilter());
                flexLayout.getChildAt(i).setOnClickListener(this);
            }
        }

        void bindGroup(YoutubeItemGroup group) {
            this.group = group;
            List<YoutubeItem> items = group.getItems();
            for (int i = 0; i < flexLayout.getChildCount(); i++) {
                // Children past the item count keep the text the layout or an earlier group gave
                // them.
                if (i < items.size())
                    ((TextView) flexLayout.getChildAt(i)).setText(items.get(i).getTitle());
                else
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // The tapped child's index is also the item index; a tap on a child with no matching
            // item does nothing.
            for (int i = 0; i < flexLayout.getChildCount(); i++) {
                if (v == flexLayout.getChildAt(i)) {
                    if (i >= group.getItems().size())
                        break;
                    ActivityYoutubeWeb.start(activity, group.getItems().get(i));
                    YoutubeClickHandler.handleClicked(activity, group, i);
                    break;
                }
            }
        }

    }

    /**
     * Walks the view tree recursively and colours leaf views by their tag. A "title" or "text"
     * view must be a TextView and an "arrow" view an ImageView; views with no tag or another tag
     * are left alone.
     */
    private void applyViewSkin(SkinConfig skin, ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {

            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyViewSkin(skin, (ViewGroup) child);
            } else {

                if ("title".equals(child.getTag())) {
                    ((TextView) child).setTextColor(skin.getPrimaryTextColor());
                    continue;
                }

                if ("text".equals(child.getTag())) {
                    ((TextView) child).setTextColor(skin.getSecondaryTextColor());
                    continue;
                }

                if ("arrow".equals(child.getTag())) {
                    ((ImageView) child).setImageResource(skin.isDayTheme() ? R.drawable.ic_list_arrow : R.drawable.ic_list_arrow_night_2);
                    continue;
                }

                if ("divider".equals(child.getTag())) {
                    child.setBackgroundColor(skin.getDividerColor());
                    continue;
                }

            }
        }
    }

}
