/*
 * Turns a list of IdentityModel entries into rows showing each entry's icon and name, reusing row
 * views through a holder kept in the view tag.
 */
package com.calterio.merchant.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterio.merchant.R;
import com.calterio.merchant.data.auth.IdentityModel;
import com.calterio.ui.sdk.base.MfwBaseAdapter;
import com.calterio.web.image.WebImageView;

public class HomeOtaListAdapter extends MfwBaseAdapter<IdentityModel> {

    public HomeOtaListAdapter(Context context) {
        super(context);
    }

    class ViewHolder {
        WebImageView img;
        TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and tagged only when there is no view to reuse; otherwise the tag set
        // here is read back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.home_ota_list_item, null);
            holder.img = (WebImageView) convertView.findViewById(R.id.ota_icon);
            holder.name = (TextView) convertView.findViewById(R.id.ota_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        IdentityModel item = mList.get(position);
        // A null entry skips binding, so the row keeps whatever the inflated or recycled view
        // already shows.
        if (item != null) {
            holder.img.setRadius(2);
            holder.img.setImageUrl(item.getOtaIcon());
            holder.name.setText(item.getOtaName());
        }
        return convertView;
    }
}
