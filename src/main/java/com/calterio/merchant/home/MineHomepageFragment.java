/*
 * Runs the "mine" tab screen. init wires the settings, feedback, shop, logout and account-cancel
 * rows, fills the avatar and name from the login account, and sets the update badge. setUserInf
 * builds the text shown when the avatar is long-pressed and shows or hides the feedback and shop
 * rows from UserAuthManager URLs. It runs once from init and again on every UserAuthStatus event,
 * delivered on the main thread while the fragment is attached between onAttach and onDetach. The
 * status bar is repainted white each time the tab becomes visible.
 */
package com.calterio.merchant.home;

import org.greenrobot.eventbus.Subscribe;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.base.sdk.events.PageEventCollection;
import com.calterio.base.sdk.fragment.BaseFragment;
import com.calterio.base.sdk.utils.MFragmentManager;
import com.calterio.base.utils.UrlUtils;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.eventsdk.MfwEventFacade;
import com.calterio.core.eventsdk.PageDirection;
import com.calterio.core.eventsdk.utils.ReferTool;
import com.calterio.core.login.LoginCommon;
import com.calterio.core.login.model.UniLoginAccountModelItem;
import com.calterio.feedback.lib.MfwTextDialog;
import com.calterio.im.sdk.jump.UrlJump;
import com.calterio.merchant.R;
import com.calterio.merchant.about.AboutActivity;
import com.calterio.merchant.appupdate.AppUpdateUtils;
import com.calterio.merchant.data.auth.IdentityModel;
import com.calterio.merchant.main.MainActivity;
import com.calterio.merchant.message.NotificationSettingActivity;
import com.calterio.merchant.security.PrivacyActivity;
import com.calterio.merchant.userauth.UserAuthManager;
import com.calterio.merchant.userauth.UserAuthStatus;
import com.calterio.ui.sdk.usericon.UserIcon;
import com.calterio.ui.sdk.utils.StatusBarUtils;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的模块首页
 *
 */
public class MineHomepageFragment extends BaseFragment implements View.OnClickListener {
    private View mAboutLayout;
    private View mFeedBackLayout;
    private View privacySettingLayout;
    private View msgNotiLayout;
    /**
     * Shared single instance handed out by getInstance; releaseResource clears it so the next
     * getInstance call builds a fresh fragment with new arguments.
     */
    private static MineHomepageFragment mMineHomepageFragment;
    /**
     * Text for the avatar long-press dialog, built by setUserInf; it stays null until a logged-in
     * account is seen, and then the long press shows nothing.
     */
    private String userString;
    private View cancelAccountBtn;
    private View shopLayout;
    /**
     * Shop link cached by setUserInf and opened when the shop row is tapped.
     */
    private String shopUrl;
    /**
     * Last value passed to onHiddenChanged; onResume reads it so the status bar is not recoloured
     * while another tab covers this one.
     */
    private boolean mFragmentIsHidden;

    /**
     * Only the first call's triggers reach the arguments bundle; later calls return the cached
     * instance and ignore their triggers until releaseResource clears it.
     */
    public static MineHomepageFragment getInstance(ClickTriggerModel msTrigger, ClickTriggerModel fsTrigger) {
        if (mMineHomepageFragment == null) {
            mMineHomepageFragment = new MineHomepageFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("click_trigger_model", msTrigger);
            bundle.putParcelable("click_trigger_model_for_next_fragment", fsTrigger);
            mMineHomepageFragment.setArguments(bundle);
        }
        return mMineHomepageFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_homepage;
    }

    @Override
    public String getPageName() {
        return "我的";
    }


    private void checkHasNewAPP() {
        ImageView hasNewAppLayout = (ImageView) getMView().findViewById(R.id.has_new_app);
        AppUpdateUtils appUpdateUtils = AppUpdateUtils.getInstance();
        // The badge shows only when the update model reports hasNewVersion equal to 1; a null
        // helper or model hides it. INVISIBLE keeps the badge's layout space, unlike GONE.
        if (appUpdateUtils != null && appUpdateUtils.getAppModelItem() != null && appUpdateUtils.getAppModelItem().hasNewVersion == 1) {
            hasNewAppLayout.setVisibility(View.VISIBLE);
        } else {
            hasNewAppLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void init() {
        // Forces the inflated root to fill its parent in both directions.
        getMView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        msgNotiLayout = getMView().findViewById(R.id.messgae_notice_setting);
        msgNotiLayout.setOnClickListener(this);
        privacySettingLayout = getMView().findViewById(R.id.privacy_setting);
        privacySettingLayout.setOnClickListener(this);
        mAboutLayout = getMView().findViewById(R.id.about_us);
        mAboutLayout.setOnClickListener(this);
        mFeedBackLayout = getMView().findViewById(R.id.feedBack);
        mFeedBackLayout.setOnClickListener(this);
        shopLayout = getMView().findViewById(R.id.shop);
        shopLayout.setOnClickListener(this);
        cancelAccountBtn = getMView().findViewById(R.id.cancelAccountBtn);
        cancelAccountBtn.setOnClickListener(this);
        StatusBarUtils.setColor(mActivity, ContextCompat.getColor(mActivity, R.color.c_ffffff));
        ((TextView) getMView().findViewById(R.id.logoutBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is delegated to the host activity; under any other activity the tap does
                // nothing.
                if (mActivity instanceof MainActivity) {
                    ((MainActivity)mActivity).logout();
                }
            }
        });

        UserIcon userIcon = (UserIcon) getMView().findViewById(R.id.mine_head_usericon);
        TextView username = (TextView) getMView().findViewById(R.id.mine_user_name);
        // Avatar and name are filled only when logged in with a non-null account; otherwise the
        // layout defaults stay. setUserInf(true,false) includes the shop ID and may call
        // checkUserAuth when no current shop is known.
        if (LoginCommon.getLoginState() && LoginCommon.getAccount() != null) {
            UniLoginAccountModelItem accountModelItem = LoginCommon.getAccount();
            userIcon.setUserIconUrl(accountModelItem.getHeader());
            username.setText(accountModelItem.getUname());

            setUserInf(true,false);
        }

        userIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press; with no info text it returns false and
                // the press is not handled here.
                if (!TextUtils.isEmpty(userString)) {
                    new MfwTextDialog.Builder(getMActivity()).setTitle("信息提示").setMessage(userString).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                    return true;
                }
                return false;
            }
        });

        checkHasNewAPP();
    }

    @Override
    public boolean needPageEvent() {
        return true;
    }

    @Override
    public void releaseResource() {
        // Clears the static instance so a released fragment is not returned again by getInstance.
        mMineHomepageFragment = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration with the event bus here is undone in onDetach, so onAuthDataEvent fires
        // only while the fragment is attached.
        MFragmentManager.getInstance().registerFragments(this);
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String refer = ReferTool.getInstance().getRefer();
        // pageIn becomes TAB only when a refer exists and differs from the launch page's URI,
        // meaning the user came from another page rather than straight from startup.
        if (ReferTool.getInstance().getRefer() != null && !refer.equals(PageEventCollection.getPageUri("启动页", null))) {
            pageIn = PageDirection.TAB;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusManager.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthDataEvent(UserAuthStatus status) {
        // A seller auth of 1 keeps the shop line (noShop false); any other value omits it.
        // queryShop is false on this path, so an event never calls checkUserAuth from here.
        if(status.getSellerAuth() == 1){
            setUserInf(false,false);
        } else {
            setUserInf(false,true);
        }
    }

    /**
     * queryShop allows a checkUserAuth call when no shop is current; noShop skips the shop part.
     * Example: uid 42 with shop otaID 7 gives "当前用户ID:42\n当前店铺ID:7". When not logged in, nothing
     * changes, leaving the previous text and row visibility.
     */
    private void setUserInf(boolean queryShop,boolean noShop) {
        if (LoginCommon.getLoginState() && LoginCommon.getAccount() != null) {
            StringBuilder str = new StringBuilder();
            UniLoginAccountModelItem accountModelItem = LoginCommon.getAccount();

            str.append("当前用户ID:").append(accountModelItem.getUid()).append("\n");
            if(!noShop){
                UserAuthManager manager = UserAuthManager.INSTANCE;
                IdentityModel identityModel = manager.getCurrentShop();
                if(identityModel != null){
                    str.append("当前店铺ID:").append(identityModel.getOtaID());
                }else if(queryShop){
                    manager.checkUserAuth();
                }
            }
            userString = str.toString();
            UserAuthManager manager = UserAuthManager.INSTANCE;
            // The feedback row shows only when UserAuthManager has a non-empty feedback URL.
            if(TextUtils.isEmpty(manager.getFeedBackJumpUrl())){
                mFeedBackLayout.setVisibility(View.GONE);
            }else{
                mFeedBackLayout.setVisibility(View.VISIBLE);
            }
            shopUrl = manager.getShopJumpUrl();
            // The shop row is gated the same way, through UrlUtils.isEmpty on the cached shopUrl.
            if(UrlUtils.isEmpty(shopUrl)){
                shopLayout.setVisibility(View.GONE);
            }else{
                shopLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mFragmentIsHidden = hidden;
        // On becoming visible again, refer recording is re-enabled, the status bar is repainted
        // and the update badge is rechecked.
        if (!hidden) {
            MfwEventFacade.setIsNeedReferRecord(true);
            StatusBarUtils.setColor(mActivity, ContextCompat.getColor(mActivity, R.color.c_ffffff));
            checkHasNewAPP();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refer recording is turned on at every resume, but the status bar is recoloured only when
        // this tab is the visible one.
        MfwEventFacade.setIsNeedReferRecord(true);
        if (!mFragmentIsHidden) {
            StatusBarUtils.setColor(mActivity, ContextCompat.getColor(mActivity, R.color.c_ffffff));
        }
    }

    @Override
    public void onClick(View v) {

        // The four settings rows are exclusive branches; the shop and cancel-account checks are
        // separate ifs, but any one view matches at most one of them. Each settings page gets its
        // own trigger point label.
        if (v == msgNotiLayout) {
            NotificationSettingActivity.Companion.open(getMActivity(),trigger.clone().setTriggerPoint("消息设置"));
        } else if (v == privacySettingLayout) {
            PrivacyActivity.Companion.open(getMActivity(),trigger.clone().setTriggerPoint("隐私设置"));
        } else if (v == mAboutLayout) {
            AboutActivity.Companion.open(getMActivity(),trigger.clone().setTriggerPoint("更多"));
        } else if (v == mFeedBackLayout) {
            // The feedback URL is read from UserAuthManager at tap time, unlike the shop URL,
            // which comes from the value cached in setUserInf.
            String url = UserAuthManager.INSTANCE.getFeedBackJumpUrl();
            UrlJump.parseUrl(getMActivity(),
                    url,
                    trigger);
        }
        if(v == shopLayout){
            UrlJump.parseUrl(getMActivity(),
                    shopUrl,
                    trigger);
        }
        if(v == cancelAccountBtn){
            // Account cancellation opens a fixed web address through the same URL jump handler.
            UrlJump.parseUrl(getMActivity(),
                    "https://m.merchant.example/sales/ota/client/about/cancelaccount",
                    trigger);
        }
    }


}
