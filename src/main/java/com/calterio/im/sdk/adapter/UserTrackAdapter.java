/*
 * Renders a customer's track entries in a RecyclerView as timeline rows. Each row shows date,
 * time, title, an optional id, subtitle and bottom tip, and rows are joined by a separator whose
 * height is computed per row. Each created row is registered for exposure tracking against its
 * parent, and each bind attaches the entry as the row's exposure key. Row clicks go to an optional
 * OnTrackClickListener set through setOnTrackClickListener.
 */
package com.calterio.im.sdk.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.core.exposure.ExposureExtensionKt;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.customerinfo.response.CustomerInfoResponseModel;

import java.util.List;

public class UserTrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CustomerInfoResponseModel.TrackInfo> items;

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mDate;
        TextView mTime;
        TextView mTitle;
        TextView mId;
        TextView mSubtitle;
        TextView mBottomTitle;
        View mSep;

        public ViewHolder(View v) {
            super(v);
            mDate = (TextView) v.findViewById(R.id.date);
            mTime = (TextView) v.findViewById(R.id.time);
            mTitle = (TextView) v.findViewById(R.id.title);
            mId = (TextView) v.findViewById(R.id.id);
            mSubtitle = (TextView) v.findViewById(R.id.subtitle);
            mBottomTitle = (TextView) v.findViewById(R.id.tip);
            mSep = v.findViewById(R.id.sep);
        }
    }

    public interface OnTrackClickListener {
        void onTrackClick(int position);
    }

    private OnTrackClickListener mOnTrackClickListener;

    /**
     * The list is held by reference, and a null list yields zero items.
     */
    public UserTrackAdapter(List<CustomerInfoResponseModel.TrackInfo> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        CustomerInfoResponseModel.TrackInfo trackInfo = items.get(position);
        // Stores the bound position as the row view's tag, then hands the entry itself to
        // setExposureKey.
        holder.itemView.setTag(position);
        ExposureExtensionKt.setExposureKey(holder.itemView, trackInfo);
        // Expects getDate() to be non-null for every entry.
        viewHolder.mDate.setText(trackInfo.getDate().getDate());
        viewHolder.mTime.setText(trackInfo.getDate().getTime());
        viewHolder.mTitle.setText(trackInfo.getTitle());
        viewHolder.mId.setText(trackInfo.getId());
        viewHolder.mSubtitle.setText(trackInfo.getSubtitle());
        viewHolder.mBottomTitle.setText(trackInfo.getBottom_title());

        //此处需要动态计算分段线的高度
        int defHeight;

        int h1 = 0;
        int h2;

        // getMode(0) yields UNSPECIFIED, and passing 0 as both measure specs sizes the subtitle at
        // its natural height with no width or height limit.
        int mode = View.MeasureSpec.getMode(0);
        viewHolder.mSubtitle.measure(mode, 0);
        h2 = viewHolder.mSubtitle.getMeasuredHeight();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.mSubtitle.getLayoutParams();

        // When an id is present, the id line is shown and the subtitle gets a 5dp top margin.
        // Without an id, the id line is GONE, adds no height, and the subtitle gets 14dp instead.
        if (!TextUtils.isEmpty(trackInfo.getId())) {
            viewHolder.mId.setVisibility(View.VISIBLE);

            viewHolder.mId.measure(mode, 0);
            h1 = viewHolder.mId.getMeasuredHeight();

            params.topMargin = DPIUtil.dip2px(5);
            viewHolder.mSubtitle.setLayoutParams(params);
        } else {
            viewHolder.mId.setVisibility(View.GONE);

            params.topMargin = DPIUtil.dip2px(14);
            viewHolder.mSubtitle.setLayoutParams(params);
        }

        // Separator height is id height plus subtitle height plus 25dp. For example, with an id
        // 40px tall, a subtitle 60px tall and dip2px(25) giving 75, the separator is 175px.
        defHeight = h1 + h2;
        defHeight += DPIUtil.dip2px(25);

        LinearLayout.LayoutParams sepParams = (LinearLayout.LayoutParams) viewHolder.mSep.getLayoutParams();
        sepParams.height = defHeight;
        viewHolder.mSep.setLayoutParams(sepParams);
        // The last entry hides its separator. The others are set VISIBLE explicitly because a
        // recycled row may arrive hidden.
        if (position == items.size() - 1) {
            viewHolder.mSep.setVisibility(View.GONE);
        } else {
            viewHolder.mSep.setVisibility(View.VISIBLE);
        }

        // The click reports the position captured at bind time. The listener field is read at
        // click time, so a listener set after binding still receives clicks.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTrackClickListener != null) {
                    mOnTrackClickListener.onTrackClick(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_user_track, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);

        // Exposure binding happens once per created holder, not on every bind.
        ExposureExtensionKt.bindExposure(viewHolder.itemView, parent);
        return viewHolder;
    }

    public void setOnTrackClickListener(OnTrackClickListener onTrackClickListener) {
        mOnTrackClickListener = onTrackClickListener;
    }
}
