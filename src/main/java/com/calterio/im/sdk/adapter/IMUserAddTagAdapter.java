/*
 * Renders each TagModel in a FlowLayout either as a fixed tag chip or, for any non-zero type, as
 * an inline field for typing a new tag. Both paths report through one OnAddTagItemClickListener:
 * chip taps go to onTagItemClick with the position, and submitted text goes to onAddItemClick
 * before the field is cleared. The adapter never edits the tag list itself, so adding or removing
 * tags is up to the listener.
 */
package com.calterio.im.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calterio.im.sdk.R;
import com.calterio.im.sdk.tag.response.QueryUserTagResponseModel.TagModel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class IMUserAddTagAdapter extends TagAdapter<TagModel> {

    private Context mContext;
    private OnAddTagItemClickListener mListener;
    private int selectedPos = -1;

    public IMUserAddTagAdapter(Context context, List<TagModel> tagList, OnAddTagItemClickListener listener) {
        super(tagList);
        mContext = context;
        mListener = listener;
    }

    @Override
    public View getView(FlowLayout parent, final int position, final TagModel tagModel) {
        // Type 0 is an existing tag; one with a null or empty name still gets a chip, but with no
        // text and no click handler.
        if (tagModel.getType() == 0) {  //默认标签
            TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_tag, parent, false);
            if (!TextUtils.isEmpty(tagModel.getName())) {
                tv.setText(tagModel.getName());
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onTagItemClick(position, tagModel, v);
                        }
                    }
                });
            }
            return tv;
        } else {//添加标签
            final EditText tv = (EditText) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_tag_add, parent, false);
            tv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Accepts the keyboard's Done action or an Enter key; event is null for plain
                    // IME actions, hence the check before reading the key code.
                    if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        String str = tv.getText().toString();
                        if (!TextUtils.isEmpty(str)) {
                            if (mListener != null) {
                                mListener.onAddItemClick(str);
                            }
                            tv.setText("");
                        }
                        // Returning true even for empty input consumes the action, so blank text
                        // is neither submitted nor passed on.
                        return true;
                    }
                    return false;
                }
            });
            return tv;
        }
    }

    /**
     * mListener may be null, in which case both events are dropped.
     */
    public interface OnAddTagItemClickListener {
        public void onTagItemClick(int position, TagModel tag, View view);

        public void onAddItemClick(String tag);
    }

}
