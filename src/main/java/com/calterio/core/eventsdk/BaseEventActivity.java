/*
 * Base activity that records page-view tracking. In onCreate it builds a ClickTriggerModel for
 * this page, linked to the trigger passed in the launching intent. It times each visible span from
 * onResume to onPause and hands the result to MfwClickAgent when the page pauses. pageIn and
 * pageOut record how the page was entered and left, and both are cleared after every report. On
 * resume it publishes the page's uri, name, refer and parent into EventCommon's static top-page
 * fields and the ReferTool chain. BaseEventFragment reads getPageOut from its host for its own
 * reports.
 */
package com.calterio.core.eventsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.calterio.core.eventsdk.utils.PerformanceUtils;
import com.calterio.core.eventsdk.utils.ReferTool;
import com.calterio.core.utils.BackgroundUtil;
import com.calterio.melon.cookie.MFWCookieManager;

import java.util.HashMap;
import java.util.UUID;

public abstract class BaseEventActivity extends AppCompatActivity implements BaseEventProtocol {
    //参数
    protected HashMap<String, String> mParamsMap = new HashMap<>();
    //额外的自定义参数
    protected HashMap<String, String> extraPageParamsMap = new HashMap<>();
    //这个是上个页面携带的
    public ClickTriggerModel preTriggerModel;
    //这个是当前页面的
    public ClickTriggerModel trigger;

    //当前匹配的资源信息
    protected PageAttributeModel mPageAttribute;
    //标记是否初始化完成
    private static boolean hasInited = false;

    /**
     * Only the most recently attached BaseEventFragment is kept here.
     */
    protected BaseEventFragment baseFragment;

    /**
     * Set in onCreate, cleared after each pause report, and derived again in onResume when null.
     */
    private PageDirection pageIn;
    /**
     * The first writer wins because every setter checks for null, so CHILD set by startActivity is
     * not overwritten by finish or onPause.
     */
    private PageDirection pageOut;
    /**
     * Wall-clock start of the visible span, reported as the start time.
     */
    private long startTime;
    /**
     * Elapsed-realtime start, used only to compute the duration so wall-clock changes do not skew
     * it.
     */
    private long startRealTime;
    //外部业务埋点的refer和refer_name
    protected String refer;
    protected String referName;
    /**
     * -1 means not measured yet. The first onResume sets it to the ms since attachBaseContext, and
     * onPause sets it to 0 after reporting, so only the first pause carries it. Example: attach at
     * 5000 and first resume at 5320 give 320, and later pauses report 0.
     */
    private long createTime = -1;
    private long createAt;

    /**
     * 添加自定义页面参数
     *
     * @param key   参数key
     * @param value 参数value
     */
    public void addExtraPageParams(String key, String value) {
        // Empty keys or values are dropped silently; a repeated key replaces the earlier value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        extraPageParamsMap.put(key, value);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Starts the activity-init measurement that onWindowFocusChanged closes.
        PerformanceUtils.attachActivity();
        createTime = -1;
        createAt = SystemClock.elapsedRealtime();
    }

    /**
     * 检测页面
     */
    protected boolean businessCheckPage() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        if (pageOut == null) {//优先级由手动调用的startActivity和startActivityForResult决定
            // With no child page opened, leaving the task's root activity is reported as
            // BACKGROUND, otherwise as PARENT.
            if (isTaskRoot()) {
                pageOut = PageDirection.BACKGROUND;
            } else {
                pageOut = PageDirection.PARENT;
            }
        }

    }


    /**
     * 获取当前页面id
     */
    public String getPageIdentifier() {
        if (null == trigger) return null;
        return trigger.getPageIdentifier();
    }

    PageDirection getPageIn() {
        return pageIn;
    }

    public PageDirection getPageOut() {
        return pageOut;
    }

    /**
     * 是否可以初始化埋点服务
     */
    protected boolean initAble() {
        return true;
    }

    @Override
    public boolean needPageEvent() {
        return true;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof BaseEventFragment) {
            baseFragment = (BaseEventFragment) fragment;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inReferNull selects BACKGROUND as the entry direction, otherwise PARENT.
        if (ReferTool.getInstance().inReferNull()) {
            pageIn = PageDirection.BACKGROUND;
        } else {
            pageIn = PageDirection.PARENT;
        }

        // The caller's trigger arrives in the click_trigger_model extra and becomes
        // preTriggerModel; its non-empty position and prm ids are copied into mParamsMap.
        if (getIntent().hasExtra("click_trigger_model")) {
            preTriggerModel = getIntent().getParcelableExtra("click_trigger_model");
        }
        if (null != preTriggerModel) {
            if (!TextUtils.isEmpty(preTriggerModel.getPosId())) {
                mParamsMap.put("tpos_id", preTriggerModel.getPosId());
            }
            if (!TextUtils.isEmpty(preTriggerModel.getPrmId())) {
                mParamsMap.put("tprm_id", preTriggerModel.getPrmId());
            }
        }
        // Each creation builds a new trigger from a random UUID, with the previous trigger
        // attached, so getPageName and getPageUri must already work in onCreate.
        trigger = new ClickTriggerModel(getPageName(), getPageUri(), getPageName(), null, null, UUID.randomUUID().toString(), preTriggerModel);

        // Written only with page events on and privacy consent given; onResume writes the same
        // cookie again without the consent check.
        if (needPageEvent() && EventSDK.isPrivacyAgree()) {
            MFWCookieManager.getSingleInstance().addCookie(null, "__mfwapp_cpid", trigger.getPageIdentifier());
        }

        // hasInited is static, so EventSDK.start runs once per process across all subclasses and
        // is retried on later creations while it returns false.
        if (initAble() && !hasInited) {
            hasInited = EventSDK.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        refer = ReferTool.getInstance().getRefer();
        referName = ReferTool.getInstance().getReferName();
        if (pageOut == null) {
            pageOut = PageDirection.BACKGROUND;
        }
        // Example: resumed at 10000 elapsed and paused at 14500 gives 4500 ms.
        long pageDuration = SystemClock.elapsedRealtime() - startRealTime;
        if (needPageEvent()) {
            //可能发生跳转 需要重连刷新一次当前Uri
            trigger.setPageUri(getPageUri());
            trigger.setPageName(getPageName());
        }
        MfwClickAgent.onPause(this, needPageEvent(), trigger, preTriggerModel, refer, referName, pageIn, pageOut, pageDuration, startTime,createTime, extraPageParamsMap);
        // Clearing these makes each resume and pause cycle start fresh; onResume derives pageIn
        // again.
        createTime = 0;
        pageIn = null;
        pageOut = null;
        // onResume sets this back to false.
        BackgroundUtil.setBackground(true);

        // Resource checks run only when EventCommon reports debug and businessCheckPage allows it.
        if (needPageEvent() && EventCommon.isDebug() && businessCheckPage()) {
            testPageResource(mPageAttribute, mParamsMap, getClass().getName());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A null pageIn makes onResume derive the entry direction from the refer chain for a
        // restored page.
        pageIn = null;
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (createTime == -1) {
            createTime = SystemClock.elapsedRealtime() - createAt;
        }
        if (needPageEvent()) {
            // The uri is refreshed before appendRefer and the top-page fields read it.
            this.trigger.setPageUri(getPageUri());
        }
        startTime = System.currentTimeMillis();
        startRealTime = SystemClock.elapsedRealtime();
        MfwClickAgent.onResume(this, startTime);
        if (needPageEvent()) {
            MFWCookieManager.getSingleInstance().addCookie(null, "__mfwapp_cpid", trigger.getPageIdentifier());
            ReferTool.getInstance().appendRefer(getPageUri(), getPageName(), trigger);
            EventCommon.topPageUri = getPageUri();
            EventCommon.topPageName = getPageName();
            // Read after appendRefer, so these hold the refer values as they stand once this page
            // is appended.
            EventCommon.topPageRefer = ReferTool.getInstance().getRefer();
            EventCommon.topPageReferName = ReferTool.getInstance().getReferName();

            if (null != trigger) {
                EventCommon.topPageParentUri = trigger.getParentUri();
                EventCommon.topPageParentName = trigger.getParentName();
            } else {
                EventCommon.topPageParentUri = null;
                EventCommon.topPageParentName = null;
            }
        }
        // pageIn is null after a pause or restore; a null refer gives BACKGROUND, otherwise CHILD.
        if (pageIn == null) {
            if (ReferTool.getInstance().getRefer() == null) {
                pageIn = PageDirection.BACKGROUND;
            } else {
                pageIn = PageDirection.CHILD;
            }
        }
        BackgroundUtil.setBackground(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each gain of focus closes, reads and resets the measurement begun in attachBaseContext.
        if (hasFocus) {
            PerformanceUtils.doneInitActivity();
            PerformanceUtils.getActivityInitCost();
            PerformanceUtils.resetActivityCost();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Opening another page marks the exit as CHILD unless a direction is already set.
        if (pageOut == null) {
            pageOut = PageDirection.CHILD;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        if (pageOut == null) {
            pageOut = PageDirection.CHILD;
        }
    }

    /**
     * Subclasses supply the name used for the trigger, the cookie and the reports.
     */
    @Override
    public abstract String getPageName();

}
