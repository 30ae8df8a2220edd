/*
 * Builds the instant-messaging conversation home screen. It shows tabbed conversation lists in a
 * view pager, a top-right popup menu for groups, tags and the waiting list, and a centre popup
 * that switches the service status. onViewCreated wires the views, queues a status request through
 * Melon and registers on the event bus, which onDetach undoes. The status response fills both
 * popup menus and the title bar. Later status changes arrive as IMConversationEvent.UserStatus
 * events, which update the cached response and rebuild the centre menu and title from it.
 */
package com.calterio.im.sdk.fragment;

import org.greenrobot.eventbus.Subscribe;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.base.sdk.fragment.BaseFragment;
import com.calterio.base.sdk.utils.MfwActivityManager;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.im.common.net.BaseImCallBack;
import com.calterio.im.common.net.ImUniRequest;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.activity.IMGroupActivity;
import com.calterio.im.sdk.activity.IMSearchGuestActivity;
import com.calterio.im.sdk.activity.IMTagManagerActivity;
import com.calterio.im.sdk.activity.IMWaittingListActivity;
import com.calterio.im.sdk.adapter.ConversationPageAdapter;
import com.calterio.im.sdk.chat.ChatEventReport;
import com.calterio.im.sdk.chatlist.request.OtaStatusRequestModel;
import com.calterio.im.sdk.chatlist.request.OtaStatusRequestModel.OtaStatusRequestDataModel;
import com.calterio.im.sdk.chatlist.request.ServiceStatusRequestModel;
import com.calterio.im.sdk.chatlist.response.OtaStatusResponseModel;
import com.calterio.im.sdk.chatlist.response.ServiceStatusResponseModel;
import com.calterio.im.sdk.config.ConversationConfig;
import com.calterio.im.sdk.event.IMConversationEvent;
import com.calterio.im.sdk.view.PopupWindowMenu;
import com.calterio.im.sdk.view.PopupWindowMenu.PopupModel;
import com.calterio.melon.Melon;

import com.calterio.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class ConversationHomeFragment extends BaseFragment implements OnItemClickListener, OnClickListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ConversationPageAdapter mAdapter;
    public TextView leftBtn;
    private TextView rightBtn;
    private TextView tvStartEntry;
    private ImageView ivClose;
    private LinearLayout llStartEntry;
    private TextView centerTitle;
    private ImageView statusImg;
    private LinearLayout statusLayout;
    private LinearLayout searchLayout;
    /**
     * Top-right drop-down menu; its items come from menuList and its clicks go to this fragment's
     * onItemClick.
     */
    private PopupWindowMenu pop;
    public View rootView;
    /**
     * Null until the first status response arrives, so onItemClick ignores clicks until then.
     */
    private List<PopupModel> menuList;
    private PopupWindowMenu centerPop;
    /**
     * Holds exactly two entries, start then stop, both carrying the current status; it is rebuilt
     * on every status response or UserStatus event.
     */
    private List<PopupModel> centerMenuList;
    /**
     * Cached status response; setTitle and the UserStatus handler read it, and the handler also
     * writes the new status into it.
     */
    private OtaStatusResponseModel otaStatusResponseModel;

    /**
     * Stores this fragment's trigger and the trigger meant for the next fragment under two
     * separate argument keys.
     */
    public static ConversationHomeFragment newInstance(ClickTriggerModel groupTrigger, ClickTriggerModel trigger){
        ConversationHomeFragment fragment = new ConversationHomeFragment();
        Bundle args = new Bundle();
        args.putParcelable("click_trigger_model",trigger);
        args.putParcelable("click_trigger_model_for_next_fragment",groupTrigger);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_im_conversation;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected void init() {

    }


    /**
     * Needs getMView() to be non-null, so it may only run once the view exists, as onViewCreated
     * ensures.
     */
    public void getViews() {
        centerTitle = (TextView) getMView().findViewById(R.id.center_tv);
        statusImg = (ImageView) getMView().findViewById(R.id.operate_status);
        leftBtn = (TextView) getMView().findViewById(R.id.left_tv);
        // Hidden at start, so the left_tv branch in onClick fires only if something else makes
        // this public button visible again.
        leftBtn.setVisibility(View.GONE);
        rightBtn = (TextView) getMView().findViewById(R.id.right_tv);
        llStartEntry = (LinearLayout) getMView().findViewById(R.id.ll_start_entry);
        tvStartEntry = (TextView) getMView().findViewById(R.id.tv_start_entry);
        ivClose = (ImageView) getMView().findViewById(R.id.iv_close);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        statusLayout = (LinearLayout) getMView().findViewById(R.id.status_layout);
        statusLayout.setOnClickListener(this);
        searchLayout = (LinearLayout) getMView().findViewById(R.id.search_place);
        searchLayout.setOnClickListener(this);
        tvStartEntry.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        pop = new PopupWindowMenu(mActivity, R.layout.im_popup_menu);
        pop.setPopupDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                pop.dismiss();
            }
        });
        pop.setOnItemClickListener(this);

        centerPop = new PopupWindowMenu(mActivity, R.layout.im_popup_menu);
        // Gives the centre menu a different background from the top-right menu, although both
        // inflate the same layout.
        centerPop.view.setBackgroundResource(R.drawable.bg_con_menu_other);
        centerPop.setPopupDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                centerPop.dismiss();
            }
        });
        centerPop.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Empty until the status response arrives, so taps before then do nothing.
                if (centerMenuList != null && centerMenuList.size() > 0) {
                    if (centerPop != null) {
                        centerPop.dismiss();
                    }

                    // The position maps onto the list order: 0 is the start entry and 1 is the
                    // stop entry.
                    int type = centerMenuList.get(position).type;
                    if(type == PopupModel.TYPE_STOPSERVICE){
                        ChatEventReport.INSTANCE.sendStatusOuterClickEvent(getContext(),trigger);

                        // Both entries hold the same status, so reading entry 0 gives the current
                        // status.
                        if(centerMenuList.get(0).is_stop_service == 0){
                            // Argument 0 asks the server to stop taking guests; nothing local
                            // changes here, so the title and menus refresh only when an
                            // IMConversationEvent.UserStatus event arrives.
                            setServiceStatus(0);
                        }

                    }else if(type == PopupModel.TYPE_STARTSERVICE){
                        ChatEventReport.INSTANCE.sendStatusInterClickEvent(getContext(),trigger);

                        // Sends a request only when the current status is 1; with status 0 the tap
                        // is reported but nothing is sent.
                        if(centerMenuList.get(0).is_stop_service == 1){
                            setServiceStatus(1);
                        }
                    }
                }
            }
        });

        rootView = getMView().findViewById(R.id.root_view);

        mTabLayout = (TabLayout) getMView().findViewById(R.id.tabs);
        mViewPager = (ViewPager) getMView().findViewById(R.id.container);
        List<ConversationConfig> configList = new ArrayList<>();
        // Creates one page config per value in ConversationConfig.filters, so the tab count equals
        // the number of filters.
        for(int filter :ConversationConfig.filters){
            ConversationConfig config = new ConversationConfig(filter,4,-1,-1);
            configList.add(config);
        }

        mAdapter = new ConversationPageAdapter(getChildFragmentManager(), mActivity,configList,trigger,preClickTriggerModel);

        // Keeps every page alive off screen, so switching tabs does not rebuild the other
        // conversation lists.
        mViewPager.setOffscreenPageLimit(configList.size());
        // Tabs are added by hand with the adapter's custom views, one per page, and in the same
        // order as the pages, so tab index i matches page i.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab().setCustomView(mAdapter.getTabView(i));
            mTabLayout.addTab(tab);
        }

        mViewPager.setAdapter(mAdapter);
        // A swipe in the pager selects the matching tab; the tab listener below moves the pager
        // back the other way.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // Reports each tab selection with that tab's title and index, whether it came from
                // a swipe or a tap.
                ChatEventReport.INSTANCE.sendTabChangeClickEvent(getContext(),mAdapter.getTitle(tab.getPosition()),tab.getPosition(),trigger);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Routes each click by view id; ids that match no branch are ignored.
        if (v.getId() == R.id.left_tv) {
            MfwActivityManager.getInstance().popSingle(mActivity);
        } else if (v.getId() == R.id.right_tv) {
            if (pop != null) {
                ChatEventReport.INSTANCE.sendRightTopBtnClickEvent(getContext(),trigger);
                // Shows nothing until the status response has filled the menu with setPopMenu.
                pop.showAsDropDown(rightBtn);
            }
        } else if (v.getId() == R.id.status_layout) {
            if (centerPop != null) {
                centerPop.showAsDropDownLeft(statusLayout);
            }
        } else if (v.getId() == R.id.search_place) {
            ChatEventReport.INSTANCE.sendSearchClickEvent(getContext(),trigger);
            // Hands the search screen a clone, so it does not share this fragment's trigger
            // object.
            IMSearchGuestActivity.launch(mActivity, trigger.clone());
        } else if (v.getId() == R.id.tv_start_entry) {
            ChatEventReport.INSTANCE.sendNewsRemindOpenClickEvent(getContext(),trigger);
            // Unlike the centre menu, this sends status 1 without checking the current status
            // first.
            setServiceStatus(1);
        } else if (v.getId() == R.id.iv_close) {
            ChatEventReport.INSTANCE.sendNewsRemindCloseClickEvent(getContext(),trigger);
            // Hides the banner on screen only; onHiddenChanged shows it again the next time the
            // fragment becomes visible while the status is 1.
            llStartEntry.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onViewCreated, so events stop arriving once the fragment
        // leaves its activity.
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(LoginCommon.DEBUG){
            Logger.debug("ConversationHomeFragment","onHiddenChanged  = "+hidden);
        }
        if (!hidden) {
            // Shows the banner again on each return to view while the current status is 1, which
            // undoes an earlier close tap.
            if (centerMenuList != null && centerMenuList.size() > 0 && centerMenuList.get(0).is_stop_service == 1) {
                    llStartEntry.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (menuList != null && menuList.size() > 0) {

            if (pop != null) {
                pop.dismiss();
            }
            // The position maps onto the order built in getBConnect. For example, when
            // is_show_waiting_list is 1 the list is group, waiting list, tag, so position 1 opens
            // the waiting list; otherwise position 1 opens tags.
            PopupModel popupModel = menuList.get(position);
            if (popupModel.type == PopupModel.TYPE_GROUP) {
                ChatEventReport.INSTANCE.sendPopupWindowClickEvent(getContext(),position,"我的组",trigger);
                IMGroupActivity.launch(mActivity, 1001, "",trigger);
            }
            if (popupModel.type == PopupModel.TYPE_TAG) {
                ChatEventReport.INSTANCE.sendPopupWindowClickEvent(getContext(),position,"我的标签",trigger);
                IMTagManagerActivity.launch(mActivity);
            }
            if (popupModel.type == PopupModel.TYPE_NO_SERVICE) {
                ChatEventReport.INSTANCE.sendPopupWindowClickEvent(getContext(),position,"无服务客人",trigger);
                IMWaittingListActivity.launch(mActivity);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and popups are created first, so the response callback and event handlers find
        // them set.
        getViews();
        getBConnect();
        // Registered last, so any event delivered after this finds mAdapter and centerPop already
        // built.
        EventBusManager.getInstance().register(this);
    }

    public void getBConnect() {
        OtaStatusRequestDataModel dataModel = new OtaStatusRequestDataModel();
        dataModel.getUser().set_c("0");

        final OtaStatusRequestModel requestModel = new OtaStatusRequestModel(dataModel);
        final BaseImCallBack callback = new BaseImCallBack<OtaStatusRequestDataModel, OtaStatusResponseModel>(requestModel, OtaStatusResponseModel.class) {

            @Override
            public void onImResponse(OtaStatusRequestDataModel tag, OtaStatusResponseModel response) {
                try {

                    // Stored before the null check, so a null response clears the cache, and later
                    // UserStatus events and setTitle calls do nothing.
                    otaStatusResponseModel = response;

                    if (response != null) {
                        menuList = new ArrayList<>();
                        // The group entry always comes first and the tag entry last, with the
                        // waiting-list entry between them only when the server asks for it.
                        menuList.add(new PopupModel(PopupModel.TYPE_GROUP, -1, 0));
                        if (response.getUser() != null) {
                            if (response.getUser().is_show_waiting_list() == 1) {
                                // Passes the waiting-customer value as the entry's third argument,
                                // next to the waiting-list item.
                                menuList.add(new PopupModel(PopupModel.TYPE_NO_SERVICE, -1, response.getUser().getHave_waiting_customer()));
                            }
                        }
                        menuList.add(new PopupModel(PopupModel.TYPE_TAG, -1, 0));
                        if (pop != null) {
                            pop.setPopMenu(menuList);
                        }
                        centerMenuList = new ArrayList<>();
                        // Both entries get the same status from the response; the item the user
                        // taps picks the action in the centre click handler.
                        centerMenuList.add(new PopupModel(PopupModel.TYPE_STARTSERVICE, response.getUser().is_stop_service(), 0));
                        centerMenuList.add(new PopupModel(PopupModel.TYPE_STOPSERVICE, response.getUser().is_stop_service(), 0));
                        if (centerPop != null) {
                            centerPop.setPopMenu(centerMenuList);
                        }

                        // Qualified with the outer class because it is called from inside the
                        // anonymous callback.
                        ConversationHomeFragment.this.setTitle();
                    }
                } catch (Exception e) {
                    // Any exception while the menus are being built is printed and dropped, so the
                    // menus stay as far as they got.
                    e.printStackTrace();
                }
            }

            @Override
            public void onImErrorResponse(VolleyError error) {

            }
        };
        // Queues the request without waiting for it; the result reaches onImResponse later.
        Melon.add(new ImUniRequest(callback));

    }

    public void setTitle() {

        // Does nothing until a response with a user part has been cached.
        if (otaStatusResponseModel != null && otaStatusResponseModel.getUser() != null) {
            centerTitle.setText(otaStatusResponseModel.getUser().getTitle());
            // Status 0 shows the first label, a green dot and hides the start-entry banner; any
            // other value shows the second label, a red dot and the banner.
            centerTitle.setText(otaStatusResponseModel.getUser().is_stop_service() == 0 ? "进人中" : "停止进人");
            statusImg.setImageResource(otaStatusResponseModel.getUser().is_stop_service() == 0 ? R.drawable.ic_green_dot : R.drawable.ic_red_dot);
            llStartEntry.setVisibility(otaStatusResponseModel.getUser().is_stop_service() == 0 ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * Sends the requested status with both role flags set to 1. Both callbacks are empty, so a
     * failed request leaves the screen showing the old status.
     */
    public void setServiceStatus(final int is_stop_service) {

        ServiceStatusRequestModel.ServiceStatusDataModel dataModel = new ServiceStatusRequestModel.ServiceStatusDataModel();
        dataModel.getRole().set_b(1);
        dataModel.getRole().set_pc(1);
        dataModel.getUser().setServiceStatus(is_stop_service);

        final ServiceStatusRequestModel requestModel = new ServiceStatusRequestModel(dataModel);

        final BaseImCallBack callback = new BaseImCallBack<ServiceStatusRequestModel.ServiceStatusDataModel, ServiceStatusResponseModel>(requestModel, ServiceStatusResponseModel.class) {

            @Override
            public void onImResponse(ServiceStatusRequestModel.ServiceStatusDataModel tag, ServiceStatusResponseModel response) {
            }

            @Override
            public void onImErrorResponse(VolleyError error) {

            }
        };

        Melon.add(new ImUniRequest(callback));

    }

    /**
     * 收到消息提示事件时，更新ui
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMessageHint(IMConversationEvent.MessageHint messageHint) {
        // Null events are ignored, and so is any event that comes before mAdapter exists.
        if (messageHint == null) {
            return;
        }
        if (mAdapter != null) {
            if (messageHint.isShow()) {
                // Only tab 0 gets the count badge, shown or hidden by the event's flag.
                mAdapter.showCount(0);
            } else {
                mAdapter.hideCount(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeServiceStatusByEventBus(IMConversationEvent.UserStatus status) {
        if (status == null) {
            return;
        }
        // Events that arrive before the first status response are dropped, because there is no
        // cached user part to update.
        if (otaStatusResponseModel != null && otaStatusResponseModel.getUser() != null) {
            // The event's value replaces the cached status; both centre entries are then rebuilt
            // from it, so the click checks read the new value. For example, status 1 turns the dot
            // red and brings the banner back.
            otaStatusResponseModel.getUser().set_stop_service(status.getStatus());
            centerMenuList = new ArrayList<>();
            centerMenuList.add(new PopupModel(PopupModel.TYPE_STARTSERVICE, otaStatusResponseModel.getUser().is_stop_service(), 0));
            centerMenuList.add(new PopupModel(PopupModel.TYPE_STOPSERVICE, otaStatusResponseModel.getUser().is_stop_service(), 0));
            if (centerPop != null) {
                centerPop.setPopMenu(centerMenuList);
            }
            setTitle();
        }
    }

    /**
     * Only replaces the fields used by later click reports; mAdapter keeps the triggers it was
     * given when getViews ran.
     */
    public void setTrigger(ClickTriggerModel trigger, ClickTriggerModel preClickTriggerModel) {
        this.trigger = trigger;
        this.preClickTriggerModel = preClickTriggerModel;
    }
}
