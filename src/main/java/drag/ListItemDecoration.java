package drag;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Thin divider lines between the rows of a vertical list, starting a given distance from the left
 * edge, plus optional space above the first row. The setters return the decoration so they can
 * be chained.
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private int leftOffset;
    private int topOffset;

    public ListItemDecoration() {
        paint.setColor(0x1F808080);
    }

    /**
     * Pixels between the left edge and the start of each divider.
     */
    public ListItemDecoration setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
        return this;
    }

    /**
     * Pixels of space above the first row.
     */
    public ListItemDecoration setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, parent.getChildAdapterPosition(view) == 0 ? topOffset : 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            float y = child.getBottom() + child.getTranslationY();
            canvas.drawRect(parent.getPaddingLeft() + leftOffset, y, right, y + 1, paint);
        }
    }
}
