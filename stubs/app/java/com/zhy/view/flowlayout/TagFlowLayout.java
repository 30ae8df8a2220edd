/*
 * com.zhy.view.flowlayout stand-in (see FlowLayout): NOT the library's code. A FlowLayout that shows a TagAdapter's
 * tags, marking the adapter's selected ones with the selected state.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> mTagAdapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Taps select nothing here; the library toggles a tapped tag.
     */
    public <T> void setAdapter(TagAdapter<T> adapter) {
        if (mTagAdapter != null) {
            mTagAdapter.mLayout = null;
        }
        mTagAdapter = adapter;
        adapter.mLayout = this;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
        showSelection();
    }

    void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(mTagAdapter.isSelected(i));
        }
    }
}
