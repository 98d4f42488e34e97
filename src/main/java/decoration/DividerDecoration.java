package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Line of a given height and colour below every row of a vertical list; below the last row too
 * unless the edge is turned off.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int height;
    private final Paint paint = new Paint();
    private boolean showEdge = true;

    public DividerDecoration(int height, int color) {
        this.height = height;
        paint.setColor(color);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * Whether a line is drawn below the last row as well.
     */
    public void setShowEdge(boolean showEdge) {
        this.showEdge = showEdge;
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        return !showEdge && parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent, state) ? 0 : height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            float top = child.getBottom() + child.getTranslationY();
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
