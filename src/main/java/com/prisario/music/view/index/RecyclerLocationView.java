/*
 * Watches one attached RecyclerView's scrolling. While the list is dragged or settling, the button
 * appears if canShow finds the row at position not fully on screen, and any pending hide is
 * cancelled. When scrolling stops, or after a tap jumps to the row, a single shared runnable hides
 * it after HIDE_DELAY. canShow needs allowShown, an attached list and a non-negative position, so
 * attach and setPosition must both be called before the button can appear.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * "Locate" button over a list: while the list scrolls and the highlighted row (the playing
 * track) is out of sight, the button appears; tapping it scrolls the row into view. It hides
 * again two seconds after the list comes to rest.
 */
public class RecyclerLocationView extends AppCompatImageView implements View.OnClickListener {

    private static final long HIDE_DELAY = 2000;

    private RecyclerView recyclerView;
    private int position = -1;
    private boolean allowShown = true;

    /**
     * A single instance, so removeCallbacks can cancel the pending hide before another is posted.
     */
    private final Runnable hideRunnable = () -> setVisibility(GONE);

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scheduleHide();
            } else if (canShow()) {
                removeCallbacks(hideRunnable);
                setVisibility(VISIBLE);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Scrolls made from code, such as the jump in onClick, arrive here with the state
            // still idle, so this check keeps them from showing the button.
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && canShow()) {
                removeCallbacks(hideRunnable);
                setVisibility(VISIBLE);
            }
        }
    };

    public RecyclerLocationView(Context context) {
        this(context, null);
    }

    public RecyclerLocationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerLocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A src given in the layout is kept; only without one is the drawn target used.
        if (getDrawable() == null) {
            setImageDrawable(new LocateDrawable());
        }
        setOnClickListener(this);
        setVisibility(GONE);
    }

    /**
     * While not allowed the button stays hidden.
     */
    public void setAllowShown(boolean allowShown) {
        this.allowShown = allowShown;
        // Allowing again does not show the button; it waits for the next scroll.
        if (!allowShown) {
            removeCallbacks(hideRunnable);
            setVisibility(GONE);
        }
    }

    /**
     * Starts following the list's scrolling; a list attached before is released.
     */
    public void attach(RecyclerView recyclerView) {
        // The old list loses the listener so one button never follows two lists; passing null just
        // releases.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Stops following the list, if it is the one attached.
     */
    public void detach(RecyclerView recyclerView) {
        if (this.recyclerView != null && this.recyclerView == recyclerView) {
            recyclerView.removeOnScrollListener(scrollListener);
            this.recyclerView = null;
            removeCallbacks(hideRunnable);
            setVisibility(GONE);
        }
    }

    /**
     * Adapter position of the row to locate; -1 when there is none.
     */
    public void setPosition(int position) {
        this.position = position;
        // A new non-negative position does not show the button by itself.
        if (position < 0) {
            setVisibility(GONE);
        }
    }

    private boolean canShow() {
        if (!allowShown || recyclerView == null || position < 0) {
            return false;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) manager;
            int first = linear.findFirstCompletelyVisibleItemPosition();
            int last = linear.findLastCompletelyVisibleItemPosition();
            // With rows 10 to 25 fully visible, position 30 allows showing and 12 does not; when
            // no row is fully visible both ends are NO_POSITION (-1), so any position counts as
            // out of sight.
            return position < first || position > last;
        }
        // Other layout managers are not asked what is visible, so the gates alone decide.
        return true;
    }

    private void scheduleHide() {
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY);
    }

    @Override
    public void onClick(View v) {
        if (recyclerView == null || position < 0) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // A LinearLayoutManager puts the row a third of the list's height below its top, 300 px
        // down in a 900 px list; other managers just bring it into view.
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, recyclerView.getHeight() / 3);
        } else {
            recyclerView.scrollToPosition(position);
        }
        // The jump passes through no scroll-state change, so the hide is scheduled here.
        scheduleHide();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending hide so it does not run after the view has left the window.
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Default picture when the layout gives none: a ring with a dot, like a target.
     */
    private static final class LocateDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LocateDrawable() {
            paint.setColor(0xFF808080);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // Sizes follow the smaller side of the bounds: 48 by 48 gives radius 24, a 4 px ring
            // of radius 14.4 and a dot of radius about 5.3.
            float radius = Math.min(b.width(), b.height()) / 2f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 6f);
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius * 0.6f, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius * 0.22f, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
