/*
 * Base fragment that reports page views separately from its host activity, which must be a
 * BaseEventActivity. In onAttach its trigger is taken from the arguments bundle or created. Each
 * visible span runs from onFragmentStart to onPageEnd, and onPageEnd hands timing, directions and
 * refer values to MfwClickAgent.onPageEnd. A span opens on onResume, on being shown, or when the
 * user-visible hint turns true, and closes on the matching onPause, hide or hint change. Show,
 * hide and hint changes use TAB as the direction, while onPause borrows the host's pageOut.
 */
package com.calterio.core.eventsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.calterio.core.eventsdk.utils.ReferTool;
import com.calterio.melon.cookie.MFWCookieManager;

import java.util.HashMap;
import java.util.UUID;

public abstract class BaseEventFragment extends Fragment implements BaseEventProtocol {
    /**
     * Gets tpos_id and tprm_id from the previous page's trigger; exposed through getParamsMap and
     * passed to testPageResource.
     */
    protected HashMap<String, String> mParamsMap = new HashMap<>();
    //额外的页面参数
    protected HashMap<String, String> extraPageParamsMap = new HashMap<>();
    //这个是上个页面携带的
    public ClickTriggerModel preClickTriggerModel;
    //这个是当前页携带的
    public ClickTriggerModel trigger;

    private long startTime;
    private long startRealTime;
    //宿主activity，用于页面事件上报
    BaseEventActivity activity;
    /**
     * True between onResume and onPause; onHiddenChanged opens or closes a span only while it is
     * set.
     */
    private boolean isResume = false;
    /**
     * Same scheme as in the activity, but measured from onAttach: -1 until the first onResume,
     * then 0 after the first report.
     */
    private long createTime = -1;
    private long createAt;
    protected PageDirection pageIn;
    protected PageDirection pageOut;
    protected PageAttributeModel mPageAttribute;
    /**
     * Identity hash captured in onCreate; this class does not read it.
     */
    protected int hashCode;

    /**
     * Opens a visible span: writes the page-id cookie, records both start clocks, appends this
     * page to the refer chain and refreshes the top-page fields. Does nothing when needPageEvent
     * is false, and onPageEnd then skips its report too.
     */
    private void onFragmentStart() {
        if (needPageEvent()) {
            MFWCookieManager.getSingleInstance().addCookie(null, "__mfwapp_cpid", trigger.getPageIdentifier());
            startTime = System.currentTimeMillis();
            startRealTime = SystemClock.elapsedRealtime();
            ReferTool.getInstance().appendRefer(getPageUri(), getPageName(), trigger);
            updateTopPageInfo();
        }
    }

    private void onPageEnd() {
        if (needPageEvent()) {
            // Example: a span started at 2000 elapsed and ended at 2750 reports 750 ms.
            long pageDuration = SystemClock.elapsedRealtime() - startRealTime;
            String refer = ReferTool.getInstance().getRefer();
            String referName = ReferTool.getInstance().getReferName();

            if (null != trigger) {
                //可能发生跳转 需要重连刷新一次当前Uri
                trigger.setPageUri(getPageUri());
            }
            MfwClickAgent.onPageEnd(activity, needPageEvent(), trigger, preClickTriggerModel, refer, referName, pageIn, pageOut, pageDuration, startTime,createTime, extraPageParamsMap);
            // pageOut is cleared here, but pageIn is left for the caller to clear.
            createTime = 0;
            pageOut = null;
        }

        if (needPageEvent() && EventCommon.isDebug() && businessCheckPage()) {
            testPageResource(mPageAttribute, mParamsMap, getClass().getName());
        }
    }

    /**
     * Runs in onAttach before the activity field is assigned, so getPageName and getPageUri must
     * not rely on that field.
     */
    private void tryPopTrigger() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("click_trigger_model")) {
                preClickTriggerModel = bundle.getParcelable("click_trigger_model");
            }

            // A trigger supplied under this key is reused as this fragment's own trigger, with
            // name and uri refreshed below; otherwise a new one with a random UUID is built.
            if (bundle.containsKey("click_trigger_model_for_next_fragment")) {
                trigger = bundle.getParcelable("click_trigger_model_for_next_fragment");
            }
        }

        if (null != preClickTriggerModel) {
            if (!TextUtils.isEmpty(preClickTriggerModel.getPosId())) {
                mParamsMap.put("tpos_id", preClickTriggerModel.getPosId());
            }
            if (!TextUtils.isEmpty(preClickTriggerModel.getPrmId())) {
                mParamsMap.put("tprm_id", preClickTriggerModel.getPrmId());
            }
        }

        // With page events off and no trigger in the arguments, trigger stays null, which
        // getPageIdentifier and updatePageIdentifier tolerate.
        if (needPageEvent()) {
            if (null != trigger) {
                trigger.setPageName(getPageName());
                trigger.setPageUri(getPageUri());
            } else {
                trigger = new ClickTriggerModel(getPageName(), getPageUri(), getPageName(), null, null, UUID.randomUUID().toString(), preClickTriggerModel);
            }
            MFWCookieManager.getSingleInstance().addCookie(null, "__mfwapp_cpid", trigger.getPageIdentifier());
        }
    }

    private void updateTopPageInfo() {
        EventCommon.topPageUri = getPageUri();
        EventCommon.topPageName = getPageName();
        EventCommon.topPageRefer = ReferTool.getInstance().getRefer();
        EventCommon.topPageReferName = ReferTool.getInstance().getReferName();

        // Unlike the activity, which uses this trigger's parent, the parent fields come from the
        // previous page's trigger.
        if (null != preClickTriggerModel) {
            EventCommon.topPageParentUri = preClickTriggerModel.getPageUri();
            EventCommon.topPageParentName = preClickTriggerModel.getPageName();
        } else {
            EventCommon.topPageParentUri = null;
            EventCommon.topPageParentName = null;
        }
    }

    /**
     * 添加自定义页面参数
     *
     * @param key   参数key
     * @param value 参数value
     */
    public void addExtraPageParams(String key, String value) {
        // Empty keys or values are dropped; a repeated key replaces the earlier value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        extraPageParamsMap.put(key, value);

    }

    /**
     * 检测页面
     */
    protected boolean businessCheckPage() {
        return true;
    }

    public String getPageIdentifier() {
        if (null == trigger) return null;
        return trigger.getPageIdentifier();
    }

    public HashMap<String, String> getParamsMap() {
        // Returns the live map, so changes made by callers appear in later resource checks.
        return mParamsMap;
    }

    @Override
    public boolean needPageEvent() {
        return true;
    }

    @Override
    public void onAttach(Activity activity1) {
        super.onAttach(activity1);
        // Arguments are read on every attach, so a re-attached fragment reuses any trigger still
        // in its bundle.
        tryPopTrigger();
        // The cast throws ClassCastException if the host is not a BaseEventActivity.
        activity = (BaseEventActivity) activity1;
        createTime = -1;
        createAt = SystemClock.elapsedRealtime();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hashCode = hashCode();
        if (ReferTool.getInstance().inReferNull()) {
            pageIn = PageDirection.BACKGROUND;
        } else {
            pageIn = PageDirection.PARENT;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding closes the span with TAB as the exit, and showing opens one with TAB as the
        // entry; either only reports while resumed, since onResume and onPause handle the other
        // cases.
        if (hidden) {
            pageOut = PageDirection.TAB;
            if (isResume) {
                onPageEnd();
            }
            pageIn = null;
        } else {
            pageIn = PageDirection.TAB;
            if (isResume) {
                onFragmentStart();
            }
            pageOut = null;
        }

        if (EventCommon.DEBUG) {
            Log.d("BaseEventFragment", "onHiddenChanged = " + hidden + "," + getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        if (activity != null) {
            // Inherits the host's exit direction, such as CHILD after the host called
            // startActivity; BACKGROUND is the fallback.
            pageOut = activity.getPageOut();
        }

        if (pageOut == null) {
            pageOut = PageDirection.BACKGROUND;
        }

        // Only a fragment that was both user-visible and shown has an open span to close.
        if (getUserVisibleHint() && isVisible()) {
            onPageEnd();
        }

        if (EventCommon.DEBUG) {
            Log.d("BaseEventFragment", "onPause = " + isVisible() + "," + getUserVisibleHint() + "," + getClass().getSimpleName());
        }
        pageIn = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (createTime == -1) {
            createTime = SystemClock.elapsedRealtime() - createAt;
        }
        isResume = true;
        // Opens a span only when the fragment is added, not hidden and user-visible, close to the
        // condition onPause checks.
        if (getUserVisibleHint() && isAdded() && !isHidden()) {
            onFragmentStart();
        }
        // Checked after onFragmentStart, whose appendRefer may already have changed the refer read
        // here.
        if (pageIn == null) {
            if (ReferTool.getInstance().getRefer() == null) {
                pageIn = PageDirection.BACKGROUND;
            } else {
                pageIn = PageDirection.CHILD;
            }
        }
        if (EventCommon.DEBUG) {
            Log.d("BaseEventFragment", "onResume = " + isAdded() + "," + isHidden() + "," + isVisible() + "," + getUserVisibleHint() + "," + getClass().getSimpleName());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Compared before the super call, because the super call updates getUserVisibleHint.
        boolean hintChanged = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        // Reacts only while resumed; before that, onResume reads the hint itself.
        if (isResumed() && hintChanged) {
            if (getUserVisibleHint()) {
                // The direction is set before the span opens or closes, so the report carries TAB.
                pageIn = PageDirection.TAB;
                //isResumed表示已经走完onResume但是没走onPause
                onFragmentStart();
                pageOut = null;
            } else {
                pageOut = PageDirection.TAB;
                onPageEnd();
                pageIn = null;
            }
        }

        if (EventCommon.DEBUG) {
            Log.d("BaseEventFragment", "setUserVisibleHint = " + isVisibleToUser + ", " + getClass().getSimpleName());
        }
    }

    public void updatePageIdentifier() {
        if(null != trigger) {
            // Nothing happens when there is no trigger.
            trigger.updatePageIndentifier();
        }
    }

    @Override
    public abstract String getPageName();
}
