/*
 * Lists a chat customer's orders, loaded with IMOperateUtil.getCustomerOrder for the cid argument
 * once the fragment first becomes visible. Each successful response installs a new adapter and
 * copies the orders into orderList, which the adapter's click callbacks index into by position. A
 * summary click posts an IMSendOrderDetailEvent carrying the order digest, and a detail click
 * opens the order's detail URL. When a callback has been set, both clicks are reported with its
 * exposure cycle id and the inherited trigger.
 */
package com.calterio.im.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.adapter.UserOrderAdapter;
import com.calterio.im.sdk.chat.ChatEventReport;
import com.calterio.im.sdk.chat.manager.impl.ImCustomerInfoManager;
import com.calterio.im.sdk.customerinfo.response.CustomerOrderResponseModel;
import com.calterio.im.sdk.event.IMSendOrderDetailEvent;
import com.calterio.im.sdk.jump.UrlJump;
import com.calterio.im.sdk.util.IMOperateUtil;
import com.calterio.melon.Melon;
import com.calterio.ui.sdk.progress.ProgressWheel;
import com.calterio.ui.sdk.recyclerview.DefaultEmptyView;

import java.util.ArrayList;
import java.util.List;

public class IMUserOrderListFragment extends LazyFragment implements UserOrderAdapter.OnSummaryOrDetailClickListener {

    private UserOrderAdapter mAdapter;
    /**
     * Owned by the fragment and cleared before each non-empty refill, so click positions from the
     * adapter map directly onto its entries.
     */
    private List<CustomerOrderResponseModel.Order> orderList = new ArrayList<>();
    private String mCid;
    private ListView mListView;
    private ProgressWheel mProgress;
    private DefaultEmptyView mEmptyView;

    /**
     * fragment 的tag
     */
    public static final String TAG = "IMUserOrderListFragment";
    private ImCustomerInfoManager.Callback mCallback;

    public static IMUserOrderListFragment newInstance(String cid, ClickTriggerModel trigger, ClickTriggerModel trigger_) {
        IMUserOrderListFragment orderListFragment = new IMUserOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cid", cid);
        bundle.putParcelable("click_trigger_model", trigger);
        bundle.putParcelable("click_trigger_model_for_next_fragment", trigger_);
        orderListFragment.setArguments(bundle);
        return orderListFragment;
    }

    @Override
    public String getPageName() {
        return "IM用户订单列表";
    }


    /**
     * Needs getViews to have run first, because it uses mProgress, mListView and mEmptyView.
     */
    public void getOrderData() {
        mProgress.setVisibility(View.VISIBLE);
        IMOperateUtil.getCustomerOrder(mCid, new IMOperateUtil.OnImResponseListener<CustomerOrderResponseModel>() {
            @Override
            public void onError(VolleyError error) {
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(CustomerOrderResponseModel model) {
                mProgress.setVisibility(View.GONE);
                if (getActivity() == null) {
                    return;
                }

                if (model == null) {
                    return;
                }
                // The adapter is replaced before the order count is checked, so rows from an
                // earlier load disappear even when the new response has no orders.
                mAdapter = new UserOrderAdapter(getActivity(), IMUserOrderListFragment.this);
                mListView.setAdapter(mAdapter);

                // With at least one order the empty view is hidden and the list refilled; a null
                // or empty order list shows the empty tip instead.
                if (model.getOrder() != null && model.getOrder().size() > 0) {
                    mEmptyView.setVisibility(View.GONE);
                    orderList.clear();
                    orderList.addAll(model.getOrder());
                    mAdapter.refreshData(orderList);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void init() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_im_user_order_list, null);
        // Read before the views are bound; it only has to be set before onFirstUserVisible starts
        // the request.
        mCid = getArguments().getString("cid");
        getViews(view);
        return view;
    }

    public void getViews(View view) {
        mListView = (ListView) view.findViewById(R.id.order_list);
        mProgress = (ProgressWheel) view.findViewById(R.id.im_userorder_progress);
        mEmptyView = (DefaultEmptyView) view.findViewById(R.id.nodataView);
        mEmptyView.setEmptyTip("该用户没有订单!");
    }


    @Override
    public void onDetach() {
        super.onDetach();
        Melon.cancelAll(TAG);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        getOrderData();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }

    /**
     * The size check prevents indexing into an empty list. The click is reported first, and the
     * digest event is posted only when the digest is non-empty, so an order without a digest is
     * still reported.
     */
    @Override
    public void onSummaryClick(int position) {
        if (orderList.size() > 0) {
            CustomerOrderResponseModel.Order order = orderList.get(position);
            String digest = order.getOrder_digest();

            if (mCallback != null) {
                String cycleId = mCallback.getExposureManager().getCycleId();

                String order_id = order.getOrder_id();
                String order_detail_url = order.getOrder_detail_url();
                ChatEventReport.INSTANCE.sendOrderSummaryClickEvent(getContext(), cycleId, position, order_id, order_detail_url, trigger);
            }

            if (!TextUtils.isEmpty(digest)) {
                EventBusManager.getInstance().post(new IMSendOrderDetailEvent(digest));
            }
        }
    }

    /**
     * The detail URL is opened whether or not a callback exists to report the click.
     */
    @Override
    public void onDetailClick(int position) {
        if (orderList.size() > 0) {

            CustomerOrderResponseModel.Order order = orderList.get(position);

            if (mCallback != null) {
                String cycleId = mCallback.getExposureManager().getCycleId();

                String order_id = order.getOrder_id();
                String order_detail_url = order.getOrder_detail_url();
                ChatEventReport.INSTANCE.sendOrderDetailClickEvent(getContext(), cycleId, position, order_id, order_detail_url, trigger);
            }

            UrlJump.parseUrl(getActivity(), order.getOrder_detail_url(), trigger);
        }
    }

    /**
     * The callback is read only when a click happens, so setting it after creation still affects
     * later reports.
     */
    public void setCallback(ImCustomerInfoManager.Callback callback) {
        mCallback = callback;
    }
}
