/*
 * Lists the coupons for the conversation identified by cid, fetched through IMOperateUtil, and
 * sends the coupon the user taps. init reads type and cid back from the arguments that newInstance
 * packs, wires the refreshable list, and makes the first load with the progress wheel shown.
 * getOtaCoupon picks an unpaged unbound-coupon request or a paged bound-coupon request; both paths
 * share the adapter, and the paged one also shares the page counter. A successful send reloads the
 * list from page one and notifies the host activity when it implements OnCouponSendListener.
 */
package com.calterio.im.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.NetworkError;
import com.android.volley.VolleyError;
import com.calterio.base.sdk.fragment.BaseFragment;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.adapter.IMOtaCouponAdapter;
import com.calterio.im.sdk.coupon.response.BindCouponResponseModel;
import com.calterio.im.sdk.coupon.response.SendCouponResponseModel;
import com.calterio.im.sdk.coupon.response.UnbindCouponResponseModel;
import com.calterio.im.sdk.listener.OnCouponSendListener;
import com.calterio.im.sdk.util.IMOperateUtil;
import com.calterio.melon.http.MBaseVolleyError;
import com.calterio.ui.sdk.progress.ProgressWheel;
import com.calterio.ui.sdk.recyclerview.DefaultEmptyView;
import com.calterio.ui.sdk.recyclerview.RefreshRecycleView;

import java.util.List;

public class IMOtaCouponFragment extends BaseFragment implements IMOtaCouponAdapter.OnImSendCouponClickListener {
    private String cid;
    private int type;
    /**
     * Next page to request for bound coupons; reset to 1 on refresh and advanced after each
     * response that carries page info.
     */
    private int page = 1;
    private IMOtaCouponAdapter couponAdatper;
    private RefreshRecycleView recycleView;
    private ProgressWheel progressWheel;
    /**
     * Set only in onAttach when the host activity implements the interface, so it stays null
     * otherwise and must be checked before use.
     */
    private OnCouponSendListener mCouponSendListener;
    /**
     * Stores the values in the fragment's argument Bundle so they survive fragment recreation;
     * init reads back only type and cid, while the two click trigger models sit under keys not
     * read here.
     */
    public static IMOtaCouponFragment newInstance(int type, String cid, ClickTriggerModel cm, ClickTriggerModel clickTriggerModelForNextFragment) {
        IMOtaCouponFragment fragment = new IMOtaCouponFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putString("cid",cid);
        bundle.putParcelable("click_trigger_model",cm);
        bundle.putParcelable("click_trigger_model_for_next_fragment",clickTriggerModelForNextFragment);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_im_ota_coupon;
    }
    
    @Override
    public String getPageName() {
        return null;
    }
    
    @Override
    protected void init() {
        // If the fragment was created without arguments, getArguments() returns null and this line
        // throws, so instances must come from newInstance.
        type = getArguments().getInt("type");
        cid = getArguments().getString("cid");
        recycleView = getMView().findViewById(R.id.coupon_recycle);
        progressWheel = getMView().findViewById(R.id.coupon_progress);
        recycleView.setOnRefreshAndLoadMoreListener(new RefreshRecycleView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getOtaCoupon(type, false);
            }
            
            @Override
            public void onRefresh() {
                getOtaCoupon(type,true);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recycleView.setLayoutManager(layoutManager);
        couponAdatper = new IMOtaCouponAdapter(getActivity(),type,this);
        recycleView.setAdapter(couponAdatper);
        // Load more stays off until a bound-coupon response shows more pages remain; the unbound
        // path never turns it on.
        recycleView.setPullLoadEnable(false);
        recycleView.setPullRefreshEnable(true);
        getOtaCouponWithLoading(type,true);
    }
    
    @Override
    public boolean needPageEvent() {
        return false;
    }
    
    public void getOtaCoupon(int couponType,final boolean isRefresh){
        // 4097 loads the unbound coupons (not paged); any other type loads bound coupons page by page
        if(couponType == 4097){
            IMOperateUtil.getUnbindCoupon(cid, new IMOperateUtil.OnImResponseListener<UnbindCouponResponseModel>() {
                @Override
                public void onSuccess(UnbindCouponResponseModel unbindCouponResponseModel) {
                    // Hides the spinners before the body is checked, so they also stop when the
                    // model is null; a null model leaves the list unchanged.
                    stopRefresh();
                    if(unbindCouponResponseModel!=null){
                        List<BindCouponResponseModel.Coupon> couponList = unbindCouponResponseModel.getCoupon();
                        if(couponList!=null && couponList.size()>0){
                            // Always replaces the adapter contents because this list is not paged.
                            couponAdatper.refreshData(couponList);
                            recycleView.showRecycler();
                        }else{
                            showEmptyView(isRefresh);
                        }
                    }
                }
                
                @Override
                public void onError(VolleyError error) {
                    onLoadFail(error);
                }
            });
        }else{
            if(isRefresh){
                // A refresh restarts at page 1, and page 1 results replace the adapter contents
                // instead of being appended.
                page = 1;
            }
            IMOperateUtil.getBindCoupon(cid, page, new IMOperateUtil.OnImResponseListener<BindCouponResponseModel>() {
                @Override
                public void onSuccess(BindCouponResponseModel bindCouponResponseModel) {
                    stopRefresh();;
                    if(bindCouponResponseModel!=null) {
                        BindCouponResponseModel.CouponList couponList = bindCouponResponseModel.getCoupon();
                        // A coupon block without a list shows the empty view.
                        if(couponList!=null && couponList.getList()!=null && couponList.getList().size()>0){
                            List<BindCouponResponseModel.Coupon> list = couponList.getList();
                            if (isRefresh) {
                                couponAdatper.refreshData(list);
                            }else{
                                couponAdatper.loadMoreData(list);
                            }
                            recycleView.showRecycler();
                        }else{
                            showEmptyView(isRefresh);
                        }
                        // Page info is read even when the list was empty, so paging still updates
                        // after an empty page.
                        BindCouponResponseModel.Page p = couponList != null ? couponList.getPage() : null;
                        if(p!=null){
                            // Load more stays on while getNum() times getNo() is below
                            // getData_total(); for example, 10 × 2 = 20 < 25 keeps it on, while 10
                            // × 3 = 30 turns it off.
                            recycleView.setPullLoadEnable(p.getNum() * p.getNo() < p.getData_total());
                            // Advances whenever page info is present, including after an empty
                            // result.
                            page++;
                        }
                        
                    }
                }
                
                @Override
                public void onError(VolleyError error) {
                    onLoadFail(error);
                }
            });
        }
        
    }
    
    /**
     * One of these drawables is picked at random each time the empty view is shown.
     */
    private static final int[] EMPTY_COMMON_IMGS = new int[]{R.drawable.empty_common_img_1,
            R.drawable.empty_common_img_2, R.drawable.empty_common_img_3, R.drawable.empty_common_img_4,
            R.drawable.empty_common_img_5};
    private void showEmptyView(boolean isRefresh) {
        // Math.random() returns a value in [0, 1), so the index stays between 0 and length − 1.
        int randomIndex = (int) (Math.random() * EMPTY_COMMON_IMGS.length);
        int mRes = EMPTY_COMMON_IMGS[randomIndex];
        // A refresh with no results always shows the empty view; after a load more with no
        // results, the view shows only if the adapter already holds nothing, so earlier pages stay
        // visible.
        if(isRefresh){
            updateEmptyView(true);
            recycleView.showEmptyView(1,"您暂时没有可发送的优惠",mRes);
        }else{
            if(couponAdatper.getList().size() == 0){
                updateEmptyView(true);
                recycleView.showEmptyView(1,"您暂时没有可发送的优惠券",mRes);
            }
        }
    }
    
    private void onLoadFail(VolleyError error) {
        stopRefresh();
        // Network errors switch to the network-error empty view; server errors of type
        // MBaseVolleyError only toast their getRm() text when it is non-empty; any other error
        // just stops the spinners.
        if(error instanceof NetworkError){
            updateEmptyView(false);
            recycleView.showEmptyView(0);
        }else if(error instanceof MBaseVolleyError){
            String msg = ((MBaseVolleyError)error).getRm();
            if(!TextUtils.isEmpty(msg)){
                Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * true selects the no-data image; false selects the network-error image and also sets the tip
     * text.
     */
    private void updateEmptyView(boolean isNoData){
        if(isNoData){
            recycleView.getEmptyView().setImageType(DefaultEmptyView.EmptyType.NO_DATA);
        }else{
            recycleView.getEmptyView().setImageType(DefaultEmptyView.EmptyType.NET_ERR);
            recycleView.getEmptyView()
            .setEmptyTip("网络出走了，调整姿势再试试");
        }
    }
    
    /**
     * Hides the progress wheel and ends both the refresh and load-more animations; every response
     * path of getOtaCoupon reaches this.
     */
    private void stopRefresh(){
        progressWheel.setVisibility(View.GONE);
        recycleView.stopRefresh();
        recycleView.stopLoadMore();
    }
    
    /**
     * Reloads from page 1 without showing the progress wheel.
     */
    public void refreshCouponsList() {
        getOtaCoupon(type, true);
    }
    
    /**
     * Same request as getOtaCoupon, but it shows the progress wheel first; stopRefresh hides it
     * again.
     */
    public void getOtaCouponWithLoading(int couponType,final boolean isRefresh){
        progressWheel.setVisibility(View.VISIBLE);
        getOtaCoupon(couponType,isRefresh);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnCouponSendListener) {
            mCouponSendListener = (OnCouponSendListener) activity;
        }
    }
    
    @Override
    public void onCouponClick(BindCouponResponseModel.Coupon coupon) {
        // A null coupon is ignored, so no request is made and no wheel is shown.
        if(coupon == null){
            return;
        }
        progressWheel.setVisibility(View.VISIBLE);
        IMOperateUtil.sendCoupon(cid, coupon.getCoupon_id(), new IMOperateUtil.OnImResponseListener<SendCouponResponseModel>() {
            @Override
            public void onSuccess(SendCouponResponseModel sendCouponResponseModel) {
                progressWheel.setVisibility(View.GONE);
                if(sendCouponResponseModel != null){
                    // The toast is skipped once the fragment is detached, since there is then no
                    // activity to show it in.
                    if(getActivity() != null){
                        Toast.makeText(getActivity(),sendCouponResponseModel.getCoupon().getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs even when the response model is null: the list reloads from page 1 with the
                // wheel, and then the host is told a coupon was sent.
                getOtaCouponWithLoading(type,true);
                if (mCouponSendListener != null) {
                    mCouponSendListener.onCouponSend();
                }
            }
            
            @Override
            public void onError(VolleyError error) {
                // A failed send only hides the wheel; there is no message and no reload, and the
                // host is not notified.
                progressWheel.setVisibility(View.GONE);
            }
        });
        
    }
}
