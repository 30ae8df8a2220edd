/*
 * com.zhy.view.flowlayout stand-in (see FlowLayout): NOT the library's code. The tags' data, the view of each tag,
 * and which tags are selected; a change of the selection is shown by the TagFlowLayout that shows this adapter.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    private final Set<Integer> mSelected = new HashSet<>();
    TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas == null ? new ArrayList<>() : datas;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Selects exactly the given positions (none when called without any). */
    public void setSelectedList(int... positions) {
        mSelected.clear();
        for (int p : positions) {
            mSelected.add(p);
        }
        if (mLayout != null) {
            mLayout.showSelection();
        }
    }

    boolean isSelected(int position) {
        return mSelected.contains(position);
    }
}
