/*
 * Computes item gaps for a grid RecyclerView. getItemOffsets reads the item's adapter position and
 * asks the GridLayoutManager's span lookup which column holds it. It then picks the left and right
 * insets from that column and adds a bottom gap of one divider. These get no offsets from this
 * code: items under a non-grid layout manager, items spanning the full width, and items in a
 * column past index 2 that is not the last column.
 */
package com.calterio.ui.sdk.photopicker.model;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calterio.base.sdk.utils.DPIUtil;

/**
 * Splits the grid spacing between neighbouring columns so that items keep even gaps.
 */

public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap unit in pixels, converted once from 5 dp when the decoration is built.
     */
    private int divider;

    public VerticalDividerItemDecoration() {
        divider = DPIUtil.dip2px(5);
    }

    private boolean isLastColumn(RecyclerView parent, int pos) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            int column = grid.getSpanCount();
            return isTheColumn(parent, pos, column - 1);
        }
        return false;
    }

    private boolean isTheColumn(RecyclerView parent, int pos, int wantedColumn) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            int column = grid.getSpanCount();
            int itemColumn = grid.getSpanSizeLookup().getSpanIndex(pos, column);
            int itemSpan = grid.getSpanSizeLookup().getSpanSize(pos);
            // A full-width item counts as being in no column, so it gets no side insets.
            if (itemSpan == column)
                return false;
            else
                return itemColumn == wantedColumn;
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        if (isLastColumn(parent, pos)) {
            // The last column is checked first, so with three spans column 2 takes this case.
            // Example with a divider of 20 px and four spans: columns 0 to 3 get left/right insets
            // of 20/5, 15/10, 10/15 and 5/20. Each inner boundary then adds up to 25, and both
            // outer edges get 20.
            outRect.set(divider / 4, 0, divider, divider);
        } else if (isTheColumn(parent, pos, 0)) {
            outRect.set(divider, 0, divider / 4, divider);
        } else if (isTheColumn(parent, pos, 1)) {
            outRect.set(divider * 3 / 4, 0, divider / 2, divider);
        } else if (isTheColumn(parent, pos, 2)) {
            outRect.set(divider / 2, 0, divider * 3 / 4, divider);
        }
    }
}
