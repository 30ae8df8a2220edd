/*
 * Renders coupons as grid cells and styles each as unclaimed or claimed by its binded flag.
 * Depending on the coupon type, the price shows either as a currency amount or as a bare number
 * with a fixed suffix. Tapping an unclaimed coupon posts an IMCouponClickEvent on the shared event
 * bus, while taps on claimed ones do nothing. Data passed to refreshData is appended to the
 * existing list rather than replacing it.
 */
package com.calterio.im.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.im.master.chat.model.message.CouponMessageModel;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.event.IMCouponClickEvent;
import com.calterio.ui.sdk.base.MfwBaseAdapter;
import com.calterio.ui.sdk.price.PriceTextView;
import com.calterio.ui.sdk.price.TextAppearanceTypefaceSpan;
import com.calterio.ui.sdk.utils.MfwTypefaceUtils;

import java.util.List;

public class CouponGridAdapter extends MfwBaseAdapter<CouponMessageModel.Coupon> {
    private Context mContext;

    public CouponGridAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up once per inflated cell and reused through the tag when the cell is
        // recycled.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_im_coupon_grid, null);
            viewHolder.couponLayout = convertView.findViewById(R.id.special_layout);
            viewHolder.priceText = convertView.findViewById(R.id.coupon_price);
            viewHolder.limitCondition = convertView.findViewById(R.id.limit_condition);
            viewHolder.expiryText = convertView.findViewById(R.id.expiry_desc);
            viewHolder.operateText = convertView.findViewById(R.id.coupon_operate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CouponMessageModel.Coupon coupon = mList.get(position);
        int colorId;
        int drawableLayout;
        int numberStyle;
        int tailStyle2;
        String statusText;
        // binded == 0 selects the unclaimed look, and any other value gets the grey claimed look.
        // The colour, background, styles and label are set on every bind, so a recycled cell never
        // keeps the previous coupon's look.
        if (coupon.getBinded() == 0) {
            colorId = R.color.c_b37d12;
            drawableLayout = R.drawable.im_coupon_unclaimed;
            numberStyle = R.style.text_28_b37d12_bold;
            tailStyle2 = R.style.text_12_b37d12_bold;
            // The newlines put one character on each line, so the label reads vertically.
            statusText = "立\n即\n领\n取";
        } else {
            colorId = R.color.c_bdbfc2;
            drawableLayout = R.drawable.im_coupon_claimed;
            numberStyle = R.style.text_28_bdbfc2_bold;
            tailStyle2 = R.style.text_12_bdbfc2_bold;
            statusText = "已\n领\n取";
        }
        int textColor = mContext.getResources().getColor(colorId);
        viewHolder.couponLayout.setBackgroundResource(drawableLayout);
        viewHolder.priceText.setNumberStyle(numberStyle);
        viewHolder.priceText.setRMBStyle(tailStyle2);
        // The same small style is used for both the currency mark and the number tail.
        viewHolder.priceText.setNumberTailStyle(tailStyle2);
        viewHolder.limitCondition.setTextColor(textColor);
        viewHolder.expiryText.setTextColor(textColor);
        viewHolder.operateText.setTextColor(textColor);
        viewHolder.operateText.setText(statusText);
        viewHolder.limitCondition.setText(coupon.getLimit_condition());
        viewHolder.expiryText.setText(coupon.getExpiry_desc());

        // Type 0 shows the price with the currency mark. Any other type shows the number without
        // it, followed by a fixed suffix whose tail span is switched to the bold typeface first.
        if (coupon.getCoupon_type() == 0) {
            viewHolder.priceText.setPrice(coupon.getCoupon_price());
        } else {

            TextAppearanceTypefaceSpan tailStyle = viewHolder.priceText
                    .getNumberTailSpan();
            tailStyle.setTypeface(MfwTypefaceUtils.getBoldTypeface(mContext));
            viewHolder.priceText.setPrice2StyleNumberWithoutRMB(
                    coupon.getCoupon_price(), "折", tailStyle);
        }


        // A new listener is set on every bind, so a recycled cell always acts on the coupon now at
        // its position; the binded check runs at tap time against that coupon.
        viewHolder.couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (coupon.getBinded() == 0) {
                    EventBusManager.getInstance().post(new IMCouponClickEvent(coupon));
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        RelativeLayout couponLayout;
        PriceTextView priceText;
        TextView limitCondition;
        TextView expiryText;
        TextView operateText;
    }

    @Override
    public void refreshData(List<CouponMessageModel.Coupon> dataList) {
        // Locks on the backing list while appending; a null argument is ignored and does not
        // trigger a redraw.
        synchronized (mList) {
            if (dataList != null) {
                mList.addAll(dataList);
                notifyDataSetChanged();
            }
        }
    }
}
