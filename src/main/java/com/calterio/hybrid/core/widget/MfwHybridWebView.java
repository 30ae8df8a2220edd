/*
 * Hosts hybrid H5 pages in a nested-scrolling WebView. Its WebView and chrome client callbacks
 * forward to pluggable listeners and presenters, and several page values are read from the page's
 * meta tags through a shared HybridMetaReader: the title, toolbar flags, collect state, view
 * history and a related id. It also tracks page views for analytics. A ClickTriggerModel chain,
 * wall-clock timing in mLastTime and a stack of saved triggers cover both real page loads and
 * in-page navigations that the page reports through the js hooks. Back navigation first runs a
 * leave-page JavaScript hook; the history step itself happens only in onBackCheck.
 */
package com.calterio.hybrid.core.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calterio.core.common.DomainUtil;
import com.calterio.core.eventsdk.BaseEventActivity;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.eventsdk.MfwEventFacade;
import com.calterio.core.eventsdk.PageDirection;
import com.calterio.core.eventsdk.utils.ReferTool;
import com.calterio.core.login.LoginCommon;
import com.calterio.hybrid.core.R;
import com.calterio.hybrid.core.config.HybridConfig;
import com.calterio.hybrid.core.interaction.HybridJSBridge;
import com.calterio.hybrid.core.interaction.HybridWebChromeClient;
import com.calterio.hybrid.core.interaction.HybridWebViewClient;
import com.calterio.hybrid.core.interaction.MfwAndroidJSBridge;
import com.calterio.hybrid.core.interaction.MfwQueryJSBridge;
import com.calterio.hybrid.core.listener.ICompatibleScrollChangeListener;
import com.calterio.hybrid.core.listener.IWebViewEventPresenter;
import com.calterio.hybrid.core.listener.IWebViewHistoryListener;
import com.calterio.hybrid.core.listener.IWebViewJSMonitor;
import com.calterio.hybrid.core.listener.IWebViewListener;
import com.calterio.hybrid.core.listener.IWebViewShareListener;
import com.calterio.hybrid.core.listener.IWebViewTitleListener;
import com.calterio.hybrid.core.listener.IWebViewTopBarListener;
import com.calterio.hybrid.core.listener.IWebViewUrlPresenter;
import com.calterio.hybrid.core.listener.InterceptUrlListener;
import com.calterio.hybrid.core.override.UrlOverrideInterceptor;
import com.calterio.hybrid.core.override.UrlOverrideModel;
import com.calterio.hybrid.core.plugin.JSPluginModule;
import com.calterio.hybrid.core.utils.HybridMetaReader;
import com.calterio.hybrid.core.utils.HybridWebHelper;
import com.calterio.melon.cookie.MFWCookieManager;
import com.calterio.core.utils.BaseDomainUtil;

import com.calterio.log.Logger;

import java.net.URLEncoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;

public class MfwHybridWebView extends NestedScrollWebView {

    /**
     * packUrl places each reported page address in the url query parameter of this fixed base
     * address.
     */
    private static final String H5_URL_SHELL = "http://app.mafengwo.cn/system/common_browser";
    /**
     * Key under which the related id read from page meta is stored in extraPageParamsMap, which is
     * sent with every page event.
     */
    public static final String OWNER_MDDID_KEY = "_owner_mdd_id";

    /**
     * H5 page name
     */
    private String pageName;

    /**
     * set by {@link #setDefaultPageName(String)}, optional
     */
    private String defaultPageName;

    /**
     * Context passed to the constructor; getSafeActivity unwraps it to find the hosting Activity.
     */
    private Context mContext;

    /**
     * Consulted only after every interceptor in mUrlOverrideInterceptors has declined to override,
     * and only when one has been set.
     */
    private UrlOverrideInterceptor mInverifyUrlOverrideInterceptor;

    /**
     * Built by reflection in initDefaultImpl; stays null if that fails, and every use checks for
     * null.
     */
    private HybridWebViewImpl mSupportImpl;

    private MfwAndroidJSBridge mAndroidBridge;

    private MfwQueryJSBridge mQueryJSBridge;

    private IWebViewShareListener mShareListener;

    private InterceptUrlListener mInterceptUrlListener;

    private IWebViewTitleListener mTitleListener;

    private IWebViewEventPresenter mEventPresenter;

    private HybridJSBridge mJSBridge;

    private IWebViewUrlPresenter mUrlPresenter;

    private IWebViewJSMonitor mJSMonitor;

    private IWebViewListener mWebViewListener;

    private IWebViewHistoryListener mHistoryListener;

    private IWebViewTopBarListener mTopBarListener;
    private ICompatibleScrollChangeListener mScrollChangeListener;

    /**
     * When false, the trigger, timing and page-event logic in the navigation callbacks and the js
     * hooks is skipped.
     */
    private boolean needEvent = true;

    protected ClickTriggerModel trigger;
    protected ClickTriggerModel preTriggerModel;
    /**
     * H5 额外页面扩展参数
     */
    protected HashMap<String, String> extraPageParamsMap = new HashMap<String, String>();

    /**
     * Wall-clock start of the currently timed page. Zero means nothing has been timed yet, so no
     * event is sent for a page before the first one.
     */
    private long mLastTime;
    /**
     * Time from page start to page finish, in elapsed-realtime milliseconds. It starts at -1 and
     * sendWebPageEvent resets it to 0 after reporting it.
     */
    private long createTime = -1;
    private long createAt;

    /**
     * Elapsed-realtime moment of the last goBack; onPageStarted compares against it to decide
     * whether the new load came from a back click.
     */
    private long clickBackRealtime;

    /**
     * Set by requestClose so that the next onBackCheck(true) finishes the Activity instead of
     * stepping back in history.
     */
    private boolean requestClose = false;

    /**
     * True once setTitle has supplied a title; setH5Title then ignores automatic titles until
     * onPageStarted clears the flag for the next load.
     */
    private boolean jssdkTitle;

    private UrlTitleForWebView mUrlTitleForWebView;

    /**
     * interal storage of current final url
     */
    public String currentFinishUrl;


    /**
     * page in direction for page events
     */
    private PageDirection inStatus = PageDirection.PARENT;
    /**
     * Shared by all the meta checks. Listeners are registered first, and the reads are triggered
     * by startRead or forceRead.
     */
    private HybridMetaReader metaReader;

    /**
     * Pairs a trigger with its predecessor, so that jsPageBackHook can restore both together.
     */
    private static class TriggerPackage {
        private ClickTriggerModel preTrigger;
        private ClickTriggerModel trigger;

        public TriggerPackage(ClickTriggerModel preTrigger, ClickTriggerModel trigger) {
            this.preTrigger = preTrigger;
            this.trigger = trigger;
        }

        public ClickTriggerModel getPreTrigger() {
            return preTrigger;
        }

        public ClickTriggerModel getTrigger() {
            return trigger;
        }
    }

    /**
     * Saved trigger pairs for in-page navigations. jsPageEndHook(false) pushes to the front and
     * jsPageBackHook pops from the front, so the most recent page is restored first.
     */
    private ArrayDeque<TriggerPackage> mTriggerStack = new ArrayDeque<TriggerPackage>();
    /**
     * Consulted in insertion order by onOverrideUrlLoading. The share-scheme interceptor added in
     * initDefaultImpl is always first.
     */
    private List<UrlOverrideInterceptor> mUrlOverrideInterceptors = new ArrayList<UrlOverrideInterceptor>();
    private boolean isUserClickBack;

    /**
     * Every constructor runs init after the superclass setup, so the clients and bridges are in
     * place before any load.
     */
    public MfwHybridWebView(Context context) {
        super(context);
        init(context);
    }

    public MfwHybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MfwHybridWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private WebViewClient mWebClient = new HybridWebViewClient() {

        @Override
        public WebResourceResponse onInterceptRequest(WebView view, String url) {
            // The URL presenter is told only about requests for the page's main hybrid URL. An
            // intercept listener, when set, always decides the response, even if it returns null.
            if (mUrlPresenter != null && url.equals(getHybridUrl())) {
                mUrlPresenter.shouldInterceptRequest(view, url);
            }
            if (mInterceptUrlListener != null) {
                return mInterceptUrlListener.onInterceptRequest(view, url);
            }
            return super.onInterceptRequest(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (mWebViewListener != null) {
                mWebViewListener.onLoadResource(view, url);
            }
        }

        @Override
        public boolean onOverrideUrlLoading(WebView view, String url) {
            // The model is threaded through every interceptor in turn, and the first one that sets
            // shouldOverride ends the loop.
            UrlOverrideModel urlOverrideModel = new UrlOverrideModel();
            Uri url1 = Uri.parse(url);
            for (UrlOverrideInterceptor interceptor : mUrlOverrideInterceptors) {
                urlOverrideModel = interceptor.shouldOverride(MfwHybridWebView.this, urlOverrideModel, url, url1);
                if (urlOverrideModel.shouldOverride) {
                    break;
                }
            }
            if (!urlOverrideModel.shouldOverride && mInverifyUrlOverrideInterceptor != null) {
                urlOverrideModel = mInverifyUrlOverrideInterceptor.shouldOverride(MfwHybridWebView.this, urlOverrideModel, url, url1);
            }

            // Without a URL presenter this returns false, so the WebView loads the URL itself even
            // when an interceptor asked for an override.
            return mUrlPresenter != null && mUrlPresenter.shouldOverrideUrlLoading(MfwHybridWebView.this, urlOverrideModel, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mEventPresenter != null) {
                mEventPresenter.onPageFinished(view, url);
            }
            if (LoginCommon.isDebug()) Logger.debug("MfwHybridWebView", "onPageFinished -->>" + url);

            if (mWebViewListener != null) {
                mWebViewListener.onLoadFinish(view, url);
                mWebViewListener.isBackClick(isUserClickBack);
            }
            // The load duration runs from createAt, set in onPageStarted, to now. For example, a
            // start at 5000 and a finish at 5800 give 800 ms.
            createTime = SystemClock.elapsedRealtime() - createAt;
            // Each of these registers a meta listener. The metaReader.startRead call at the end of
            // this method triggers the reads, so the registrations must come before it.
            pickPageName();
            checkCollectable();
            checkHistory();

            readOwnerMddId();

            // Makes the view visible once a page has finished loading.
            setVisibility(View.VISIBLE);
            setH5Title(view, view.getTitle());

            // Only http and https addresses are stored, because any https URL also starts with
            // http; other schemes leave the last finished URL unchanged.
            if (url.startsWith("http") || url.startsWith("https")) {
                MfwHybridWebView.this.currentFinishUrl = url;
            }

            checkJSLogData();

            // 提交Meata标签读取任务
            metaReader.startRead();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mUrlPresenter != null) {
                mUrlPresenter.onPageStarted(view, url);
            }
            // Clears any title set through setTitle, so that the new page's own title can be
            // applied again.
            jssdkTitle = false;
            if (mTopBarListener != null) {
                mTopBarListener.showShareBtn(true);
            }
            getSettings().setMediaPlaybackRequiresUserGesture(false);
            createAt = SystemClock.elapsedRealtime();
            // A load that starts within 300 ms of goBack counts as a user back click. For example,
            // a goBack at 10000 and a start at 10120 give a diff of 120, so the flag is true;
            // onPageFinished reports it.
            long diff = SystemClock.elapsedRealtime() - clickBackRealtime;
            isUserClickBack = (diff < 300);
            if (needEvent) {
                long now = System.currentTimeMillis();
                long lastPaseTime = now - mLastTime;
                // Clears the meta page URI left by the previous page, so the event below falls
                // back to getUrl.
                mMetaPageUri = "";
                // Closes out the previous page first. The event is sent with its duration, for
                // example now 25000 minus mLastTime 10000 gives 15000 ms. The old trigger then
                // becomes the predecessor, and pageName is cleared so the new trigger starts from
                // the default name.
                if (mLastTime > 0) {
                    sendWebPageEvent(lastPaseTime, mLastTime, PageDirection.PARENT, PageDirection.CHILD);
                    preTriggerModel = trigger;
                    ReferTool.getInstance().appendRefer(url, getPageName(), trigger);
                    if (LoginCommon.DEBUG)
                        Logger.debug("MfwHybridWebView", "onPageStarted = send WebView Page");
                    pageName = null;
                }
                // New trigger for this page, chained to preTriggerModel. Its page identifier is
                // then written to the page-id cookie so requests from the page carry it.
                trigger = new ClickTriggerModel(getPageName(), url, getPageName(), null, null, ClickTriggerModel.getOnlyUUID(), preTriggerModel);
                mLastTime = now;
                MFWCookieManager.getSingleInstance().addCookie(null, "__mfwapp_cpid", trigger.getPageIdentifier());
            }
            if (url.startsWith("http") || url.startsWith("https")) {
                setCurUrl(url);
            }
            if (LoginCommon.isDebug()) Logger.debug("MfwHybridWebView", "onPageStarted -->>" + url);
            if (mWebViewListener != null) {
                mWebViewListener.onLoadStart(MfwHybridWebView.this);
                if (!TextUtils.isEmpty(getCurUrl())) {
                    // Tells the listener whether the current URL is outside the app's own domains,
                    // according to DomainUtil.isMFWRequest.
                    mWebViewListener.isLoadOtherSiteUrl(!DomainUtil.isMFWRequest(getCurUrl()));
                }
            }
            if (mEventPresenter != null) {
                // init injectjs;
                mEventPresenter.init(getPageName(), trigger);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mWebViewListener != null) {
                mWebViewListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (mWebViewListener != null) {
                mWebViewListener.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (mUrlPresenter != null) {
                mUrlPresenter.onReceivedSslError(view, handler, error);
            } else {
                // With no URL presenter to decide, a load with an SSL error is always cancelled.
                handler.cancel();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (mEventPresenter != null) {
                mEventPresenter.onReceivedError(view, request, error);
            }
            if (LoginCommon.isDebug()) {
                Logger.debug("MfwHybridWebView", "ErrorCode" + (error != null ? error.getErrorCode() : ""));
                Logger.debug("MfwHybridWebView", "ErrorDescription" + (error != null ? error.getDescription() : ""));
            }
        }
    };
    private HybridWebChromeClient mChromeClient = new HybridWebChromeClient() {

        @Override
        public Bitmap getDefaultVideoPoster() {
            Bitmap poster = super.getDefaultVideoPoster();
            if (poster == null) {
                try {
                    // Used only when the superclass provides no poster; falls back to the bundled
                    // drawable.
                    poster = BitmapFactory.decodeResource(getResources(), R.drawable.icon_video_poster);
                } catch (Exception e) {
                    poster = Bitmap.createBitmap(0, 0, Bitmap.Config.ARGB_4444);
                }
            }
            return poster;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mJSMonitor != null) {
                mJSMonitor.onMonitorProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
            if (mEventPresenter != null) {
                mEventPresenter.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mJSMonitor != null) {
                mJSMonitor.onMonitorReceivedTitle(view, title);
            }
            if (mEventPresenter != null) {
                // Each time a title arrives, the event presenter gets a chance to inject its
                // script into the page.
                mEventPresenter.injectJS(view);
            }
        }

    };

    private void init(Context context) {

        this.mContext = context;
        // The meta reader is created before the clients are installed, because their callbacks use
        // it.
        metaReader = new HybridMetaReader(this);

        HybridWebHelper.initWebView(this, mWebClient, mChromeClient);

        mChromeClient.setReceivedTitleListener(new HybridWebChromeClient.ReceivedTitleListener() {
            @Override
            public void setTitle(WebView view, String title) {
                setH5Title(view, title);
            }
        });

        mJSBridge = new HybridJSBridge(this);
        // Three JavaScript interfaces are exposed. The "android" one exists only when an Activity
        // can be found, and setAndroidJSListener does nothing without it.
        addJavascriptInterface(mJSBridge, "MFWAPPSDKNativeFunction");
        mQueryJSBridge = new MfwQueryJSBridge();
        addJavascriptInterface(mQueryJSBridge, "MFWWebView");
        Activity activity = getSafeActivity();
        if (activity != null) {
            mAndroidBridge = new MfwAndroidJSBridge(activity, this);
            addJavascriptInterface(mAndroidBridge, "android");
        }

        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                try {
                    // Downloads are passed to an external app as an ACTION_VIEW intent. The
                    // listener is told only when startActivity succeeds; if no app can handle the
                    // intent, the download is dropped without notice.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                    if (mWebViewListener != null) {
                        mWebViewListener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
                    }
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        // An event Activity's page name becomes the fallback name used by getPageName while the
        // first URL is still shown.
        if (activity instanceof BaseEventActivity) {
            setDefaultPageName(((BaseEventActivity) activity).getPageName());
        }

        initDefaultImpl();

    }


    private void initDefaultImpl() {
        addUrlOverrideInterceptor(new UrlOverrideInterceptor() {
            @Override
            public UrlOverrideModel shouldOverride(MfwHybridWebView view, UrlOverrideModel model, String url, Uri uri) {
                // The app-share scheme loads the share script instead of navigating, and also
                // marks the model to check for finishing.
                if (url.startsWith("travelguide://page/appshare")) {
                    loadShareJs();
                    model.shouldOverride = true;
                    model.shouldCheckToFinish = true;
                }
                return model;
            }
        });
        try {
            Class<?> supportImpl = HybridConfig.getWebViewImpl();
            // The implementation class comes from HybridConfig and must have a public constructor
            // that takes a WebView. Any exception leaves mSupportImpl null, and defaultImpl is
            // then skipped.
            mSupportImpl = (HybridWebViewImpl) supportImpl.getConstructor(WebView.class).newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mSupportImpl != null) {
            mSupportImpl.defaultImpl();
        }
    }

    /**
     * Only one such interceptor is kept, and each call replaces the previous one.
     */
    public void addInverifyUrlOverrideInterceptor(UrlOverrideInterceptor interceptor) {
        mInverifyUrlOverrideInterceptor = interceptor;
    }

    public void addPluginModule(String name, JSPluginModule module) {
        if (mJSBridge != null) {
            mJSBridge.addPluginModule(name, module);
        }
    }

    public JSPluginModule fetchPluginModule(String name) {
        return mJSBridge != null ? mJSBridge.fetchPluginModule(name) : null;
    }

    /**
     * Called when the page reports entering an in-page view. The timer restarts even if trigger is
     * null, and the rest of the work waits until a non-empty page-URI meta value arrives.
     */
    public void jsPageEnterHook(final String triggerPoint) {
        if (LoginCommon.DEBUG) Logger.debug("MfwHybridWebView", "jsPageEnterHook = " + triggerPoint);

        metaReader.forceRead();

        mLastTime = System.currentTimeMillis();
        if (trigger == null) {
            if (LoginCommon.DEBUG) Logger.debug("MfwHybridWebView", "jsPageEnterHook = trigger is null");
            return;
        }
        // Both the backup and the working copy are clones. A pair that jsPageEndHook pushed onto
        // the stack keeps the old instance, so editing the working trigger never changes a saved
        // pair.
        final ClickTriggerModel triggerBackup = trigger.clone();
        trigger = trigger.clone();
        pickPageName();
        pickPageUri(new Runnable() {
            @Override
            public void run() {
                inStatus = PageDirection.PARENT;
                if (TextUtils.isEmpty(triggerPoint)) {
                    if (LoginCommon.DEBUG) Logger.debug("MfwHybridWebView", "jsPageEnterHook = trigger point is" +
                            " empty");
                } else {
                    trigger.setTriggerPoint(triggerPoint);
                }

                // If an earlier view was saved by jsPageEndHook(false), a new trigger is chained
                // to the backup and appended as a new referral. Otherwise the current referral is
                // updated in place.
                if (mTriggerStack.size() > 0) {
                    preTriggerModel = triggerBackup;
                    trigger = new ClickTriggerModel(pageName, mMetaPageUri, triggerPoint, null, null,
                            ClickTriggerModel.getOnlyUUID(), preTriggerModel);
                    ReferTool.getInstance().appendRefer(mMetaPageUri, pageName, trigger);
                } else {
                    ReferTool.getInstance().updateRefer(mMetaPageUri, pageName, trigger);
                }
            }
        });
    }

    // maybe null
    private String mMetaPageUri;

    /**
     * Reports the end of an in-page view. When isBottom is false it means leaving to a child view,
     * so the current trigger pair is saved for jsPageBackHook.
     */
    public void jsPageEndHook(boolean isBottom) {
        if (LoginCommon.DEBUG) Logger.debug("MfwHybridWebView", "jsPageEndHook = " + isBottom);

        if (mTriggerStack == null) {
            return;
        }

        if (needEvent && mLastTime > 0) {
            long now = System.currentTimeMillis();
            long lastPageTime = now - mLastTime;
            // The outgoing direction is PARENT at the bottom and CHILD otherwise. The incoming
            // direction is whatever inStatus was set to by the last enter, back or resume.
            PageDirection pageOut = isBottom ? PageDirection.PARENT : PageDirection.CHILD;
            sendWebPageEvent(TextUtils.isEmpty(mMetaPageUri) ? getUrl() : mMetaPageUri, lastPageTime, mLastTime, inStatus, pageOut);
            if (!isBottom) {
                mTriggerStack.addFirst(new TriggerPackage(preTriggerModel, trigger));
            }
        }
    }

    public void jsPageBackHook() {
        if (LoginCommon.DEBUG) Logger.debug("MfwHybridWebView", "jsPageBackHook = ");

        metaReader.forceRead();

        mLastTime = System.currentTimeMillis();

        // Marks the restored view as entered from a child, so the next end event reports CHILD as
        // the incoming direction.
        inStatus = PageDirection.CHILD;
        try {
            // Restores the most recently saved pair and its URI and name. On an empty stack,
            // removeFirst throws, the exception is only logged, and the current trigger stays as
            // it is.
            TriggerPackage aPackage = mTriggerStack.removeFirst();
            preTriggerModel = aPackage.getPreTrigger();
            trigger = aPackage.getTrigger();
            mMetaPageUri = trigger.getPageUri();
            pageName = trigger.getPageName();
            ReferTool.getInstance().appendRefer(mMetaPageUri, pageName, trigger);
        } catch (NoSuchElementException e) {
            if (LoginCommon.DEBUG) Logger.debug("MfwHybridWebView", "jsPageBackHook NoSuchElementException = "
                    + e.getMessage());
        }
    }

    /**
     * afterSuccess runs only when a non-empty value arrives; nothing runs when events are off or
     * the tag is empty.
     */
    private void pickPageUri(final Runnable afterSuccess) {
        if (!needEvent) {
            return;
        }
        metaReader.registerSingleMetaListener("mfw:pageuri", new HybridMetaReader.SingleMetaListener() {
            @Override
            public void onBack(String value) {
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                mMetaPageUri = value;
                if (trigger != null) {
                    trigger.setPageUri(value);
                }
                if (afterSuccess != null) {
                    afterSuccess.run();
                }
            }
        });
    }

    /**
     * The value is passed to setPageName, which updates the trigger only when the value is
     * non-empty.
     */
    private void pickPageName() {
        if (!needEvent) {
            return;
        }
        metaReader.registerSingleMetaListener("mfw:pagename", new HybridMetaReader
                .SingleMetaListener() {
            @Override
            public void onBack(String value) {
                setPageName(value);
            }
        });
    }

    private void checkJSLogData() {
        // Asks the page for its pending log data and hands it to the "android" interface. The
        // try/catch keeps pages without that function from throwing.
        loadUrl("javascript:try{window.android.sendJSLog(mfwCheckLogData());}catch(e){}");
    }

    /**
     * The share methods below delegate to the share listener and do nothing while none is set.
     */
    public void loadShareJs() {
        if (mShareListener != null) {
            mShareListener.loadShareJs();
        }
    }

    public void share2Channel(String channel) {
        if (mShareListener != null) {
            mShareListener.share2Channel(channel);
        }
    }

    public void showSharePanel() {
        if (mShareListener != null) {
            mShareListener.showSharePanel();
        }
    }

    public void shareContent(String channels, String type, String title, String desc, String
            target_url, String img, String md5, String ext) {
        if (mShareListener != null) {
            mShareListener.shareContent(channels, type, title, desc, target_url, img, md5, ext);
        }
    }

    public void shareImg2WechatWithoutSDK(String imgUrl) {
        if (mShareListener != null) {
            mShareListener.shareImg2WechatWithoutSDK(imgUrl);
        }
    }

    /**
     * called by  onWindowFocasChange
     */
    private void appear() {
        if (LoginCommon.isDebug()) Logger.debug("MfwHybridWebView", "appear  = ");
        isLeave = false;
        loadUrl("javascript:try{MFWBrowserDidAppear();}catch(e){}");
    }

    /**
     * called by  onWindowFocasChange
     */
    private void disappear() {
        if (LoginCommon.isDebug()) Logger.debug("MfwHybridWebView", "disappear  = ");
        loadUrl("javascript:try{MFWBrowserDidDisappear();}catch(e){}");
    }

    private boolean isLeave;

    private void enterBackground() {
        isLeave = true;
        if (LoginCommon.isDebug()) Log.d("MfwHybridWebView", "enterBackground  = ");
        loadUrl("javascript:try{MFWBrowserDidEnterBackground();}catch(e){}");
    }

    private void enterForeground() {
        if (LoginCommon.isDebug()) Log.d("MfwHybridWebView", "enterForeground  = ");
        loadUrl("javascript:try{MFWBrowserDidEnterForeground();}catch(e){}");
    }

    /**
     * Empty titles, and titles that HybridWebHelper judges to be URLs, are replaced by the title
     * meta tag. The converted form is used when convert returns text, and the raw value otherwise.
     */
    private void setH5Title(WebView view, String token) {
        if (jssdkTitle) {
            return;
        }
        if (LoginCommon.isDebug()) Logger.debug("MfwHybridWebView", "setH5Title  = " + token);
        if (TextUtils.isEmpty(token) || HybridWebHelper.isUrl(token)) {
            String check = "title";
            metaReader.registerSingleMetaListener(check, new HybridMetaReader.SingleMetaListener() {
                @Override
                public void onBack(String value) {
                    if (!TextUtils.isEmpty(value)) {
                        String convert = HybridWebHelper.convert(value);
                        if (TextUtils.isEmpty(convert)) {
                            setCurTitle(value);
                        } else {
                            setCurTitle(convert);
                        }
                        // Listeners are told only after setCurTitle, so getCurTitle already
                        // returns the new value.
                        dispatchReceivedTitle();
                    }
                }
            });
        } else {
            setCurTitle(token);
            dispatchReceivedTitle();
        }
    }

    private void dispatchReceivedTitle() {
        if (mTitleListener != null) {
            mTitleListener.onReceivedTitle(MfwHybridWebView.this, getCurTitle());
        }
    }

    /**
     * Used after goForward and onBackCheck: forces a fresh meta read, then registers the toolbar
     * and collect checks again.
     */
    private void freshMetaStatus() {
        metaReader.forceRead();

        checkToolbarHide();
        checkCollectable();
        checkHideToolBarShadowLine();
    }

    private void checkToolbarHide() {
        metaReader.registerSingleMetaListener("mfw:hide_navigation_bar", new HybridMetaReader.SingleMetaListener() {
            @Override
            public void onBack(String value) {
                if (mTopBarListener != null && !TextUtils.isEmpty(value)) {
                    // A value of "1" hides the navigation bar, any other non-empty value shows it,
                    // and an empty value changes nothing.
                    mTopBarListener.setNavigationBarDisplay(!TextUtils.equals(value, "1"), 0);
                }
            }
        });
    }

    // metaTask: check toolbar autohide
    private void checkToolbarAutoHide() {
        metaReader.registerSingleMetaListener("tg:hide_navigation_bar_when_scroll", new HybridMetaReader
                .SingleMetaListener() {
            @Override
            public void onBack(String value) {
                if (mTopBarListener != null && !TextUtils.isEmpty(value)) {
                    if (LoginCommon.isDebug()) Logger.debug("MfwHybridWebView", "checkToolbarAutoHide  = " + value);
                    // Auto-hide on scroll is on only for "1"; any other non-empty value turns it
                    // off.
                    mTopBarListener.setNavigationBarAutoHide(TextUtils.equals(value, "1"));
                }
            }
        });
    }

    private void checkCollectable() {
        String[] str = {"collectable", "collected"};
        metaReader.registerMultiMetaListener(str, new HybridMetaReader.MultiMetaListener() {
            @Override
            public void onBack(HashMap<String, String> metaInfo) {
                // A flag counts only when exactly "yes", so missing tags mean false.
                // setCollectable posts the result to the UI thread.
                setCollectable(TextUtils.equals("yes", metaInfo.get("collectable")), TextUtils
                        .equals("yes", metaInfo.get("collected")));
            }
        });
    }

    private void checkHistory() {
        String[] str = {"mfw:view_log_id", "mfw:view_log_type", "mfw:view_log_title", "mfw:view_log_url", "mfw:relative_mdd_id",
                "mfw:relative_mdd_name", "mfw:allow_view_log", "mfw:view_log_ext", "mfw:view_log_icon"};
        metaReader.registerMultiMetaListener(str, new HybridMetaReader.MultiMetaListener() {
            @Override
            public void onBack(HashMap<String, String> metaInfo) {
                // History is recorded only when the allow tag is exactly "1" and a listener is
                // set. A missing log URL falls back to getCurUrl.
                if (TextUtils.equals("1", metaInfo.get("mfw:allow_view_log")) && mHistoryListener != null) {
                    String url = metaInfo.get("mfw:view_log_url");
                    mHistoryListener.insertHistory(
                            metaInfo.get("mfw:relative_mdd_id"),
                            metaInfo.get("mfw:relative_mdd_name"),
                            metaInfo.get("mfw:view_log_id"),
                            metaInfo.get("mfw:view_log_title"),
                            metaInfo.get("mfw:view_log_type"),
                            TextUtils.isEmpty(url) ? getCurUrl() : url,
                            metaInfo.get("mfw:view_log_icon"),
                            metaInfo.get("mfw:view_log_ext"));
                }
            }
        });
    }

    private void checkHideToolBarShadowLine() {
        metaReader.registerSingleMetaListener("tg:hide_navigation_bar_shadow_line", new HybridMetaReader.SingleMetaListener() {
            @Override
            public void onBack(String value) {
                if (mTopBarListener != null && !TextUtils.isEmpty(value)) {
                    mTopBarListener.setNavigationBarHideShadowLine(TextUtils.equals(value, "1"));
                }
            }
        });
    }

    private void readOwnerMddId() {
        String[] str = {"mfw:relative_mdd_id"};
        metaReader.registerMultiMetaListener(str, new HybridMetaReader.MultiMetaListener() {
            @Override
            public void onBack(HashMap<String, String> metaInfo) {
                String mddId = metaInfo.get("mfw:relative_mdd_id");
                // Empty ids are ignored, so an id set for an earlier page stays in the event
                // parameters.
                if (!TextUtils.isEmpty(mddId)) {
                    setOwnerMddid(mddId);
                }
            }
        });
    }

    /**
     * True only in debug builds, for http(s) URLs on the app's domains, when the current host
     * suffix equals the listed suffix and the URL does not already contain it.
     */
    private boolean needReplaceHost(String url) {
        return LoginCommon.isDebug() && BaseDomainUtil.isMFWRequest(url) && !url.contains(".mfwdev.com") && ".mfwdev.com".equals
                (BaseDomainUtil.getCurrentHost()) && url.startsWith("http");
    }

    private String tryReplaceHost(String url) {
        if (!needReplaceHost(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return url;
        }
        String host = uri.getHost();
        // Keeps the first host label and appends the current host suffix; for example, host
        // "m.a.com" becomes "m" plus that suffix. Every occurrence of the old host in the URL is
        // replaced.
        String newHost = host.split("\\.")[0] + BaseDomainUtil.getCurrentHost();
        if (LoginCommon.isDebug())
            Logger.debug("MfwHybridWebView", "tryReplaceHost newHost = " + newHost + "; newUrl = " + url.replace(host, newHost) + "; url = " + url);
        return url.replace(host, newHost);
    }

    private void sendWebPageEvent(long lastPageTime, long lastTime, PageDirection pageIn, PageDirection pageOut) {
        // Reports the meta page URI when one was read, and getUrl otherwise.
        sendWebPageEvent(TextUtils.isEmpty(mMetaPageUri) ? getUrl() : mMetaPageUri, lastPageTime, lastTime, pageIn, pageOut);
    }

    private void sendWebPageEvent(String pageUri, long lastPageTime, long lastTime, PageDirection pageIn, PageDirection pageOut) {
        if (mEventPresenter != null) {
            mEventPresenter.checkH5PageName(pageUri, getPageName());
        }
        // The page event goes out only when the hosting Activity is an event Activity. It carries
        // the wrapped URL, the predecessor trigger and the extra page parameters.
        String pageIdentifier = trigger == null ? null : trigger.getPageIdentifier();
        Activity ac = getSafeActivity();
        if (ac instanceof BaseEventActivity) {
            MfwEventFacade.onWebPageFinished((BaseEventActivity) ac, getPageName(), lastPageTime, preTriggerModel, pageIn, pageOut, packUrl(pageUri), pageIdentifier, lastTime, createTime, extraPageParamsMap);
        }
        createTime = 0;
    }

    public void setWebChromeClientListener(HybridWebChromeClient.WebChromeClientListener
                                                   listener) {
        if (mChromeClient != null) {
            mChromeClient.setWebChromeClientListener(listener);
        }
    }

    /**
     * The same listener is also handed to the chrome client, so both clients report to it.
     */
    public void setWebViewListener(IWebViewListener mWebViewListener) {
        this.mWebViewListener = mWebViewListener;
        mChromeClient.setWebViewListener(mWebViewListener);
    }

    public void setWebViewEventPresenter(IWebViewEventPresenter mEventPresenter) {
        this.mEventPresenter = mEventPresenter;
    }

    public void setWebViewUrlPresenter(IWebViewUrlPresenter urlPresenter) {
        this.mUrlPresenter = urlPresenter;
    }

    public void setWebViewJSMonitor(IWebViewJSMonitor jsMonitor) {
        this.mJSMonitor = jsMonitor;

    }

    public void setWebViewTitleListener(IWebViewTitleListener mTitleListener) {
        this.mTitleListener = mTitleListener;
    }

    public void setShareListener(IWebViewShareListener shareListener) {
        this.mShareListener = shareListener;
    }

    public void setInterceptUrlListener(InterceptUrlListener interceptUrlListener) {
        this.mInterceptUrlListener = interceptUrlListener;
    }


    /**
     * A leave-page hook counts only when both strings are non-empty; checkBackAble passes that
     * result to the generated script.
     */
    public void setShouldLeavePageHooker(String hookerObj, String hookerFunc) {
        this.leavePageCallBackId = hookerObj;
        this.leavePageHookerFunc = hookerFunc;
    }

    public void setAndroidJSListener(MfwAndroidJSBridge.IAndroidJSListener listener) {
        if (mAndroidBridge != null) {
            mAndroidBridge.setListener(listener);
        }
    }

    public void setAndroidQuery(String key, String value) {
        if (mQueryJSBridge != null) {
            mQueryJSBridge.set(key, value);
        }
    }

    @Override
    public void destroy() {
        // Detaches the clients first so that no callbacks reach this view during teardown. It then
        // leaves the parent, releases the default impl, drops the listeners and releases the JS
        // bridge before the WebView itself is destroyed.
        setWebChromeClient(null);
        setWebViewClient(null);

        ViewParent vp = getParent();
        if (vp != null) {
            ((ViewGroup) vp).removeView(this);
        }

        releaseDefaultImpl();

        mShareListener = null;
        mEventPresenter = null;
        mUrlPresenter = null;
        mWebViewListener = null;
        mTitleListener = null;
        mAndroidBridge = null;
        if (mJSBridge != null) {
            mJSBridge.release();
        }
        super.destroy();
    }

    @Override
    public void loadUrl(String url) {
        if (mEventPresenter != null) {
            mEventPresenter.loadUrl(url);
        }
        // JavaScript URLs run through evaluateJavascript with no result callback, unless
        // Build.HARDWARE equals the listed value; there, and for all other URLs, the superclass
        // loads them after the debug host rewrite.
        if (!TextUtils.isEmpty(url) && url.startsWith("javascript:") && !"S2".equals(Build
                .HARDWARE)) {
            evaluateJavascript(url, null);
        } else {
            super.loadUrl(tryReplaceHost(url));
        }
    }

    public void setNeedEvent(boolean needEvent) {
        this.needEvent = needEvent;
    }

    public void setDefaultPageName(String name) {
        defaultPageName = name;
    }

    /**
     * The page event here is sent after the trigger is rebuilt, so it reports the new trigger's
     * identifier. setPreTrigger then makes that trigger the predecessor and builds another one.
     */
    @Override
    public void goForward() {
        super.goForward();
        freshMetaStatus();
        if (needEvent) {
            pickPageName();
            long now = System.currentTimeMillis();
            long lastPageTime = now - mLastTime;
            trigger = new ClickTriggerModel(getPageName(), getUrl(), getPageName(), null, null, ClickTriggerModel.getOnlyUUID(), preTriggerModel);
            if (mLastTime > 0) {
                sendWebPageEvent(lastPageTime, mLastTime, PageDirection.PARENT, PageDirection.CHILD);
                if (LoginCommon.DEBUG)
                    Logger.debug("MfwHybridWebView", "goForward = send webview page event");
            }
            setPreTrigger(trigger);
            mLastTime = now;
        }
    }


    @Override
    public void goBack() {
        if (mUrlPresenter != null) {
            mUrlPresenter.goBack(this);
        }
        if (mEventPresenter != null) {
            mEventPresenter.onGoBack(this);
        }

        if (mChromeClient.onBackPressed()) {
            return;
        }
        requestClose = false;
        clickBackRealtime = SystemClock.elapsedRealtime();
        checkBackAble();

    }

    /**
     * A false argument does nothing. A true argument goes back in history when possible and no
     * close was requested; otherwise it finishes the hosting Activity.
     */
    public void onBackCheck(final boolean canGoBack) {
        if (canGoBack) {
            if (canGoBack() && !requestClose) {
                super.goBack();


                freshMetaStatus();
                if (needEvent) {
                    pickPageName();
                    long now = System.currentTimeMillis();
                    long lastPageTime = now - mLastTime;
                    if (trigger == null) {
                        trigger = new ClickTriggerModel(getPageName(), getUrl(), getPageName(), null, null, ClickTriggerModel.getOnlyUUID(), preTriggerModel);
                    }
                    // The current trigger becomes the predecessor before the event. The event is
                    // sent as PARENT to PARENT, with the elapsed time of the page being left.
                    preTriggerModel = trigger;
                    if (mLastTime > 0) {
                        sendWebPageEvent(lastPageTime, mLastTime, PageDirection.PARENT, PageDirection.PARENT);
                        if (LoginCommon.DEBUG)
                            Logger.debug("MfwHybridWebView", "onBackCheck = send webview page event");
                    }
                    mLastTime = now;

                }
            } else {
                Activity ac = getSafeActivity();
                if (ac != null) {
                    ac.finish();
                }
            }
        }
    }

    private void checkBackAble() {
        loadUrl(HybridWebHelper.generateLeavePageHookerJS(!TextUtils.isEmpty(leavePageCallBackId)
                && !TextUtils.isEmpty(leavePageHookerFunc), leavePageCallBackId, leavePageHookerFunc));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mUrlPresenter != null) {
            mUrlPresenter.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Runs the meta checks again once the document content has loaded, makes the view visible, and
     * starts the reads.
     */
    public void documentContentLoaded() {
        if (LoginCommon.isDebug()) Logger.debug("MfwHybridWebView", "documentContentLoaded  = ");

        pickPageName();
        checkToolbarAutoHide();
        checkHideToolBarShadowLine();
        checkToolbarHide();

        setVisibility(View.VISIBLE);
        metaReader.startRead();
    }

    public HybridMetaReader getMetaReader() {
        return metaReader;
    }

    public String getHybridUrl() {
        UrlTitleForWebView webView = getUrlAndTitle();
        return webView.getUrl();
    }

    public void setHybridUrl(String url) {
        UrlTitleForWebView webView = getUrlAndTitle();
        webView.setUrl(url);
    }

    /**
     * The current URL, set on page start for http(s) pages and by setBaseInfo. getUrl prefers it
     * over the WebView's own URL.
     */
    public String getCurUrl() {
        UrlTitleForWebView webView = getUrlAndTitle();
        return webView.getCurUrl();
    }

    public void setCurUrl(String url) {
        getUrlAndTitle().setCurUrl(url);
    }

    @Override
    public String getUrl() {
        String curUrl = getCurUrl();
        return TextUtils.isEmpty(curUrl) ? super.getUrl() : curUrl;
    }

    public String getHybridTitle() {
        UrlTitleForWebView webView = getUrlAndTitle();
        return webView.getTitle();
    }

    public void setHybridTitle(String title) {
        getUrlAndTitle().setTitle(title);
    }

    /**
     * A title set here always wins: jssdkTitle blocks later automatic titles until the next page
     * start.
     */
    public void setTitle(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        setCurTitle(token);
        jssdkTitle = true;
        if (mTitleListener != null) {
            mTitleListener.onReceivedTitle(MfwHybridWebView.this, token);
        }
    }


    public String getCurTitle() {
        UrlTitleForWebView webView = getUrlAndTitle();
        String currentTitle = webView.getCurTitle();
        return currentTitle;
    }

    public void setCurTitle(String title) {
        UrlTitleForWebView webView = getUrlAndTitle();
        webView.setCurTitle(title);
    }


    /**
     * 获取url与title相关.不为空
     */
    public UrlTitleForWebView getUrlAndTitle() {
        if (mUrlTitleForWebView == null) {
            mUrlTitleForWebView = new UrlTitleForWebView();
        }
        return mUrlTitleForWebView;
    }

    public void setUrlAndTitle(UrlTitleForWebView urlAndTitle) {
        this.mUrlTitleForWebView = urlAndTitle;
    }

    /**
     * Follows the ContextWrapper chain of base contexts until it finds an Activity. It returns
     * null when there is none.
     */
    public Activity getSafeActivity() {
        if (mContext instanceof Activity) {
            return (Activity) mContext;
        }
        Context c = mContext;
        while (c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
            if (c instanceof Activity) {
                return (Activity) c;
            }
        }
        return null;
    }

    public ClickTriggerModel getTrigger() {
        return trigger;
    }

    public void setTrigger(ClickTriggerModel trigger) {
        this.trigger = trigger;
    }

    public ClickTriggerModel getPreTrigger() {
        return preTriggerModel;
    }

    /**
     * Besides storing the predecessor, this replaces the current trigger with a fresh one chained
     * to it.
     */
    public void setPreTrigger(ClickTriggerModel preTrigger) {
        this.preTriggerModel = preTrigger;
        trigger = new ClickTriggerModel(getPageName(), getUrl(), getPageName(), "", "", ClickTriggerModel.getOnlyUUID
                (), preTriggerModel);
    }


    /**
     * Making the hybrid URL equal to the current URL lets getPageName use the default page name
     * until the page navigates away.
     */
    public void setBaseInfo(String url) {
        setHybridUrl(url);
        setCurUrl(url);
        currentFinishUrl = url;
    }

    public void setCollectable(final boolean collectable, final boolean collected) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mWebViewListener != null) {
                    mWebViewListener.onCollectStatusChanged(collectable, collected);
                }
            }
        });
    }

    public void hideShareButtonInNavigationBar(boolean hide) {
        if (mTopBarListener != null) {
            if (LoginCommon.isDebug())
                Logger.debug("MfwHybridWebView", "hideShareButtonInNavigationBar = " + hide);
            mTopBarListener.showShareBtn(!hide);
        }
    }

    public void attachVideoContainer(ViewGroup contentView) {
        mChromeClient.attachVideoContainer(contentView);
    }

    public boolean isVideoFullScreen() {
        return mChromeClient.isVideoFullScreen();
    }

    private String packUrl(String url) {
        String posId = null;
        String prmId = null;
        if (preTriggerModel != null) {
            prmId = preTriggerModel.getPrmId();
            posId = preTriggerModel.getPosId();
        }
        // Builds the fixed base address with tpos_id and tprm_id query parameters, taken from the
        // predecessor trigger and skipped when empty, followed by the page URL in the url
        // parameter.
        Uri.Builder builder1 = Uri.parse(H5_URL_SHELL).buildUpon();
        if (!TextUtils.isEmpty(posId)) {
            builder1.appendQueryParameter("tpos_id", URLEncoder.encode(posId));
        }
        if (!TextUtils.isEmpty(prmId)) {
            builder1.appendQueryParameter("tprm_id", URLEncoder.encode(prmId));
        }
        builder1.appendQueryParameter("url", url);
        return builder1.toString();
    }


    public void hideMoreButtonInNavigationBar(boolean hide) {
        if (mTopBarListener != null) {
            if (LoginCommon.isDebug())
                Logger.debug("MfwHybridWebView", "hideMoreButtonInNavigationBar = " + hide);
            mTopBarListener.hideMoreButtonInNavigationBar(hide);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (LoginCommon.isDebug())
            Logger.debug("MfwHybridWebView", "onWindowFocusChanged  = " + hasWindowFocus);
        // On regaining focus, the foreground script runs only after onLeave has set isLeave. The
        // appear script runs on every focus gain, and losing focus runs the disappear script.
        if (hasWindowFocus) {
            if (isLeave) {
                enterForeground();
            }
            appear();
        } else {
            disappear();
        }
    }


    public void setOwnerMddid(String ownerPageMddId) {
        extraPageParamsMap.put(OWNER_MDDID_KEY, ownerPageMddId);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
        if (LoginCommon.isDebug())
            Logger.debug("MfwHybridWebView", "onReceiveValue pageName = " + this.pageName);
        // The trigger's page name and trigger point are updated only for non-empty names.
        if (!TextUtils.isEmpty(this.pageName)) {
            trigger.setPageName(this.pageName);
            trigger.setTriggerPoint(this.pageName);
        }
    }

    /**
     * Order of choice: the name read from meta; then the default name while the current URL still
     * equals the initial hybrid URL; otherwise a fixed fallback name. For example, with no meta
     * name and a default of "Detail", "Detail" is used until the page navigates.
     */
    private String getPageName() {
        String checkedEnoughPageName = null;
        if (TextUtils.isEmpty(pageName)) {
            if (!TextUtils.isEmpty(defaultPageName) && !TextUtils.isEmpty
                    (getHybridUrl()) && getHybridUrl().equals(getCurUrl())) {
                checkedEnoughPageName = defaultPageName;
            } else {
                checkedEnoughPageName = "通用浏览器";
            }
        } else {
            checkedEnoughPageName = pageName;
        }
        return checkedEnoughPageName;
    }

    /**
     * Sends the event for the page being left, with the direction taken from an event Activity and
     * CHILD otherwise. It then clears inStatus, so onResume decides the next incoming direction.
     */
    public void onWebActivityPause() {
        PageDirection pageOut = PageDirection.CHILD;
        Activity activity = getSafeActivity();
        if (activity instanceof BaseEventActivity) {
            pageOut = ((BaseEventActivity) activity).getPageOut();
        }

        if (needEvent && mLastTime > 0) {
            long lastTime = System.currentTimeMillis();
            long lastPageTime = lastTime - mLastTime;
            sendWebPageEvent(lastPageTime, mLastTime, inStatus, pageOut);
            if (LoginCommon.DEBUG)
                Logger.debug("MfwHybridWebView", "onWebActivityPause send webview page");
        }
        this.inStatus = null;
    }


    @Override
    public void onResume() {
        // Restarts timing only when a page was already being timed, so time spent paused is not
        // counted in the next event.
        if (mLastTime > 0) {
            mLastTime = System.currentTimeMillis();
        }
        if (LoginCommon.isDebug()) Logger.debug("MfwHybridWebView", "onResume  = ");

        if (needEvent) {
            // important: sync trigger's pageIdentifier with Cookie
            ReferTool.getInstance().appendRefer(getUrl(), getPageName(), trigger);
            MFWCookieManager.getSingleInstance().addCookie(null, "__mfwapp_cpid", trigger.getPageIdentifier());

            // After a pause, the incoming direction is BACKGROUND when ReferTool has no referral
            // and CHILD otherwise.
            if (inStatus == null) {
                if (ReferTool.getInstance().getRefer() == null) {
                    inStatus = PageDirection.BACKGROUND;
                } else {
                    inStatus = PageDirection.CHILD;
                }
            }
        }
    }


    @Override
    protected void onLeave() {
        enterBackground();
    }

    // reload when the width changes into a portrait layout
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Reloads when an existing width changes and the new shape is taller than wide. For
        // example, 1920 to 1080 wide at 1920 tall reloads, while the reverse turn to landscape
        // does not.
        if (w > 0 && ow > 0 && w != ow && w < h) {
            reload();
        }
    }

    private String leavePageCallBackId;
    private String leavePageHookerFunc;

    public void addUrlOverrideInterceptor(UrlOverrideInterceptor interceptor) {
        mUrlOverrideInterceptors.add(interceptor);
    }

    public void removeUrlOverrideInterceptor(UrlOverrideInterceptor interceptor) {
        mUrlOverrideInterceptors.remove(interceptor);
    }

    public void clearUrlOverrideInterceptors() {
        mUrlOverrideInterceptors.clear();
    }

    /**
     * Runs the leave-page script with the close flag set, so the following onBackCheck(true)
     * finishes the Activity.
     */
    public void requestClose() {
        requestClose = true;
        checkBackAble();
    }

    public HybridWebViewImpl getDefaultImpl() {
        return mSupportImpl;
    }

    private void releaseDefaultImpl() {
        if (mSupportImpl != null) {
            mSupportImpl.release();
        }
        mSupportImpl = null;
    }

    public void setBackgroundColor(String hexStr) {
        try {
            // Strings that Color.parseColor cannot read leave the background unchanged.
            setBackgroundColor(Color.parseColor(hexStr));
        } catch (Exception e) {
        }
    }

    public void setCompatibleScrollChangeListener(ICompatibleScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }

    public void setHistoryListener(IWebViewHistoryListener listener) {
        mHistoryListener = listener;
    }

    public void setWebViewTopBarListener(IWebViewTopBarListener listener) {
        mTopBarListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Compares the scaled content height with the bottom edge of the view. For example,
        // content 2000 at scale 1.5 gives 3000, and a height of 1800 plus scrollY 1200 equals it,
        // so onPageEnd fires; a top position fires onPageTop instead, and any other position fires
        // onScrollChanged.
        if (Math.abs(getContentHeight() * getScale() - (getHeight() + getScrollY())) < 1) {
            if (mScrollChangeListener != null) {
                mScrollChangeListener.onPageEnd(l, t, oldl, oldt);
            }
        } else if (getScrollY() == 0) {
            if (mScrollChangeListener != null) {
                mScrollChangeListener.onPageTop(l, t, oldl, oldt);
            }
        } else {
            if (mScrollChangeListener != null) {
                mScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

}
