package com.prisario.music.view.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * ViewPager whose pages wrap around: swiping past the last page shows the first and the other
 * way round. It does so with a copy of the last page before the first and of the first after
 * the last, and a silent jump to the real page once the scroll comes to rest. Positions given to
 * and reported by it are always the adapter's own.
 */
public class LoopViewPager extends ViewPager {

    private LoopAdapter loopAdapter;
    private boolean jumping;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (loopAdapter != null) {
            loopAdapter.release();
        }
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        if (loopAdapter != null && loopAdapter.isLooping()) {
            super.setCurrentItem(1, false);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toInner(item), smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        return toShownPosition(super.getCurrentItem());
    }

    private int realCount() {
        return loopAdapter == null ? 0 : loopAdapter.real.getCount();
    }

    @Override
    protected int toShownPosition(int inner) {
        if (loopAdapter == null || !loopAdapter.isLooping()) {
            return inner;
        }
        int count = realCount();
        return ((inner - 1) % count + count) % count;
    }

    private int toInner(int real) {
        return loopAdapter != null && loopAdapter.isLooping() ? real + 1 : real;
    }

    @Override
    protected boolean shouldReportSelection() {
        return !jumping;
    }

    /**
     * After resting on a copy page, moves to the real page it copies without a visible change.
     */
    @Override
    protected void onScrollIdle() {
        if (loopAdapter == null || !loopAdapter.isLooping()) {
            return;
        }
        int inner = super.getCurrentItem();
        int count = realCount();
        if (inner == 0 || inner == count + 1) {
            jumping = true;
            super.setCurrentItem(inner == 0 ? count : 1, false);
            jumping = false;
        }
    }

    /**
     * Shows the real adapter's pages with a copy page at each end when there are two or more.
     */
    private final class LoopAdapter extends PagerAdapter {
        final PagerAdapter real;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        LoopAdapter(PagerAdapter real) {
            this.real = real;
            real.registerDataSetObserver(observer);
        }

        void release() {
            real.unregisterDataSetObserver(observer);
        }

        boolean isLooping() {
            return real.getCount() > 1;
        }

        @Override
        public int getCount() {
            int count = real.getCount();
            return count > 1 ? count + 2 : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return real.instantiateItem(container, toShownPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            real.destroyItem(container, toShownPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return real.getItemPosition(object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            real.finishUpdate(container);
        }
    }
}
