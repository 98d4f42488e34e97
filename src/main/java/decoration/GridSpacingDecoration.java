/*
 * Gives each grid cell offsets so the columns are evenly spaced and every cell keeps the same
 * width, then paints those offsets in the paint's colour. getItemOffsets works out a cell's column
 * and row from its adapter position and the span count of a GridLayoutManager. onDraw reads the
 * resulting decorated bounds back and fills the strips outside each child's margins. The two row
 * flags change only the top of the first row and the bottom of the last row, and the setters do
 * not request a layout themselves.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid, painted in a colour. Gaps above the first row and below
 * the last row are optional.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Width of every gap in pixels, which is also the outer margin at the left and right edges.
     */
    private final int spacing;
    private final Paint paint = new Paint();
    private boolean firstRowSpacing = true;
    private boolean lastRowSpacing = true;

    public GridSpacingDecoration(int spacing, int color) {
        this.spacing = spacing;
        paint.setColor(color);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setFirstRowSpacing(boolean firstRowSpacing) {
        this.firstRowSpacing = firstRowSpacing;
    }

    public void setLastRowSpacing(boolean lastRowSpacing) {
        this.lastRowSpacing = lastRowSpacing;
    }

    /**
     * Any layout manager that is not a GridLayoutManager counts as one span, so column is always 0
     * and each cell gets the full spacing on both sides.
     */
    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no offsets from here.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = spanCount(parent);
        int column = position % spanCount;
        int itemCount = state.getItemCount();
        boolean firstRow = position < spanCount;
        // Rows come from the position alone, as if each item took one span: with 8 items in 3
        // spans the last row starts at 7 - 7 % 3 = 6, so positions 6 and 7 are in it.
        boolean lastRow = position >= itemCount - 1 - (itemCount - 1) % spanCount;
        // Each column gives up the same share of the gaps, so all cells keep one width.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Only the first row can have a top gap, because each later row is spaced by the bottom
        // gap of the row above it.
        outRect.top = firstRow ? (firstRowSpacing ? spacing : 0) : 0;
        outRect.bottom = lastRow ? (lastRowSpacing ? spacing : 0) : spacing;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Left and right strips run the full decorated height, while the top and bottom strips are
        // only as wide as the child, so the corners are not painted twice.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect offsets = new Rect();
            parent.getDecoratedBoundsWithMargins(child, offsets);
            // The frame around the cell, up to its decorated bounds.
            canvas.drawRect(offsets.left, offsets.top, child.getLeft() - params.leftMargin, offsets.bottom, paint);
            canvas.drawRect(child.getRight() + params.rightMargin, offsets.top, offsets.right, offsets.bottom, paint);
            canvas.drawRect(child.getLeft(), offsets.top, child.getRight(), child.getTop() - params.topMargin, paint);
            canvas.drawRect(child.getLeft(), child.getBottom() + params.bottomMargin, child.getRight(), offsets.bottom, paint);
        }
    }
}
