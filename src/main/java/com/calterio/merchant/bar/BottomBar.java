/*
 * Hosts the main screen's bottom tab bar and swaps the content fragment to match the chosen tab.
 * init asks BottomBarFactory to build the tab buttons into bottomBarGroup, with this class as
 * their click listener. A click or a call to check resolves a button, marks it selected, records
 * its tab name with ConfigUtility and shows the matching home, message or mine fragment in
 * MainActivity's content container. Tab fragments are hidden and shown rather than replaced, and
 * currentFragment tracks the visible one, which also answers page name and URI queries. Launch
 * tasks report through onTaskSuccess to update the mine tab's red dot and the IM tab's message
 * count.
 */
package com.calterio.merchant.bar;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calterio.base.sdk.events.PageEventCollection;
import com.calterio.base.sdk.fragment.BaseFragment;
import com.calterio.base.sdk.utils.ConfigUtility;
import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.merchant.R;
import com.calterio.merchant.bar.view.BaseBottomBar;
import com.calterio.merchant.bar.view.BottomBarIMTab;
import com.calterio.merchant.bar.view.BottomBarMineTab;
import com.calterio.merchant.events.EventControllerKt;
import com.calterio.merchant.home.HomepageFragment;
import com.calterio.merchant.home.IMHomepageFragment;
import com.calterio.merchant.home.MineHomepageFragment;
import com.calterio.merchant.main.MainActivity;

import com.calterio.log.Logger;

import java.util.HashMap;

/**
 * 主框架底部按钮
 *
 */
public class BottomBar extends BaseFragment implements LaunchExtraTaskListener, View.OnClickListener {


    /**
     * Tab names are matched against each button's getTabName(), and the same strings are the
     * values stored under TAB_CACHE_KEY.
     */
    public final static String TAB_NAME_HOME = "home";
    public final static String TAB_NAME_IM = "im";
    public final static String TAB_NAME_MINE = "mine";
    public final static String TAB_CACHE_KEY = "nav_tab_key";

    private BottomBar bottomBar;

    private LinearLayout bottomBarGroup;

    /**
     * The selected button; it stays null until the first setSelection.
     */
    private BaseBottomBar checkedButton = null;

    private BottomBarConfig bottomBarConfig;

    /**
     * Shared click trigger for the workbench tab, built lazily by initTrigger or toHomeTab and
     * passed as the last argument when the IM and mine triggers are built.
     */
    private ClickTriggerModel trigger;

    private boolean isActiveMode = false;//是否是活动风格

    /**
     * Time in ms of the latest home-tab tap; onClick records it before its already-selected check.
     */
    private long tabHomeClickLastTime;

    /**
     * Tab fragment now shown; replaceAndCommit hides it before showing the next one.
     */
    private BaseFragment currentFragment;

    private long DOUBLE_CLICK_TIME_INTERVAL = 300;

    private ClickTriggerModel getTrigger() {
        initTrigger();
        return trigger;
    }

    /**
     * Builds the trigger only once and casts the host to MainActivity to read preTriggerModel, so
     * the host must be a MainActivity.
     */
    private void initTrigger() {
        if (trigger == null) {
            trigger = new ClickTriggerModel("工作台", PageEventCollection.getPageUri("工作台", new HashMap<>()), "工作台", null, null, mActivity.getPageIdentifier(), ((MainActivity) mActivity).preTriggerModel);
        }
    }

    @Override
    protected int getLayoutId() {
        // init reads both fields, so they are set here: the normal style is chosen and an empty
        // config is created.
        isActiveMode = false;
        bottomBarConfig = new BottomBarConfig();
        return R.layout.bottom_bar;
    }

    @Override
    protected void init() {
        if (LoginCommon.DEBUG)
            Logger.d("mfw", "init -->>");
        bottomBar = this;
        bottomBarGroup = (LinearLayout) getMView().findViewById(R.id.bottomBarGroup);
        // Buttons are added to bottomBarGroup in factory order: home, IM, mine.
        BottomBarFactory.createBarButton(getContext(), bottomBarGroup, isActiveMode, bottomBarConfig, this);
        initTrigger();

        View divider = getMView().findViewById(R.id.divider);
        // Active style hides the divider and draws the config's background image behind the
        // buttons.
        if (isActiveMode) {
            divider.setVisibility(View.GONE);
            loadActiveModeSelector();
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) bottomBarGroup.getLayoutParams();
        // Fixes the bar height at 55 dp, converted to pixels, whatever the layout XML says.
        mParams.height = DPIUtil.dip2px(55);
        bottomBarGroup.setLayoutParams(mParams);
    }

    @Override
    protected boolean needRemove() {
        return false;
    }

    private void loadActiveModeSelector() {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bottomBarConfig.getBackgroundImage());
        // Alpha 252 out of 255 leaves the background almost opaque.
        bitmapDrawable.setAlpha(252);
        bottomBarGroup.setBackgroundDrawable(bitmapDrawable);
    }

    /**
     * Shows af in the content container, adding it on first use and only showing it afterwards, so
     * each tab fragment keeps its state while hidden.
     */
    private void replaceAndCommit(BaseFragment af) {
        if (mActivity == null) {
            return;
        }
        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }

        // Flushes earlier commits so that af.isAdded() reflects them; without this, a fragment
        // whose add is still pending would be added a second time.
        fm.executePendingTransactions();
        if (af.isAdded()) {
            af.updatePageIdentifier();
            ft.show(af);
            if(LoginCommon.DEBUG){
                Logger.d("BottomBar", "replaceAndCommit = show");
            }
        } else {
            ft.add(((MainActivity) getMActivity()).getContentViewID(), af);
            if(LoginCommon.DEBUG){
                Logger.d("BottomBar", "replaceAndCommit = add");
            }
        }
        // Commits even after the activity has saved its state, at the cost that this change can be
        // lost on restore.
        ft.commitAllowingStateLoss();
        currentFragment = af;

    }

    /**
     * Ignores null, deselects the previous button and selects the new one; passing the same button
     * again does nothing.
     */
    private void setSelection(BaseBottomBar bottomBarButton) {
        if (bottomBarButton != null) {
            if (checkedButton != null && checkedButton != bottomBarButton) {
                checkedButton.setButtonSelected(false);
            }
            if (checkedButton != bottomBarButton) {
                bottomBarButton.setButtonSelected(true);
                checkedButton = bottomBarButton;
            }
        }
    }


    /**
     * Returns the selected button's view id, or 0 before any selection.
     */
    public int getCurCheckedId() {
        if (checkedButton != null) {
            return checkedButton.getId();
        } else {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        BaseBottomBar bottomBarButton = (BaseBottomBar) v;
        if (TAB_NAME_HOME.equals(bottomBarButton.getTabName())) {
            // Recorded before the early return, so a tap on the home tab counts even when that tab
            // is already selected.
            tabHomeClickLastTime = System.currentTimeMillis();
        }
        // Tapping the selected tab neither reloads its fragment nor sends an event.
        if (bottomBarButton == checkedButton) {
            return;
        }
        setSelection(bottomBarButton);
        toTab(bottomBarButton, false);
    }

    /**
     * For a known tab name, saves it under TAB_CACHE_KEY, sends a tab-switch event only when
     * isInternalClick is false, then shows that tab's fragment; an unknown name does nothing.
     */
    private void toTab(BaseBottomBar bottomBarButton, boolean isInternalClick) {
        if (TAB_NAME_MINE.equals(bottomBarButton.getTabName())) {
            ConfigUtility.INSTANCE.putString(mActivity, TAB_CACHE_KEY, TAB_NAME_MINE);
            if (!isInternalClick) {
                EventControllerKt.sendMainTabSwithEvent(mActivity, trigger, "我的");
            }
            toMineTab();
        } else if (TAB_NAME_HOME.equals(bottomBarButton.getTabName())) {
            ConfigUtility.INSTANCE.putString(mActivity, TAB_CACHE_KEY, TAB_NAME_HOME);
            if (!isInternalClick) {
                EventControllerKt.sendMainTabSwithEvent(mActivity, trigger, "工作台");
            }
            toHomeTab();
        } else if (TAB_NAME_IM.equals(bottomBarButton.getTabName())) {
            ConfigUtility.INSTANCE.putString(mActivity, TAB_CACHE_KEY, TAB_NAME_IM);
            if (!isInternalClick) {
                EventControllerKt.sendMainTabSwithEvent(mActivity, trigger, "消息");
            }
            toIMTab();
        }
    }

    /**
     * Selects a tab by name from code; a null or empty name falls back to home, and no tab-switch
     * event is sent because toTab gets isInternalClick true.
     */
    public void check(String tabName) {
        if (TextUtils.isEmpty(tabName)) {
            tabName = TAB_NAME_HOME;
        }
        if (LoginCommon.DEBUG) {
            Logger.d("BottomBar", "check  = " + tabName);
        }

        int count = bottomBarGroup.getChildCount();
        BaseBottomBar bottomBarButton = null;
        // If no name matches, the loop ends holding the last child, so that tab is opened.
        for (int i = 0; i < count; i++) {
            bottomBarButton = (BaseBottomBar) bottomBarGroup.getChildAt(i);
            if (bottomBarButton.getTabName().equals(tabName)) {
                break;
            }
        }
        if (bottomBarButton == null) {
            bottomBarButton = (BaseBottomBar) bottomBarGroup.getChildAt(0);
        }
        // Unlike onClick, this switches the fragment before it updates the button state.
        toTab(bottomBarButton, true);
        setSelection(bottomBarButton);
    }

    private void toHomeTab() {
        // Same construction as initTrigger, but through getMActivity().
        if(trigger==null){
            trigger=new ClickTriggerModel("工作台", PageEventCollection.getPageUri("工作台", new HashMap<>()), "工作台", null, null, getMActivity().getPageIdentifier(), ((MainActivity) getMActivity()).preTriggerModel);
        }
        // The page identifier is refreshed on each switch, and the fragment is handed a clone
        // rather than the shared trigger.
        trigger.updatePageIndentifier();
        replaceAndCommit(HomepageFragment.getInstance(((MainActivity) getMActivity()).preTriggerModel, trigger.clone()));
    }

    private void toIMTab() {
        // A fresh trigger with a new UUID is built on every switch to this tab, with the workbench
        // trigger as its last argument.
        ClickTriggerModel imTrigger = new ClickTriggerModel("消息", PageEventCollection.getPageUri("消息", new HashMap()), "消息", null, null, ClickTriggerModel.getOnlyUUID(), getTrigger());
        replaceAndCommit(IMHomepageFragment.getInstance(getTrigger(), imTrigger));
    }

    private void toMineTab() {
        ClickTriggerModel mineTrigger = new ClickTriggerModel("我的", PageEventCollection.getPageUri("我的", new HashMap()), "我的", null, null, ClickTriggerModel.getOnlyUUID(), getTrigger());
        replaceAndCommit(MineHomepageFragment.getInstance(getTrigger(), mineTrigger));
    }

    @Override
    public void onTaskSuccess(LaunchExtraTaskEnum task, Object object) {
        // UPDATE_APP with a Boolean toggles the mine tab's red dot, and MESSAGE with an Integer
        // sets the IM tab's count; any other payload type is ignored. The casts rely on the
        // factory building a BottomBarMineTab and a BottomBarIMTab for those names.
        if (task == LaunchExtraTaskEnum.UPDATE_APP) {
            if (object instanceof Boolean) {
                boolean showOrHide = (Boolean) object;
                for (int i = 0, size = bottomBarGroup.getChildCount(); i < size; i++) {
                    BaseBottomBar temp = (BaseBottomBar) bottomBarGroup.getChildAt(i);
                    if (temp.getTabName().equals(TAB_NAME_MINE)) {
                        ((BottomBarMineTab) temp).showRedDot(showOrHide);
                    }
                }
            }
        } else if (task == LaunchExtraTaskEnum.MESSAGE) {
            if (object instanceof Integer) {
                int count = (Integer) object;
                for (int i = 0, size = bottomBarGroup.getChildCount(); i < size; i++) {
                    BaseBottomBar temp = (BaseBottomBar) bottomBarGroup.getChildAt(i);
                    if (temp.getTabName().equals(TAB_NAME_IM)) {
                        ((BottomBarIMTab) temp).showMessageNum(count);
                    }
                }
            }
        }
    }

    @Override
    public String getPageName() {
        // Delegates to the visible tab fragment and returns null before any tab has been shown.
        return currentFragment != null ? currentFragment.getPageName() : null;
    }


    @Override
    public String getPageUri() {
        return currentFragment != null ? currentFragment.getPageUri() : null;
    }

    @Override
    public boolean needPageEvent() {
        return false;
    }

}
