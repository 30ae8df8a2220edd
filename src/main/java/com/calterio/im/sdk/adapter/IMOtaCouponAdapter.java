/*
 * Shows a list of coupons in one of two fixed looks chosen at construction: TYPE_UNCLAIMED gets
 * gold styling and a send button, and any other type gets grey styling marked as already claimed.
 * Callers fill the shared list through refreshData or loadMoreData, which both lock on the list
 * and then ask for a full redraw. Each bind picks the style resources for the adapter's type,
 * fills the price, condition, expiry and sales text, and resets the expandable limit section to
 * collapsed. The holder's tag records which state the limit section switches to on its next tap.
 * Only unclaimed coupons forward taps on the operate button to the listener.
 */
package com.calterio.im.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.im.sdk.R;
import com.calterio.im.sdk.coupon.response.BindCouponResponseModel;
import com.calterio.ui.sdk.price.PriceTextView;
import com.calterio.ui.sdk.price.TextAppearanceTypefaceSpan;
import com.calterio.ui.sdk.recyclerview.MRefreshAdapter;
import com.calterio.ui.sdk.recyclerview.PullToRefreshViewHolder;
import com.calterio.ui.sdk.utils.MfwTypefaceUtils;

import java.util.ArrayList;
import java.util.List;

public class IMOtaCouponAdapter extends MRefreshAdapter<IMOtaCouponAdapter.CouponHolder> {

    /**
     * Only TYPE_UNCLAIMED is ever compared against, so any other constructor value, TYPE_CLAIMED
     * included, selects the claimed styling and leaves the operate button without a click handler.
     */
    public final static int TYPE_UNCLAIMED = 4097;
    public final static int TYPE_CLAIMED = 4098;
    public final int FLAG_CLAIMED = 0;
    public final int FLAG_USED = 1;
    public final int FLAG_EXPIRED = 2;


    /**
     * Final, and also the lock object for loadMoreData and refreshData, so those two updates never
     * interleave.
     */
    private final List<BindCouponResponseModel.Coupon> mList = new ArrayList<>();
    private OnImSendCouponClickListener mListener;
    private Context context;
    /**
     * Fixed for the adapter's lifetime, so every row is drawn in the same mode and a recycled
     * holder never switches between modes.
     */
    private int type;

    public IMOtaCouponAdapter(Context context, int type, OnImSendCouponClickListener l) {
        super(context);
        this.context = context;
        this.type = type;
        this.mListener = l;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Returns the live backing list, not a copy, and changes made through it are not followed by a
     * redraw.
     */
    public List<BindCouponResponseModel.Coupon> getList() {
        return mList;
    }

    /**
     * Appends a further page after the current rows; a null list makes addAll throw, so pass an
     * empty list when there are no results.
     */
    public void loadMoreData(List<BindCouponResponseModel.Coupon> list) {
        synchronized (mList) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces all rows by clearing and then adding under one lock, so a concurrent loadMoreData
     * cannot put its items between the two steps.
     */
    public void refreshData(List<BindCouponResponseModel.Coupon> list) {
        synchronized (mList) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindContentViewHolder(final CouponHolder holder, int position) {
        // Guards against a position past the end, for example a bind that arrives after the list
        // shrank; the row is then left as it was.
        if (mList.size() <= position) {
            return;
        }
        final BindCouponResponseModel.Coupon coupon = mList.get(position);
        if (coupon == null) {
            return;
        }
        // Both branches below set every one of these ids and the button text, so the zero and
        // empty defaults are never drawn.
        int bg_id = 0;
        int button_bg_id = 0;
        int number_9size_style = 0;
        int rmb_9size_style = 0;
        int condition_12size_style = 0;
        int color_id = 0;
        int divider_color_id = 0;
        int limit_divider_color_id = 0;
        int arrow_id = 0;
        int divider_id = 0;
        String text = "";
        if (type == TYPE_UNCLAIMED) {
            bg_id = R.drawable.bg_im_coupon_unclaimed;
            button_bg_id = R.drawable.btn_im_coupon_unclaimed;
            number_9size_style = R.style.text_28_b37d12_bold;
            rmb_9size_style = R.style.text_12_b37d12_bold;
            condition_12size_style = R.style.text_12_b37d12_bold;
            color_id = R.style.text_12_b37d12_regular;
            divider_color_id = R.color.c_b37d12;
            text = "点击发送";
            limit_divider_color_id = R.color.c_f2e49d;
            arrow_id = R.drawable.ic_coupon_limit_arrow_unclaimed;
            divider_id = R.drawable.ic_coupon_operate_divider_unclaimed;
        } else {
            bg_id = R.drawable.bg_im_coupon_claimed;
            button_bg_id = R.drawable.btn_im_coupon_claimed;
            number_9size_style = R.style.text_28_bdbfc2_bold;
            rmb_9size_style = R.style.text_12_bdbfc2_bold;
            condition_12size_style = R.style.text_12_bdbfc2_bold;
            color_id = R.style.text_12_bdbfc2_regular;
            divider_color_id = R.color.c_bdbfc2;
            text = "已领取";
            limit_divider_color_id = R.color.c_e3e5e8;
            arrow_id = R.drawable.ic_coupon_limit_arrow_claimed;
            divider_id = R.drawable.ic_coupon_operate_divider_claimed;
        }
        // The divider color ids are turned into color values here: the button text takes the main
        // accent color and the limit divider takes the lighter one.
        int col_id = context.getResources().getColor(divider_color_id);
        int col_id_12 = context.getResources().getColor(limit_divider_color_id);
        holder.parentLayout.setBackgroundResource(bg_id);
        holder.operateText.setBackgroundResource(button_bg_id);
        holder.operateText.setTextColor(col_id);
        holder.limitDivider.setBackgroundColor(col_id_12);
        holder.priceText.setNumberStyle(number_9size_style);
        holder.priceText.setRMBStyle(rmb_9size_style);
        holder.priceText.setNumberTailStyle(condition_12size_style);
        holder.secondConditionText.setTextAppearance(context, color_id);
        holder.expiryText.setTextAppearance(context, color_id);
        holder.conditionText.setTextAppearance(context, color_id);
        holder.limitContent.setTextAppearance(context, color_id);
        holder.limitArrowImg.setImageResource(arrow_id);
        holder.operateDivider.setImageResource(divider_id);

        // Coupon type 0 shows the price as a currency amount. Any other type shows the number
        // without the currency sign, followed by the discount unit, with the tail span set to a
        // bold typeface. An empty price clears the text.
        if (!TextUtils.isEmpty(coupon.getCoupon_price())) {
            if (coupon.getCoupon_type() == 0) {
                holder.priceText.setPrice(coupon.getCoupon_price());
            } else {
                TextAppearanceTypefaceSpan spanTime = holder.priceText.getNumberTailSpan();
                spanTime.setTypeface(MfwTypefaceUtils.getBoldTypeface(context));
                holder.priceText.setPrice2StyleNumberWithoutRMB(coupon.getCoupon_price(), "折", spanTime);
            }
        } else {
            holder.priceText.setText("");
        }

        // 中间限制条件
        holder.secondConditionText.setText(coupon.getLimit_condition());
        // 底部限制日期
        holder.expiryText.setText("有效期:" + coupon.getExpiry_desc());
        holder.limitContent.setText(coupon.getSales_column_desc());
        holder.operateText.setText(text);
        // Every bind starts collapsed, and this call also stores false in the tag; the tap handler
        // below casts the tag to boolean, so the tag must already be set before any tap.
        setLimitContentStatus(holder, true);
        holder.limitContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the state to apply next: a collapsed bind leaves false, so the
                // first tap expands (arrow at 180, content shown) and stores true, and the second
                // tap collapses again.
                boolean status = (boolean) holder.getTag();
                setLimitContentStatus(holder, status);
            }
        });


        // Claimed coupons get no handler here, so tapping their operate button does nothing.
        if (type == TYPE_UNCLAIMED) {
            holder.operateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCouponClick(coupon);
                    }
                }
            });
        }

    }

    /**
     * true collapses the section: the arrow sits at 0 degrees, the limit divider and content are
     * hidden and the operate divider is shown; false does the opposite. The tag is stored inverted
     * so that the next tap flips the state.
     */
    private void setLimitContentStatus(CouponHolder holder, boolean status) {
        holder.limitArrowImg.setRotation(status ? 0 : 180f);
        holder.limitDivider.setVisibility(status ? View.GONE : View.VISIBLE);
        holder.limitContent.setVisibility(status ? View.GONE : View.VISIBLE);
        holder.operateDivider.setVisibility(status ? View.VISIBLE : View.GONE);
        holder.setTag(!status);
    }

    @Override
    public IMOtaCouponAdapter.CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row comes back unattached and RecyclerView adds it
        // itself.
        IMOtaCouponAdapter.CouponHolder holder = new IMOtaCouponAdapter.CouponHolder(View.inflate(context, R.layout.im_ota_coupon, null));
        return holder;
    }

    class CouponHolder extends PullToRefreshViewHolder {
        private PriceTextView priceText;
        private TextView conditionText;
        private TextView secondConditionText;
        private TextView expiryText;
        private TextView operateText;
        private LinearLayout limitContainer;
        private TextView limitContent;
        private ImageView limitArrowImg;
        private View limitDivider;
        private ImageView operateDivider;
        private RelativeLayout parentLayout;

        public CouponHolder(View itemView) {
            super(itemView);
            priceText = (PriceTextView) itemView.findViewById(R.id.coupon_price);
            conditionText = (TextView) itemView.findViewById(R.id.limit_condition);
            secondConditionText = (TextView) itemView.findViewById(R.id.limit_second_condition);
            expiryText = (TextView) itemView.findViewById(R.id.expiry_desc);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent_layout);
            operateText = (TextView) itemView.findViewById(R.id.operate_text);
            limitContainer = (LinearLayout) itemView.findViewById(R.id.limit_container);
            limitArrowImg = (ImageView) itemView.findViewById(R.id.limit_condition_arrow);
            limitContent = (TextView) itemView.findViewById(R.id.limit_content);
            limitDivider = itemView.findViewById(R.id.limit_divider);
            operateDivider = (ImageView) itemView.findViewById(R.id.operate_divider);
        }
    }

    public interface OnImSendCouponClickListener {
        void onCouponClick(BindCouponResponseModel.Coupon coupon);
    }
}
