/*
 * Lists the items of one YoutubeItemGroup, received in the launching Intent, as a vertical list,
 * and opens ActivityYoutubeWeb for the item tapped. start() packs the group into the "key_items"
 * extra, which onCreate unpacks. ButterKnife fills the title and list fields, and skin colours
 * from MyApplication style the title bar, the dividers and the row text. ItemAdapter turns each
 * YoutubeItem into an ItemViewHolder, which shows either an icon or an image thumbnail.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.model.youtube.YoutubeClickHandler;
import com.prisario.music.model.youtube.YoutubeItem;
import com.prisario.music.model.youtube.YoutubeItemGroup;
import decoration.DividerDecoration;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.DisplayUtil;

import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

public class ActivityYoutubeMoreClassify extends BaseActivity {

    /**
     * These three fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.main_title_layout)
    LinearLayout mTitleLayout;
    @BindView(R.id.main_title)
    TextView mTitleView;
    @BindView(R.id.recyclerview)
    MusicRecyclerView mRecyclerView;
    private ItemAdapter adapter;
    private SkinConfig skinTheme;
    private YoutubeItemGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        skinTheme = MyApplication.instance.skinConfig;
        // Reads the group that start() stored under the same key, so start() is the way to open
        // this screen.
        group = getIntent().getParcelableExtra("key_items");
        mTitleView.setText(group.getTitle());
        mRecyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        manager.c(false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        // The adapter holds the group's own list, and rows reflect its contents whenever the
        // adapter is notified.
        adapter = new ItemAdapter(this, group.getItems());
        mRecyclerView.setAdapter(adapter);
        // Rows are separated by a divider of height 1 in the skin's divider colour.
        mRecyclerView.addItemDecoration(new DividerDecoration.DividerBuilder(this).setColor(skinTheme.getDividerColor()).setHeight(1).build());
        setActionBarHeight(mTitleLayout);
        mTitleLayout.setBackgroundColor(skinTheme.getTitleBarColor());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen rebinds all rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * The title bar's menu button acts as back.
     */
    @OnClick(R.id.main_menu)
    public void onViewClicked() {
        onBackPressed();
    }

    public static void start(Context context, YoutubeItemGroup group) {
        Intent intent = new Intent(context, ActivityYoutubeMoreClassify.class);
        intent.putExtra("key_items", group);
        context.startActivity(intent);
    }

    /**
     * An inner class, so it can read skinTheme, group and the enclosing activity.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {
        YoutubeItem item;
        ImageView thumbView;
        TextView titleView;
        /**
         * Background and padding as inflated, saved so that bind can restore them on a recycled
         * holder whose thumbnail an icon item has overwritten.
         */
        android.graphics.drawable.Drawable thumbBackground;
        int thumbLeft, thumbTop, thumbRight, thumbBottom;

        public ItemViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView)itemView.findViewById(R.id.home_item_album);
            titleView = (TextView)itemView.findViewById(R.id.home_item_title);
            thumbBackground = thumbView.getBackground();
            thumbLeft = thumbView.getPaddingLeft();
            thumbTop = thumbView.getPaddingTop();
            thumbRight = thumbView.getPaddingRight();
            thumbBottom = thumbView.getPaddingBottom();
            this.itemView.setOnClickListener(this);
            titleView.setTextColor(skinTheme.getTextColor());
        }

        void bind(YoutubeItem item) {
            this.item = item;
            titleView.setText(item.getTitleRes());
            // An image resource of 0 means the item has no image, so the icon is shown inset by
            // 14dp on a solid 0xFF24587F background. For example, a holder bound first to an icon
            // item and, after recycling, to an image item gets its saved padding and background
            // back in the else branch.
            if (item.getImageRes() == 0) {
                int padding = DisplayUtil.dp2px(ActivityYoutubeMoreClassify.this, 14f);
                thumbView.setPadding(padding, padding, padding, padding);
                thumbView.setImageResource(item.getIconRes());
                thumbView.setBackgroundColor(0xFF24587F);
            } else {
                thumbView.setPadding(thumbLeft, thumbTop, thumbRight, thumbBottom);
                thumbView.setBackground(thumbBackground);
                thumbView.setImageResource(item.getImageRes());
            }
        }

        @Override
        public void onClick(View v) {
            // Opens the web page for this item, then passes the whole group to YoutubeClickHandler
            // together with e().
            ActivityYoutubeWeb.start(ActivityYoutubeMoreClassify.this, item);
            YoutubeClickHandler.handleClicked(ActivityYoutubeMoreClassify.this, group, e());
        }
    }

    /**
     * Uses a single row layout and ignores the view type, so every holder is an ItemViewHolder and
     * the cast in onBindViewHolder holds.
     */
    private class ItemAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List<YoutubeItem> items;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return createItemViewHolder(parent, type);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ItemViewHolder) holder, position);
        }

        ItemAdapter(Context context, List<YoutubeItem> list) {
            inflater = LayoutInflater.from(context);
            items = list;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so bindViewHolder is never reached in that case.
            return items != null ? items.size() : 0;
        }

        public void bindViewHolder(ItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int type) {
            return new ItemViewHolder(inflater.inflate(R.layout.item_activity_home, parent, false));
        }

    }
}
