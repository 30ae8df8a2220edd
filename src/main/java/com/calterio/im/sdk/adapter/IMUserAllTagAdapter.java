/*
 * Shows every tag as a chip whose look follows its selected flag: selected tags get
 * bg_im_tag_normal with c_ff9d00 text, others bg_im_tag_notselected with c_696969 text. Taps are
 * passed to onAllItemClick with the position and model. The adapter does not flip the flag, so the
 * listener has to update the model and refresh the adapter for the style to change.
 */
package com.calterio.im.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calterio.im.sdk.R;
import com.calterio.im.sdk.tag.response.QueryUserTagResponseModel.TagModel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class IMUserAllTagAdapter extends TagAdapter<TagModel> {

    private Context mContext;
    private OnAllTagItemClickListener mListener;
    private int selectedPos = -1;

    public IMUserAllTagAdapter(Context context, List<TagModel> tagList, OnAllTagItemClickListener listener) {
        super(tagList);
        mContext = context;
        mListener = listener;
    }

    public interface OnAllTagItemClickListener {
        public void onAllItemClick(int position, TagModel tag);
    }

    @Override
    public View getView(FlowLayout parent, final int position, final TagModel tagModel) {
        TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_tag, parent, false);
        // A null model or empty name gives a blank chip with the layout's default style and no
        // click handler.
        if (tagModel != null && !TextUtils.isEmpty(tagModel.getName())) {
            tv.setText(tagModel.getName());
            if (tagModel.getSelected()) {
                tv.setBackgroundResource(R.drawable.bg_im_tag_normal);
                // mContext is used here to resolve colors, so it must be non-null.
                tv.setTextColor(mContext.getResources().getColor(R.color.c_ff9d00));
            } else {
                tv.setBackgroundResource(R.drawable.bg_im_tag_notselected);
                tv.setTextColor(mContext.getResources().getColor(R.color.c_696969));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAllItemClick(position, tagModel);
                    }
                }
            });
        }

        return tv;
    }
}
