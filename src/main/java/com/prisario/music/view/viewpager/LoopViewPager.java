package com.prisario.music.view.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager whose pages wrap around: swiping past the last page shows the first and the other
 * way round. It does so with a copy of the last page before the first and of the first after
 * the last, and a silent jump to the real page once the scroll comes to rest. Positions given to
 * and reported by it are always the adapter's own. Its listeners also learn whether a page was
 * selected by the user's swipe or from code. While disabled it cannot be swiped.
 */
public class LoopViewPager extends ViewPager {

    /**
     * Page callbacks with real adapter positions.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position, boolean fromUser);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> loopListeners = new ArrayList<>();
    private LoopAdapter loopAdapter;
    private boolean dragged;
    private boolean jumping;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int real = toReal(position);
                for (OnPageChangeListener listener : new ArrayList<>(loopListeners)) {
                    listener.onPageScrolled(real, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (jumping) {
                    return;
                }
                int real = toReal(position);
                for (OnPageChangeListener listener : new ArrayList<>(loopListeners)) {
                    listener.onPageSelected(real, dragged);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING) {
                    dragged = true;
                } else if (state == SCROLL_STATE_IDLE) {
                    jumpFromCopy();
                    dragged = false;
                }
                for (OnPageChangeListener listener : new ArrayList<>(loopListeners)) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        loopListeners.add(listener);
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
        return toReal(super.getCurrentItem());
    }

    private int realCount() {
        return loopAdapter == null ? 0 : loopAdapter.real.getCount();
    }

    private int toReal(int inner) {
        if (loopAdapter == null || !loopAdapter.isLooping()) {
            return inner;
        }
        int count = realCount();
        return ((inner - 1) % count + count) % count;
    }

    private int toInner(int real) {
        return loopAdapter != null && loopAdapter.isLooping() ? real + 1 : real;
    }

    /**
     * After resting on a copy page, moves to the real page it copies without a visible change.
     */
    private void jumpFromCopy() {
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

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onTouchEvent(ev);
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
            return real.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            real.destroyItem(container, toReal(position), object);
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
