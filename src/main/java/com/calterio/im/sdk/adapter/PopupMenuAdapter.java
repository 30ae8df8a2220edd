/*
 * Backs a popup menu list with a list of PopupModel entries that clearnAndRefresh replaces
 * wholesale. getView picks each row's icon, fixed label and text colour from the entry's type, and
 * shows a hint image when has_no_service is positive. Rows are recycled through a ViewHolder
 * stored as the view's tag, so lookups happen only when a row is first inflated.
 */
package com.calterio.im.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterio.im.sdk.R;
import com.calterio.im.sdk.view.PopupWindowMenu;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Created empty, so getCount returns 0 until clearnAndRefresh is first given a non-empty list.
     */
    private List<PopupWindowMenu.PopupModel> itemList = new ArrayList<>();

    public PopupMenuAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Acts only on a non-null, non-empty list, so passing null or an empty list keeps the previous
     * rows on screen. Clearing, copying and notifying all run inside a lock on itemList.
     */
    public void clearnAndRefresh(List<PopupWindowMenu.PopupModel> datas) {
        if (datas != null && datas.size() > 0) {
            synchronized (itemList) {
                itemList.clear();
                itemList.addAll(datas);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int location) {
        return itemList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its three child views are looked up once. The holder is kept
        // as the row's tag so recycled rows reuse those references.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_im_popup_menu, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.mMenu = (TextView) convertView.findViewById(R.id.menu);
            holder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
            holder.mHint = (ImageView) convertView.findViewById(R.id.hint);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The stop and start rows share the same is_stop_service flag and colour opposite ways.
        // With is_stop_service = 1 the stop row gets c_ff9d00 and the start row c_111111. With 0
        // the colours swap, so the row matching the current state is the one highlighted.
        if (itemList.get(position).type == PopupWindowMenu.PopupModel.TYPE_STOPSERVICE) {
            holder.mIcon.setImageResource(R.drawable.ic_red_dot);
            holder.mMenu.setText("停止进人");
            if (itemList.get(position).is_stop_service == 1) {
                holder.mMenu.setTextColor(mContext.getResources().getColor(R.color.c_ff9d00));
            } else {
                holder.mMenu.setTextColor(mContext.getResources().getColor(R.color.c_111111));
            }
        } else if (itemList.get(position).type == PopupWindowMenu.PopupModel.TYPE_STARTSERVICE) {
            holder.mIcon.setImageResource(R.drawable.ic_green_dot);
            holder.mMenu.setText("进人中");
            if (itemList.get(position).is_stop_service == 0) {
                holder.mMenu.setTextColor(mContext.getResources().getColor(R.color.c_ff9d00));
            } else {
                holder.mMenu.setTextColor(mContext.getResources().getColor(R.color.c_111111));
            }
        } else if (itemList.get(position).type == PopupWindowMenu.PopupModel.TYPE_GROUP) {
            holder.mIcon.setImageResource(R.drawable.ic_im_group);
            holder.mMenu.setText("我的组");
        } else if (itemList.get(position).type == PopupWindowMenu.PopupModel.TYPE_TAG) {
            holder.mIcon.setImageResource(R.drawable.ic_tag);
            holder.mMenu.setText("我的标签");
        }else if (itemList.get(position).type == PopupWindowMenu.PopupModel.TYPE_NO_SERVICE) {
            holder.mIcon.setImageResource(R.drawable.ic_no_service);
            holder.mMenu.setText("无服务客人");
        }
        // Any positive count shows the hint. INVISIBLE rather than GONE keeps the hint's space, so
        // the row layout stays the same either way.
        if (itemList.get(position).has_no_service > 0) {
            holder.mHint.setVisibility(View.VISIBLE);
        } else {
            holder.mHint.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the label, icon and hint views of one inflated row.
     */
    private final class ViewHolder {
        TextView mMenu;
        ImageView mIcon;
        ImageView mHint;

    }

}
