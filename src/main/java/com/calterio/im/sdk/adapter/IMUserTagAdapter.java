/*
 * Shows tags as plain text chips with no click handling of its own; selection is set from outside
 * through setSelectedPos, which hands it to TagAdapter's selected-list mechanism.
 */
package com.calterio.im.sdk.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calterio.im.sdk.R;
import com.calterio.im.sdk.tag.response.QueryUserTagResponseModel.TagModel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class IMUserTagAdapter extends TagAdapter<TagModel> {

    private int selectedPos = -1;

    public IMUserTagAdapter(List<TagModel> tagList) {
        super(tagList);

    }

    /**
     * -1 clears the selection through the no-argument call; any other value marks just that one
     * position, e.g. 2 selects only the third tag.
     */
    public void setSelectedPos(int pos) {
        selectedPos = pos;
        if (pos == -1)
            setSelectedList();
        else
            setSelectedList(pos);
    }

    @Override
    public View getView(FlowLayout parent, final int position, final TagModel tagModel) {
        TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_tag, parent, false);
        if (tagModel != null && !TextUtils.isEmpty(tagModel.getName())) {
            tv.setText(tagModel.getName());
        }

        return tv;
    }

}
