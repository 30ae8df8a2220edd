/*
 * Shows a chat customer's profile: IP location, a source card, nickname, a grid of intel_mdd
 * entries and a list of track entries. Loading is deferred until the fragment first becomes
 * visible. getUserInfo then calls IMOperateUtil.getCustomerInfo, caches the result in mUserInfo
 * and fills the views through setBaseInfo and setTrackInfo. Click, mdd and exposure handlers read
 * that cached model and the inherited trigger, and take a cycle id from the callback set through
 * setCallback to send ChatEventReport events. The fragment registers with the event bus in
 * onAttach and unregisters in onDetach, so nickname edits can update the visible label.
 */
package com.calterio.im.sdk.fragment;

import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.exposure.BaseExposureManager;
import com.calterio.core.exposure.ExposureExtensionKt;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.activity.IMEditUserInfoActivity;
import com.calterio.im.sdk.adapter.UserIntentMddAdapter;
import com.calterio.im.sdk.adapter.UserTrackAdapter;
import com.calterio.im.sdk.chat.ChatEventReport;
import com.calterio.im.sdk.chat.manager.impl.ImCustomerInfoManager;
import com.calterio.im.sdk.customerinfo.response.CustomerInfoResponseModel;
import com.calterio.im.sdk.event.IMModifyUserInfoEvent;
import com.calterio.im.sdk.jump.UrlJump;
import com.calterio.im.sdk.util.IMOperateUtil;
import com.calterio.melon.Melon;
import com.calterio.ui.sdk.exposure.ExposureManager;
import com.calterio.ui.sdk.gridview.MfwGridView;
import com.calterio.ui.sdk.progress.ProgressWheel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.greenrobot.eventbus.ThreadMode;

public class IMUserInfoFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Null until a request succeeds, so a click on the source card does nothing before data
     * arrives; the track click handler also indexes into this model's track list.
     */
    private CustomerInfoResponseModel mUserInfo;
    /**
     * Read from the "cid" argument in onCreateView; it is sent as the request id and passed to the
     * edit screen as the "uid" extra.
     */
    private String mCid;
    private RelativeLayout mLocLayout;
    private TextView mLocText;
    private LinearLayout mddLayout;
    private MfwGridView mddGrid;

    private UserIntentMddAdapter mddAdapter;

    private LinearLayout userFromLayout;
    private TextView mOrderId;
    private TextView mTitle;
    private TextView mOrderContent;
    private TextView mOrderTip;
    private LinearLayout mTrackLayout;
    private RecyclerView mTrackList;
    private UserTrackAdapter mAdapter;
    private ProgressWheel mProgress;

    private RelativeLayout mNameLayout;
    private TextView mNameText;
    private TextView mEditText;

    /**
     * fragment 的tag
     */
    public static final String TAG = "IMUserInfoFragment";
    /**
     * The host activity, cast in onAttach; it stays null when the host does not implement the
     * interface, because the cast failure is caught and only printed.
     */
    private OnIntentMddClickListener mListener;
    /**
     * Supplies the exposure manager whose cycle id is attached to every analytics report; it is
     * read at event time, so it can be set after the fragment is created.
     */
    private ImCustomerInfoManager.Callback mCallback;

    /**
     * Stores cid under "cid", which onCreateView reads back, along with both trigger models under
     * their bundle keys.
     */
    public static IMUserInfoFragment newInstance(String cid, ClickTriggerModel trigger, ClickTriggerModel trigger_) {
        IMUserInfoFragment userInfoFragment = new IMUserInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cid", cid);
        bundle.putParcelable("click_trigger_model", trigger);
        bundle.putParcelable("click_trigger_model_for_next_fragment", trigger_);
        userInfoFragment.setArguments(bundle);
        return userInfoFragment;
    }

    @Override
    public String getPageName() {
        return "IM用户信息主页";
    }

    /**
     * Needs getViews to have run first, because it touches mProgress; the progress wheel is hidden
     * on both error and success before any other handling.
     */
    public void getUserInfo() {
        mProgress.setVisibility(View.VISIBLE);
        IMOperateUtil.getCustomerInfo(mCid, new IMOperateUtil.OnImResponseListener<CustomerInfoResponseModel>() {
            @Override
            public void onError(VolleyError error) {
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(CustomerInfoResponseModel model) {
                mProgress.setVisibility(View.GONE);
                // The response can arrive after the fragment has left its activity; returning here
                // avoids building adapters with a null activity and stops a null model from
                // replacing an earlier cached one.
                if (model == null || getActivity() == null || isDetached()) {
                    return;
                }
                mUserInfo = model;
                setBaseInfo(model);
                setTrackInfo(model);
            }
        });
    }

    /**
     * Only the source card and the edit label get click listeners, and both are routed to onClick
     * by view id.
     */
    public void getViews(View view) {
        mLocLayout = (RelativeLayout) view.findViewById(R.id.location_layout);
        mLocText = (TextView) view.findViewById(R.id.im_location);
        mddLayout = (LinearLayout) view.findViewById(R.id.mdd_layout);
        mddGrid = (MfwGridView) view.findViewById(R.id.im_mdd);
        userFromLayout = (LinearLayout) view.findViewById(R.id.user_from_layout);
        userFromLayout.setOnClickListener(this);
        mOrderId = (TextView) view.findViewById(R.id.order_id);
        mTitle = (TextView) view.findViewById(R.id.title);
        mOrderContent = (TextView) view.findViewById(R.id.order_content);
        mOrderTip = (TextView) view.findViewById(R.id.tip);
        mTrackLayout = (LinearLayout) view.findViewById(R.id.im_track_layout);
        mTrackList = (RecyclerView) view.findViewById(R.id.track_list);
        mProgress = (ProgressWheel) view.findViewById(R.id.im_userinfo_progress);

        mNameLayout = (RelativeLayout) view.findViewById(R.id.name_layout);
        mNameText = (TextView) view.findViewById(R.id.im_name);
        mEditText = (TextView) view.findViewById(R.id.edt_text);
        mEditText.setOnClickListener(this);
    }

    @Override
    protected void init() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_im_user_info, null);
        getViews(view);
        // Read after the views are bound; it only has to be set before onFirstUserVisible triggers
        // the request.
        mCid = getArguments().getString("cid");
        return view;
    }

    /**
     * Delivered on the main thread so the label can be set directly; an empty name is ignored,
     * leaving the previous nickname shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMModifyUserInfoEvent event) {
        String name = event.getUserName();
        if (!TextUtils.isEmpty(name)) {
            mNameText.setText(name);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Request cancellation and event bus removal here pair with the registration done in
        // onAttach.
        Melon.cancelAll(TAG);
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        getUserInfo();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement OnIntentMddClickListener throws ClassCastException
            // here, which the catch absorbs.
            mListener = (OnIntentMddClickListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBusManager.getInstance().register(this);
    }

    public void setBaseInfo(CustomerInfoResponseModel model) {
        if (model != null) {
            if (model.getUserProfile().getUser_info() != null && !TextUtils.isEmpty(model.getUserProfile().getUser_info().getIp_location())) {
                mLocLayout.setVisibility(View.VISIBLE);
                mLocText.setText(model.getUserProfile().getUser_info().getIp_location() + "(" + model.getUserProfile().getUser_info().getC_ip() + ")");
            } else {
                mLocLayout.setVisibility(View.GONE);
            }

            // Visibility depends on the subtitle alone; id, title and bottom_title are set as they
            // arrive, even if empty.
            if (model.getUserProfile().getUser_source() != null && !TextUtils.isEmpty(model.getUserProfile().getUser_source().getSubtitle())) {
                userFromLayout.setVisibility(View.VISIBLE);
                mOrderId.setText(model.getUserProfile().getUser_source().getId());
                mTitle.setText(model.getUserProfile().getUser_source().getTitle());
                mOrderContent.setText(model.getUserProfile().getUser_source().getSubtitle());
                mOrderTip.setText(model.getUserProfile().getUser_source().getBottom_title());
            } else {
                userFromLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(model.getUserProfile().getUser_nickname())) {
                mNameLayout.setVisibility(View.VISIBLE);
                mNameText.setText(model.getUserProfile().getUser_nickname());
            } else {
                mNameLayout.setVisibility(View.GONE);
            }

            // A new adapter is built on each call. Its click first forwards position and info to
            // the host listener, then reports the click with the current cycle id and trigger.
            if (model.getUserProfile().getIntel_mdd() != null && model.getUserProfile().getIntel_mdd().size() > 0) {
                mddLayout.setVisibility(View.VISIBLE);
                mddAdapter = new UserIntentMddAdapter(getActivity(), new OnIntentMddClickListener() {
                    @Override
                    public void onMddClick(final int position, String info) {
                        if (mListener != null) {
                            mListener.onMddClick(position, info);
                        }


                        String cycleId = mCallback.getExposureManager().getCycleId();
                        ChatEventReport.INSTANCE.sendWillMddClickEvent(getContext(), cycleId, position, trigger);
                    }
                }, trigger);
                mddGrid.setAdapter(mddAdapter);
                mddAdapter.refreshData(model.getUserProfile().getIntel_mdd());
            } else {
                mddLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expects a non-null model; getUserInfo already returns early on a null response before
     * calling this.
     */
    public void setTrackInfo(CustomerInfoResponseModel model) {
        if (model.getUserProfile().getTrack_list() != null && model.getUserProfile().getTrack_list().size() > 0) {


            // The exposure manager watches mTrackList and calls this function for each exposed
            // child. Only views whose exposure key is a TrackInfo are reported, and only when both
            // the callback and trigger exist. The position comes from the view tag, so the adapter
            // must tag each item view with an Integer.
            new ExposureManager(mTrackList, this, new Function2<View, BaseExposureManager, Unit>() {
                @Override
                public Unit invoke(View view, BaseExposureManager manager) {
                    Object exposureKey = ExposureExtensionKt.getExposureKey(view);
                    if (exposureKey instanceof CustomerInfoResponseModel.TrackInfo) {
                        int position = (int) view.getTag();
                        CustomerInfoResponseModel.TrackInfo entity = (CustomerInfoResponseModel.TrackInfo) exposureKey;

                        if (mCallback != null && trigger != null) {
                            String cycleId = mCallback.getExposureManager().getCycleId();
                            String id = TextUtils.isEmpty(entity.getId()) ? "" : entity.getId();
                            String url = entity.getUrl();
                            ChatEventReport.INSTANCE.sendTrailDisplayEvent(getContext(), cycleId, position, id, url, trigger);
                        }
                    }

                    // Function2 must return a Unit; null is returned because nothing reads the
                    // result.
                    return null;
                }
            });

            mTrackLayout.setVisibility(View.VISIBLE);
            // The click handler below reads items from mUserInfo rather than from this list;
            // getUserInfo sets mUserInfo to this same model before calling, so the positions line
            // up.
            mAdapter = new UserTrackAdapter(model.getUserProfile().getTrack_list());

            mAdapter.setOnTrackClickListener(new UserTrackAdapter.OnTrackClickListener() {
                @Override
                public void onTrackClick(final int postion) {
                    CustomerInfoResponseModel.TrackInfo info = mUserInfo.getUserProfile().getTrack_list().get(postion);

                    if (mCallback != null && trigger != null) {
                        String cycleId = mCallback.getExposureManager().getCycleId();
                        String id = TextUtils.isEmpty(info.getId()) ? "" : info.getId();
                        String url = info.getUrl();
                        ChatEventReport.INSTANCE.sendTrailClickEvent(getContext(), cycleId, postion, id, url, trigger);
                    }

                    if (info != null)
                        UrlJump.parseUrl(getActivity(), info.getUrl(), trigger);
                }
            });
            // Vertical and not reversed, so tracks appear in server order from top to bottom.
            mTrackList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            mTrackList.setAdapter(mAdapter);

        } else {
            mTrackLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_from_layout) {
            if (mUserInfo != null) {
                // Opens the source URL only once profile data has loaded.
                UrlJump.parseUrl(getActivity(), mUserInfo.getUserProfile().getUser_source().getUrl(), trigger);

            }
        } else if (id == R.id.edt_text) {
            if (mCallback != null) {
                String cycleId = mCallback.getExposureManager().getCycleId();

                ChatEventReport.INSTANCE.sendEditCustomerInfoClickEvent(getContext(), cycleId, trigger);
            }

            // The edit screen opens whether or not the click report was sent; an
            // IMModifyUserInfoEvent later posted with a non-empty name updates the label through
            // onEventMainThread.
            Intent intent = new Intent();
            intent.setClass(getActivity(), IMEditUserInfoActivity.class);
            intent.putExtra("uid", mCid);
            startActivity(intent);
        }
    }

    /**
     * Implemented by the host activity, which is cast in onAttach, and by the anonymous forwarder
     * in setBaseInfo.
     */
    public interface OnIntentMddClickListener {
        void onMddClick(int position, String info);
    }

    public void setCallback(ImCustomerInfoManager.Callback callback) {
        mCallback = callback;
    }
}
