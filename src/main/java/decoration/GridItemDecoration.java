package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid: each cell gets half the horizontal gap on its left and
 * right and half the vertical gap above and below, so neighbouring cells are a full gap apart.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;

    /**
     * The same gap in both directions.
     */
    public GridItemDecoration(int space) {
        this(space, space);
    }

    public GridItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int h = horizontalSpace / 2;
        int v = verticalSpace / 2;
        outRect.set(h, v, h, v);
    }
}
