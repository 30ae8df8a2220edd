/*
 * Lists downloaded files as rows that show an icon, name, time, size and an associated name taken
 * from each IMFileTableModel. Rows reuse their inflated views through a view holder stored in the
 * row tag.
 */
package com.calterio.im.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterio.im.sdk.R;
import com.calterio.im.sdk.tablemodel.IMFileTableModel;
import com.calterio.ui.sdk.base.MfwBaseAdapter;
import com.calterio.web.image.WebImageView;

public class IMDownloadListAdapter extends MfwBaseAdapter<IMFileTableModel> {
    private Context mContext;

    public IMDownloadListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The child views are looked up only when a row is first inflated; recycled rows get them
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_im_file_download_list, null);
            viewHolder.fileIcon = convertView.findViewById(R.id.icon);
            viewHolder.fileName = convertView.findViewById(R.id.file_name);
            viewHolder.fileDate = convertView.findViewById(R.id.file_date);
            viewHolder.fileSize = convertView.findViewById(R.id.file_size);
            viewHolder.otaName = convertView.findViewById(R.id.ota_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        IMFileTableModel file = mList.get(position);
        // A null entry leaves the recycled row's views as they were.
        if (file != null) {
            // The icon is loaded only when an image URL is present; when it is empty, the image
            // view is not touched.
            if (!TextUtils.isEmpty(file.getExt_image())) {
                viewHolder.fileIcon.setImageUrl(file.getExt_image());
            }
            viewHolder.fileName.setText(file.getName());
            viewHolder.fileDate.setText(file.getTime());
            viewHolder.fileSize.setText(file.getSize());
            viewHolder.otaName.setText(file.getOta_name());
        }
        return convertView;
    }

    class ViewHolder {
        WebImageView fileIcon;
        TextView fileName;
        TextView fileDate;
        TextView fileSize;
        TextView otaName;
    }

}
