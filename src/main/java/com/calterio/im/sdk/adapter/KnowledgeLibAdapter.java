/*
 * Lists knowledge-base entries, one row each, showing an entry's decorated title parsed as HTML.
 * Rows are recycled: a ViewHolder stored in the view's tag keeps the TextView so reused rows skip
 * the lookup. mList and mInflater come from MfwBaseAdapter.
 */
package com.calterio.im.sdk.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterio.im.sdk.R;
import com.calterio.im.sdk.knowledgebase.base.BaseKnowledgeBaseResponseModel.KnowledgeData;
import com.calterio.ui.sdk.base.MfwBaseAdapter;

public class KnowledgeLibAdapter extends MfwBaseAdapter<KnowledgeData> {

    private Context mContext;

    public KnowledgeLibAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the layout params on the XML root are not applied; the list
            // supplies its defaults.
            convertView = mInflater.inflate(R.layout.item_im_knowledge_lib, null);
            holder.mContent = (TextView) convertView.findViewById(R.id.knowledge_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KnowledgeData data = mList.get(position);

        if (data != null) {
            if (!TextUtils.isEmpty(data.getDecorateTitle())) {
                // Html.fromHtml turns markup in the title into styled text rather than showing the
                // raw tags.
                holder.mContent.setText(Html.fromHtml(data.getDecorateTitle()));
            }
        }
        return convertView;
    }

    // ViewHolder类
    class ViewHolder {
        TextView mContent;
    }

}
