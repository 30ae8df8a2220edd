/*
 * Builds the merchant home tab: a pull-to-refresh list of mixed cards from the home request, under
 * a top bar that opens a popup for switching between the user's identities. Seller auth status
 * decides whether the list or noAuthLayout shows. That status comes from UserAuthManager's cached
 * status in init, or from event bus events after that. When auth is 1, the handler fills the popup
 * adapter and starts an auto refresh, whose listener calls getHomeData; parseHomeData then
 * rebuilds the shared items list held by the MultiTypeAdapter. Picking an identity updates the bar
 * at once and sends a switch request; success asks UserAuthManager to check auth again, and
 * failure puts the selected identity back.
 */
package com.calterio.merchant.home;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.base.sdk.events.PageEventCollection;
import com.calterio.base.sdk.fragment.BaseFragment;
import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.base.sdk.utils.MFragmentManager;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.eventsdk.MfwEventFacade;
import com.calterio.core.eventsdk.PageDirection;
import com.calterio.core.eventsdk.utils.ReferTool;
import com.calterio.core.login.LoginCommon;
import com.calterio.core.login.UniGsonRequest;
import com.calterio.im.sdk.jump.UrlJump;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.model.BaseModel;
import com.calterio.merchant.R;
import com.calterio.merchant.common.AppCommon;
import com.calterio.merchant.data.auth.IdentityModel;
import com.calterio.merchant.data.auth.IdetityChangeModelReq;
import com.calterio.merchant.data.auth.UserAuthRes;
import com.calterio.merchant.data.home.Announcement;
import com.calterio.merchant.data.home.DataOperatorCenterItem;
import com.calterio.merchant.data.home.HomeModelReq;
import com.calterio.merchant.data.home.HomeModelRes;
import com.calterio.merchant.data.home.Message;
import com.calterio.merchant.data.home.PanelDataModel;
import com.calterio.merchant.events.EventControllerKt;
import com.calterio.merchant.home.viewbinder.HomeAnoticeVB;
import com.calterio.merchant.home.viewbinder.HomeDataPanelVB;
import com.calterio.merchant.home.viewbinder.HomeMessageVB;
import com.calterio.merchant.home.viewbinder.HomeOperatorCenterItemVB;
import com.calterio.merchant.userauth.UserAuthManager;
import com.calterio.merchant.userauth.UserAuthStatus;
import com.calterio.ui.sdk.recyclerview.RefreshRecycleView;
import com.calterio.ui.sdk.utils.StatusBarUtils;
import com.calterio.web.image.WebImageView;

import com.calterio.log.Logger;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomepageFragment extends BaseFragment implements View.OnClickListener, ItemClickListener {
    private static String TAG = "Homepage";

    /**
     * Identity chooser, built and sized in init; toggled by topbar taps and closed by a pick, a
     * toumingView tap or back.
     */
    private PopupWindow otaListViewPW;
    private WebImageView icon;
    private TextView name;
    private ImageView homeArrow;
    private LinearLayout topbar;
    private RefreshRecycleView refreshRecycleView;
    private LinearLayout noAuthLayout;
    /**
     * View inside the popup layout; a tap on it dismisses the popup through onClick.
     */
    private View toumingView;
    /**
     * The one list handed to multiTypeAdapter in init; it is cleared and refilled in place, never
     * replaced, so notifyDataSetChanged sees the new rows.
     */
    private List<Object> items = new ArrayList<>();

    private MultiTypeAdapter multiTypeAdapter;
    private HomeOtaListAdapter homeOtaListAdapter;

    /**
     * Instance shared through getInstance until releaseResource clears it.
     */
    private static HomepageFragment homepageFragment;

    /**
     * Last successful home response; written only in parseHomeData.
     */
    private HomeModelRes mHomeModelRes;
    /**
     * Kept from onHiddenChanged so onResume recolors the status bar only while this tab is shown.
     */
    private boolean mFragmentIsHidden;
    /**
     * Set when seller auth is 1; the switch error callback reads its identities to restore the
     * bar.
     */
    private UserAuthRes mUserAuthRes;

    /**
     * An empty ID returns before any request, so the bar keeps the name and icon the list click
     * already set.
     */
    private void changeUseridentityId(IdentityModel identityModel) {
        String userIdentityId = identityModel.getIdentityID();
        if (TextUtils.isEmpty(userIdentityId)) {
            return;
        }
        // The body is parsed as a plain JsonElement and not inspected; any success response leads
        // to checkUserAuth.
        Melon.add(new UniGsonRequest(com.google.gson.JsonElement.class, new IdetityChangeModelReq(userIdentityId), new MHttpCallBack<BaseModel>() {
            @Override
            public void onResponse(BaseModel response, boolean isFromCache) {
                UserAuthManager.INSTANCE.checkUserAuth();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (LoginCommon.DEBUG) {
                    Logger.d(TAG, "error" + error.toString());
                }
                // The switch did not take effect, so the top bar shows the still selected identity again.
                for (IdentityModel model : mUserAuthRes.getIdentities()) {
                    // Only the first identity flagged 1 is used; if none is flagged the bar keeps
                    // the identity the click set.
                    if (model.getSelected() == 1) {
                        icon.setImageUrl(model.getOtaIcon());
                        name.setText(model.getOtaName());
                        break;
                    }
                }
            }
        }));
    }

    /**
     * The first call creates the instance and stores both trigger models in its arguments; later
     * calls return that instance and ignore the given models until releaseResource clears the
     * field.
     */
    public static HomepageFragment getInstance(ClickTriggerModel triggerModel, ClickTriggerModel preTriggerModel) {
        if (null == homepageFragment) {
            homepageFragment = new HomepageFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("click_trigger_model", triggerModel);
            bundle.putParcelable("click_trigger_model_for_next_fragment", preTriggerModel);
            homepageFragment.setArguments(bundle);
        }
        return homepageFragment;
    }

    /**
     * Rows are added in a fixed order: announcement, data panel, message, then operating centers.
     * For example, a response with an empty announcement, three panel entries, a message and two
     * centers gives four rows: panel, message, center, center.
     */
    private void parseHomeData(HomeModelRes res) {
        // The recycler is shown again because the error path may have left the empty view in its
        // place.
        refreshRecycleView.showRecycler();
        refreshRecycleView.stopRefresh();
        mHomeModelRes = res;
        items.clear();

        // The announcement is shown only when its content is non-empty and the app-wide read flag
        // is not set.
        if (res.getAnnouncement() != null && !TextUtils.isEmpty(res.getAnnouncement().getContent()) && !AppCommon.INSTANCE.getAPP_ANOTICE_READ()) {
            items.add(res.getAnnouncement());
        }
        if (res.getDataPanel() != null && res.getDataPanel().size() > 0) {
            // The whole panel list is wrapped as one row, so HomeDataPanelVB binds it as a single
            // card.
            PanelDataModel panelDataModel = new PanelDataModel(res.getDataPanel());
            items.add(panelDataModel);
        }
        if (res.getMessage() != null) {
            items.add(res.getMessage());
        }
        if (res.getOperatingCenters() != null && res.getOperatingCenters().size() > 0) {
            // Each center becomes its own row, bound by HomeOperatorCenterItemVB.
            items.addAll(res.getOperatingCenters());
        }
        // A full refresh is used because the whole list was rebuilt.
        multiTypeAdapter.notifyDataSetChanged();
    }

    private void setStatusBar() {
        // Called from onViewCreated, onResume and onHiddenChanged, so the color is set again each
        // time the tab comes back.
        StatusBarUtils.setColor(mActivity, ContextCompat.getColor(mActivity, R.color.c_00c0ff));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_homepage;
    }

    @Override
    public String getPageName() {
        return "工作台";
    }

    /**
     * Runs from the pull-to-refresh listener set in init; it scrolls to the top first and then
     * queues the request.
     */
    public void getHomeData() {
        refreshRecycleView.getRecyclerView().smoothScrollToPosition(0);
        Melon.add(new UniGsonRequest(HomeModelRes.class, new HomeModelReq(), new MHttpCallBack<BaseModel>() {
            @Override
            public void onResponse(BaseModel response, boolean isFromCache) {
                // Only a non-null HomeModelRes payload rebuilds the list.
                if (response.getData() != null && response.getData() instanceof HomeModelRes) {
                    parseHomeData((HomeModelRes) response.getData());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (LoginCommon.DEBUG) {
                    Logger.d(TAG, "error" + error.toString());
                }
                refreshRecycleView.stopRefresh();
                // Rows are dropped and the empty view, with type 1 and the given text, takes the
                // list's place.
                items.clear();
                refreshRecycleView.showEmptyView(1, "无数据");
            }
        }));
    }

    @Override
    protected void init() {
        // The views must be bound here, before onAuthDataEvent runs at the end of init, because
        // that handler uses them.
        topbar = (LinearLayout) getMView().findViewById(R.id.home_top_bar);
        icon = (WebImageView) getMView().findViewById(R.id.ota_icon);
        icon.setRadius(2);

        name = (TextView) getMView().findViewById(R.id.ota_name);
        homeArrow = (ImageView) getMView().findViewById(R.id.home_arrow);

        //PopupWindow
        View parentView = LayoutInflater.from(mActivity).inflate(R.layout.home_ota_list_layout, null, false);
        // -1 is MATCH_PARENT for both sides.
        parentView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // Full screen width, with height equal to the screen height minus the status bar and 44dp;
        // for example, 1920 - 72 - 132 = 1716 px at density 3.
        otaListViewPW = new PopupWindow(parentView, LoginCommon.getScreenWidth(), LoginCommon.getScreenHeight() - StatusBarUtils.getStatusBarHeight()-DPIUtil.dip2px(44));
        ListView listView = (ListView) parentView.findViewById(R.id.ota_list);
        homeOtaListAdapter = new HomeOtaListAdapter(getMActivity());
        listView.setAdapter(homeOtaListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's list directly; the bar changes before the
                // request so the choice shows at once.
                IdentityModel identityModel = (IdentityModel) homeOtaListAdapter.getmList().get(position);
                name.setText(identityModel.getOtaName());
                icon.setImageUrl(identityModel.getOtaIcon());
                otaListViewPW.dismiss();
                homeArrow.setImageResource(R.drawable.ic_home_arrow_down);

                changeUseridentityId(identityModel);

                // Sends a tracking event with the picked shop's name and ID.
                EventControllerKt.sendShopSwithEvent(mActivity, trigger, identityModel.getOtaName(), identityModel.getOtaID());
            }
        });

        toumingView = parentView.findViewById(R.id.toumingView);
        toumingView.setOnClickListener(this);

        //主要内容
        refreshRecycleView = (RefreshRecycleView) getMView().findViewById(R.id.refreshRecyclerView);
        refreshRecycleView.setLayoutManager(new LinearLayoutManager(mActivity));

        // Each row class is mapped to its binder, and every binder gets this fragment as its
        // ItemClickListener, so card taps reach onHomeItemClick.
        multiTypeAdapter = new MultiTypeAdapter();
        multiTypeAdapter.register(Announcement.class, new HomeAnoticeVB(this));
        multiTypeAdapter.register(Message.class, new HomeMessageVB(this));
        multiTypeAdapter.register(DataOperatorCenterItem.class, new HomeOperatorCenterItemVB(this));
        multiTypeAdapter.register(PanelDataModel.class, new HomeDataPanelVB(this));

        refreshRecycleView.setAdapter(multiTypeAdapter);
        // Hands over the shared items list that parseHomeData refills.
        multiTypeAdapter.setItems(items);

        // Only pull-to-refresh is enabled; onLoadMore does nothing.
        refreshRecycleView.setPullLoadEnable(false);
        refreshRecycleView.setPullRefreshEnable(true);
        refreshRecycleView.setOnRefreshAndLoadMoreListener(new RefreshRecycleView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
                getHomeData();
            }

            @Override
            public void onLoadMore() {
            }
        });

        noAuthLayout = (LinearLayout) getMView().findViewById(R.id.noAuthLayout);

        // Hidden until an auth status with seller auth 0 arrives.
        noAuthLayout.setVisibility(View.GONE);

        UserAuthManager manager = UserAuthManager.INSTANCE;
        // The cached status is applied here because an event posted before the views existed had
        // nothing to update.
        if (manager.getCurrentUserAuthStatus() != null) {
            onAuthDataEvent(manager.getCurrentUserAuthStatus());
        }
    }

    @Override
    public boolean needPageEvent() {
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        MFragmentManager.getInstance().registerFragments(this);
        // Registered here and unregistered in onDetach, so events can arrive between the two, even
        // before init has bound views.
        EventBusManager.getInstance().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthDataEvent(UserAuthStatus status) {
        if (status.getSellerAuth() == 0) {
            noAuthLayout.setVisibility(View.VISIBLE);
            refreshRecycleView.setVisibility(View.GONE);
            homeOtaListAdapter.reset();
        } else if (status.getSellerAuth() == 1) {
            noAuthLayout.setVisibility(View.GONE);
            refreshRecycleView.setVisibility(View.VISIBLE);
            mUserAuthRes = status.getUserAuthRes();

            List<IdentityModel> identityModels = mUserAuthRes.getIdentities();
            for (IdentityModel identityModel : identityModels) {
                if (identityModel.getSelected() == 1) {//显示当前选中的OTA
                    icon.setImageUrl(identityModel.getOtaIcon());
                    name.setText(identityModel.getOtaName());
                    break;
                }
            }

            // With zero or one identity there is nothing to switch to, so the bar takes no taps
            // and the arrow is hidden; INVISIBLE keeps its space.
            if (identityModels.size() <= 1) {
                topbar.setClickable(false);
                topbar.setOnClickListener(null);
                homeArrow.setVisibility(View.INVISIBLE);
            } else {
                topbar.setClickable(true);
                topbar.setOnClickListener(this);
                homeArrow.setVisibility(View.VISIBLE);
            }

            homeOtaListAdapter.cleanAndRefreshData(identityModels);
            // Starts the refresh whose listener calls getHomeData.
            refreshRecycleView.autoRefresh();
        }
    }

    @Override
    public boolean onBackPress() {
        if (otaListViewPW.isShowing()) {
            otaListViewPW.dismiss();
            homeArrow.setImageResource(R.drawable.ic_home_arrow_down);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // A topbar tap toggles the popup, and the arrow points up while it is open.
        if (v == topbar) {
            if (otaListViewPW.isShowing()) {
                otaListViewPW.dismiss();
                homeArrow.setImageResource(R.drawable.ic_home_arrow_down);
            } else {
                // Drops the popup just below topbar with no offset.
                otaListViewPW.showAsDropDown(topbar, 0, 0, Gravity.BOTTOM);
                homeArrow.setImageResource(R.drawable.ic_home_arrow_up);
            }
        } else if (v == toumingView) {
            if (otaListViewPW.isShowing()) {
                homeArrow.setImageResource(R.drawable.ic_home_arrow_down);
                otaListViewPW.dismiss();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry is marked as TAB when a referrer exists and differs from the page URI built for
        // the named page.
        if (ReferTool.getInstance().getRefer() != null && !ReferTool.getInstance().getRefer().equals(PageEventCollection.getPageUri("启动页", null))) {
            this.pageIn = PageDirection.TAB;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onAttach.
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Remembered for onResume; showing the tab again recolors the status bar and turns refer
        // recording back on.
        this.mFragmentIsHidden = hidden;
        if (!hidden) {
            setStatusBar();
            MfwEventFacade.setIsNeedReferRecord(true);
        }
    }

    @Override
    public void onHomeItemClick(String jumpUrl) {
        if (LoginCommon.DEBUG) {
            Logger.log(TAG, jumpUrl);
        }
        UrlJump.parseUrl(mActivity, jumpUrl, trigger);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refer recording is turned on at every resume, but the status bar is colored only when
        // the tab is not hidden.
        MfwEventFacade.setIsNeedReferRecord(true);
        if (!mFragmentIsHidden) {
            setStatusBar();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The status bar color is set before the superclass call.
        setStatusBar();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void releaseResource() {
        // Clears the shared instance, so the next getInstance builds a new fragment.
        homepageFragment = null;
    }
}
