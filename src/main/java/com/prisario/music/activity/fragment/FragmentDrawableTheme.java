/*
 * Shows a grid of image skins led by one tile for importing a picture, marks the active image
 * skin, and applies a skin when its tile is tapped. onViewCreated sets the column count and the
 * adapter. updateSkin then reads the skin type and list from SkinManager, reloads the adapter only
 * when its count no longer matches, and places the check mark. Tapping tile 0 opens an image
 * picker, whose result reaches onActivityResult and is handed to ImportSkinTask. Tapping any other
 * tile stores that skin with type 1 and calls updateTheme. Adapter positions are one ahead of skin
 * list indexes because of the import tile.
 */
package com.prisario.music.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.ThemeDialog;
import com.prisario.music.model.data.MusicExecutor;
import image.ImageLoader;
import com.prisario.music.model.skin.SkinColorInfo;
import com.prisario.music.model.skin.SkinManager;
import com.prisario.music.util.StringUtils;
import util.ScreenUtil;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentDrawableTheme extends BaseFragment {

    @BindView(R.id.fragment_drawable_theme_grid)
    GridView mGridView;
    private ThemeAdapter adapter;
    private boolean isDrawable;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_drawable_theme;
    }

    @Override
    protected void onViewCreated(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        // Landscape gets four columns and portrait three.
        mGridView.setNumColumns(ScreenUtil.isLandscape(activity) ? 4 : 3);
        adapter = new ThemeAdapter(inflater);
        mGridView.setAdapter(adapter);
        // updateSkin must run after the adapter is set, because it reads adapter.getCount and sets
        // the mark through the adapter.
        updateSkin();
    }

    @Override
    public void updateSkin() {
        // Type 1 is the skin type that onClick stores when a tile is chosen; for any other type no
        // tile is marked.
        isDrawable = SkinManager.getSkinType(activity) == 1;
        List<SkinColorInfo> skinColors = SkinManager.getSkinColors(activity);
        // The adapter count is the list size plus the import tile, so a mismatch means the list
        // grew or shrank. For example, 5 skins against a count of 5 triggers a reload to a count
        // of 6. A list whose contents changed while its size stayed the same is not reloaded here.
        if (skinColors.size() + 1 != adapter.getCount()) {
            adapter.setSkinColors(skinColors);
        }
        if (isDrawable) {
            // indexOf returns -1 for a skin that is not in the list, and that clears the mark.
            adapter.setCheckedSkin(SkinManager.getCurrentSkin(activity));
        } else {
            // Position -1 matches no cell, so any visible mark is hidden and getView draws none.
            adapter.setCheckedPosition(-1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With null data nothing happens, and the grid stays as it was.
        if (data != null) {
            // If the picked URI cannot be turned into a file path, the user only sees a toast.
            String path = StringUtils.getPathFromUri(activity, data.getData());
            if (path == null) {
                ToastUtils.show(activity, R.string.skin_result_null);
            } else {
                // The import runs on MusicExecutor rather than here, and the task gets this
                // fragment and the resolved path.
                MusicExecutor.execute(new ImportSkinTask(this, path));
            }
        }
    }

    /**
     * Adapter position 0 is the import tile and position n > 0 maps to skinColors[n - 1]. The
     * adapter itself is the click and long-click listener for every cell, and it finds the tapped
     * position through the ViewHolder tag.
     */
    private class ThemeAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
        private final List<SkinColorInfo> skinColors = new ArrayList<>();
        private LayoutInflater inflater;
        /**
         * -1 means no tile is marked; any other value is an adapter position, not a list index.
         */
        private int checkedPosition = -1;

        ThemeAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * The skins are copied into the adapter's own list, so later changes to the caller's list
         * reach the grid only when this is called again.
         */
        public void setSkinColors(List<SkinColorInfo> skinColorInfos) {
            skinColors.clear();
            skinColors.addAll(skinColorInfos);
            notifyDataSetChanged();
        }

        /**
         * Moves the mark by editing the cells on screen instead of rebinding the grid: the old
         * cell's mark is hidden and the new one's shown, each only if it lies in the visible
         * range. Example: with first visible 6 and 9 children, an old position of 8 hides child 2,
         * while a new position of 20 gives index 14, which is off screen, so getView shows that
         * mark when the cell scrolls in.
         */
        void setCheckedPosition(int position) {
            int visibleCount = mGridView.getChildCount();
            int first = checkedPosition - mGridView.getFirstVisiblePosition();
            if (first >= 0 && first < visibleCount) {
                mGridView.getChildAt(first).findViewById(R.id.theme_check).setVisibility(View.GONE);
            }
            int index = position - mGridView.getFirstVisiblePosition();
            if (index >= 0 && index < visibleCount) {
                mGridView.getChildAt(index).findViewById(R.id.theme_check).setVisibility(View.VISIBLE);
            }
            // Stored after the view edits so that getView draws the mark on cells bound later.
            checkedPosition = position;
        }

        void setCheckedSkin(SkinColorInfo colorInfo) {
            int index = skinColors.indexOf(colorInfo);
            // Adding one turns a list index into an adapter position; list index 2 becomes
            // position 3, and a missing skin stays at -1.
            setCheckedPosition(index < 0 ? -1 : index + 1);
        }

        @Override
        public int getCount() {
            return skinColors.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The import tile has no skin, so position 0 yields null.
            return position == 0 ? null : getSkinColor(position - 1);
        }

        public SkinColorInfo getSkinColor(int position) {
            return skinColors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_theme_drawable_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.theme_image);
                viewHolder.addView = convertView.findViewById(R.id.theme_add);
                viewHolder.checkView = (ImageView) convertView.findViewById(R.id.theme_check);
                // Listeners are attached once per inflated cell; a recycled cell keeps them and
                // only its holder's position changes.
                convertView.setOnLongClickListener(this);
                convertView.setOnClickListener(this);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The position must be updated on every bind, because the click handlers read it from
            // the holder of a cell that may be recycled.
            viewHolder.position = position;
            // Position 0 is the entry for picking a custom image.
            if (position == 0) {
                viewHolder.imageView.setTag("");
                viewHolder.imageView.setImageResource(R.drawable.th_music_large);
                viewHolder.addView.setVisibility(View.VISIBLE);
                viewHolder.checkView.setVisibility(View.GONE);
            } else {
                viewHolder.addView.setVisibility(View.GONE);
                // The mark shows only while an image skin is active and this cell is the stored
                // checked position.
                viewHolder.checkView.setVisibility(isDrawable && checkedPosition == position ? View.VISIBLE : View.GONE);
                SkinColorInfo skinColor = skinColors.get(position - 1);
                ImageLoader.loadSkinColor(viewHolder.imageView, skinColor);
            }
            return convertView;
        }

        @Override
        public boolean onLongClick(View v) {
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            // The import tile has no skin to show, so a long press there is not consumed.
            if (viewHolder == null || viewHolder.position == 0) {
                return false;
            }
            ThemeDialog.newInstance(getSkinColor(viewHolder.position - 1)).show(Z(), null);
            return true;
        }

        @Override
        public void onClick(View v) {
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            if (viewHolder == null) return;
            if (viewHolder.position == 0) {
                // Asks for an image from external media with request code 0; onActivityResult
                // handles the answer without checking that code.
                Intent intent = new Intent("android.intent.action.PICK", null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 0);
            } else if (viewHolder.position > 0 && viewHolder.position < getCount() && viewHolder.position != checkedPosition) {
                SkinColorInfo skinColor = getSkinColor(viewHolder.position - 1);
                SkinManager.setSkinColor(activity, skinColor);
                // Storing type 1 along with the colour lets a later updateSkin treat this as an
                // image skin and mark its tile.
                SkinManager.setSkinType(activity, 1);
                MyApplication.appData.updateTheme();
            }
        }

        class ViewHolder {
            ImageView imageView, checkView;
            View addView;
            int position;
        }
    }
}
