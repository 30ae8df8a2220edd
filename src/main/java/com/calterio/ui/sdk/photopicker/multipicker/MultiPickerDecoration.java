/*
 * Adds `space` to the right of every item and to the left of the first only, so each item is
 * separated from the next by one `space` and the list starts and ends with one too.
 */
package com.calterio.ui.sdk.photopicker.multipicker;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MultiPickerDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public MultiPickerDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = space;
        }
        outRect.right = space;
    }
}
