package com.prisario.music.view.viewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter built like a RecyclerView adapter: pages are ViewHolders that are bound to a
 * position, and the holders of pages that scroll away are kept and reused for new pages of the
 * same view type. After notifyDataSetChanged, only pages whose holder is stale are rebuilt.
 */
public abstract class RecyclerPagerAdapter extends PagerAdapter {

    private final List<ViewHolder> activeHolders = new ArrayList<>();
    private final SparseArray<List<ViewHolder>> recycledHolders = new SparseArray<>();

    /**
     * One page: its view, the position it shows and its view type.
     */
    public static class ViewHolder {
        public final View itemView;
        int position;
        int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }

    public abstract int getItemCount();

    public abstract ViewHolder createHolder(int viewType);

    /**
     * Fills the holder for its current position.
     */
    public abstract void bindHolder(ViewHolder holder);

    /**
     * Whether the holder no longer shows what is now at its position, so its page is rebuilt
     * after a data change.
     */
    public abstract boolean isHolderStale(ViewHolder holder);

    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Holders of the pages currently alive.
     */
    public List<ViewHolder> getHolders() {
        return new ArrayList<>(activeHolders);
    }

    @Override
    public final int getCount() {
        return getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        List<ViewHolder> pool = recycledHolders.get(viewType);
        ViewHolder holder = pool != null && !pool.isEmpty() ? pool.remove(pool.size() - 1) : createHolder(viewType);
        holder.position = position;
        holder.viewType = viewType;
        bindHolder(holder);
        container.addView(holder.itemView);
        activeHolders.add(holder);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewHolder holder = (ViewHolder) object;
        container.removeView(holder.itemView);
        activeHolders.remove(holder);
        List<ViewHolder> pool = recycledHolders.get(holder.viewType);
        if (pool == null) {
            pool = new ArrayList<>();
            recycledHolders.put(holder.viewType, pool);
        }
        pool.add(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(Object object) {
        ViewHolder holder = (ViewHolder) object;
        if (holder.position >= getItemCount() || isHolderStale(holder)) {
            return POSITION_NONE;
        }
        return holder.position;
    }
}
