/*
 * Sets item offsets so the gaps between RecyclerView items and at the outer edges all equal
 * spacing. Each item gets spacing on its leading side and on both cross-axis sides, and only the
 * last item, or the last column or row in a grid, adds the trailing side. When orientation is -1,
 * it is detected on the first call from the layout manager and stored, so a later change of layout
 * manager is not picked up.
 */
package com.lanmedor.camera.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int GRID = 2;
    /**
     * -1 means detect on first use; after detection the value stays fixed.
     */
    public int orientation = -1;

    public final int spacing;

    public EqualSpacingItemDecoration(int spacing) {
        this(spacing, -1);
    }

    public EqualSpacingItemDecoration(int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildViewHolder(view).getAdapterPosition();
        int itemCount = state.getItemCount();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager is tested first because it is also a linear layout manager that can
        // scroll either way.
        if (orientation == -1) {
            if (layoutManager instanceof GridLayoutManager) {
                orientation = GRID;
            } else if (layoutManager.canScrollHorizontally()) {
                orientation = HORIZONTAL;
            } else {
                orientation = VERTICAL;
            }
        }

        switch (orientation) {
            case HORIZONTAL:
                outRect.left = spacing;
                // With 3 items and spacing 8, every item gets left 8 and only item 2 gets right 8,
                // so each gap and both ends are 8.
                outRect.right = itemPosition == itemCount - 1 ? spacing : 0;
                outRect.top = spacing;
                outRect.bottom = spacing;
                break;
            case VERTICAL:
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
                outRect.bottom = itemPosition == itemCount - 1 ? spacing : 0;
                break;
            case GRID:
                // When GRID was passed explicitly but the layout manager is not a grid, outRect is
                // left unchanged and the item gets no spacing.
                if (layoutManager instanceof GridLayoutManager) {
                    int itemsPerRow = ((GridLayoutManager) layoutManager).getSpanCount();
                    // Ceiling division, assuming each item takes one span: 7 items in rows of 3
                    // give (7+2)/3 = 3 rows. Item 6 sits in row 6/3 = 2, the last row, so it gets
                    // bottom spacing. Item 5 is at column 5%3 = 2, the last column, so it gets
                    // right spacing.
                    int rows = (itemCount + itemsPerRow - 1) / itemsPerRow;
                    outRect.left = spacing;
                    outRect.right = itemPosition % itemsPerRow == itemsPerRow - 1 ? spacing : 0;
                    outRect.top = spacing;
                    outRect.bottom = itemPosition / itemsPerRow == rows - 1 ? spacing : 0;
                }
                break;
        }
    }
}
