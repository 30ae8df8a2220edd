/*
 * Wraps an Android WebView for the merchant app's H5 pages. init configures settings, cookies, the
 * JS bridge modules and the chrome, web and download clients; after that, WebViewClient callbacks
 * drive page-view events and title and toolbar updates read from page meta tags through a
 * MetaReader. Page-view state is shared across methods: mLastTime marks when the current page
 * started, and trigger and preTriggerModel chain click-trigger models, so each page change sends
 * the previous page's dwell time before a new trigger starts. Back navigation takes two steps:
 * goBack or requestClose runs a leave-page hook script, and onBackCheck then either steps back in
 * history or finishes the hosting Activity.
 */
package com.calterio.merchant.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calterio.base.sdk.utils.CommonDomainUtil;
import com.calterio.base.sdk.utils.PhoneUtils;
import com.calterio.base.sdk.utils.Validation;
import com.calterio.base.utils.UrlUtils;
import com.calterio.core.eventsdk.BaseEventActivity;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.eventsdk.MfwEventFacade;
import com.calterio.core.eventsdk.PageDirection;
import com.calterio.core.eventsdk.utils.ReferTool;
import com.calterio.core.jssdk.MFWJSBridge;
import com.calterio.core.login.LoginCommon;
import com.calterio.feedback.lib.MfwAlertDialog;
import com.calterio.im.sdk.jump.UrlJump;
import com.calterio.log.Logger;
import com.calterio.merchant.R;
import com.calterio.merchant.UniUA;
import com.calterio.merchant.common.AppCommon;
import com.calterio.merchant.jsinterface.JSFactory;
import com.calterio.merchant.jsinterface.JSModuleDevice;
import com.calterio.merchant.jsinterface.JsInterface;
import com.calterio.merchant.jsinterface.datamodel.tips.JSTipsShowTipModel;
import com.calterio.merchant.jsinterface.datamodel.webview.JSWebViewLeaveHookerModel;
import com.calterio.merchant.jsinterface.datamodel.webview.JSWebViewNavBarStyleModel;
import com.calterio.merchant.jsinterface.module.JSModuleEvent;
import com.calterio.merchant.jsinterface.module.JSModuleLogin;
import com.calterio.merchant.jsinterface.module.JSModuleShare;
import com.calterio.merchant.jsinterface.module.JSModuleTips;
import com.calterio.merchant.jsinterface.module.JSModuleWebView;
import com.calterio.merchant.share.MFWShareContentCustomizeCallback;
import com.calterio.merchant.share.ShareEvent;
import com.calterio.merchant.share.ShareEventListener;
import com.calterio.merchant.share.ShareModelItem;
import com.calterio.merchant.share.SharePopupWindow;
import com.calterio.merchant.share.ShareUtils;
import com.calterio.sharesdk.platform.SharePlatform;
import com.calterio.ui.sdk.dialog.CommonDialog;
import com.calterio.ui.sdk.popupwindow.MfwChoosePopupWin;
import com.calterio.ui.sdk.utils.ImageUtils;
import com.calterio.web.image.ImageDownloader;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

/**
 * Besides being the view, the class is the listener handed to the share, tips and webview JS
 * modules in init, so those modules call back into the public methods below.
 */
public class MfwWebView extends NestedScrollWebView implements View.OnLongClickListener, JSModuleShare.JSModuleShareListener, JSModuleTips.JSModuleTipsListener, JSModuleWebView.JSModuleWebViewListener {
    /**
     * Key under which the owner id from the mfw:relative_mdd_id meta tag is stored in
     * extraPageParamsMap, which goes out with every page event.
     */
    public static final String OWNER_MDDID_KEY = "_owner_mdd_id";
    private ShareListener mShareListener;
    /**
     * URL the view was opened with, set by setBaseInfo; getPageName compares it to curUrl to
     * decide whether the default page name still applies.
     */
    public String mUrl;
    /**
     * Latest http(s) URL seen in onPageStarted, or the one from setBaseInfo; getUrl returns it in
     * preference to the WebView's own URL.
     */
    public String curUrl;
    private Context mContext;
    /**
     * When false, no page events or refer entries are produced, and pickPageName and pickPageUri
     * register nothing.
     */
    private boolean needEvent = true;
    private String pageName;
    private String defaultPageName;
    /**
     * Wall-clock ms at which the current page's dwell time started; 0 means no page is timed yet,
     * so the first load sends no event and onResume leaves it alone.
     */
    private long mLastTime;
    /**
     * Set by requestClose so that the next positive onBackCheck finishes the Activity instead of
     * stepping back in history; goBack clears it.
     */
    private boolean requestClose = false;
    private MFWJSBridge mfwjsBridge;
    private Activity backListener;
    /**
     * Page-supplied leave hook used when building the script that runs on back or close; it stays
     * null until the page calls setShouldLeavePageHooker.
     */
    private JSWebViewLeaveHookerModel shouldLeaveHooker;

    private String mLastUrl;

    private String currentFinishUrl;

    /**
     * True when the current load started within 300 ms of goBack; it is reported to the listener
     * in onPageFinished.
     */
    private boolean isUserClickBack;

    /**
     * elapsedRealtime of the last goBack call, so wall-clock changes do not affect the 300 ms
     * test.
     */
    private long clickBackRealtime;

    /**
     * Used together with patternDev in onPageStarted: a curUrl that matches neither host pattern
     * (case-insensitive, with an optional port of up to four digits) is reported as another site.
     */
    private Pattern pattern = Pattern.compile("(http(s)?://([A-Z0-9a-z._\\-])*\\.travelsite\\.example(:[0-9]{1,4})?([/?#])?([A-Z0-9a-z._\\-?#&~%/=])*)", Pattern.CASE_INSENSITIVE);
    private Pattern patternDev = Pattern.compile("(http(s)?://([A-Z0-9a-z._\\-])*\\.travelsite-dev\\.example(:[0-9]{1,4})?([/?#])?([A-Z0-9a-z._\\-?#&~%/=])*)", Pattern.CASE_INSENSITIVE);


    /**
     * Extra parameters attached to every page event; protected, so subclasses can read and add
     * entries.
     */
    protected HashMap<String, String> extraPageParamsMap = new HashMap<>();

    public void setOwnerMddid(String ownerMddid) {
        extraPageParamsMap.put(OWNER_MDDID_KEY, ownerMddid);
    }

    /**
     * Share content being assembled; loadShareJs replaces it, and doH5Share creates one when it is
     * null and then fills it from meta tags.
     */
    private ShareModelItem shareModelItem;
    /**
     * True once the page has set its title through the JS bridge (setTitle); setH5Title then
     * ignores WebView titles until onPageStarted clears it for the next page.
     */
    private boolean jssdkTitle;
    /**
     * Click-trigger model of the current page, chained to preTriggerModel; it is passed to
     * UrlJump, the share popup and ReferTool.
     */
    protected ClickTriggerModel trigger;
    protected ClickTriggerModel preTriggerModel;
    private MetaReader metaReader;
    /**
     * Page URI from the mfw:pageuri meta tag; when set, it replaces getUrl as the URL of page
     * events.
     */
    private String mMetaPageUri;
    /**
     * Load time in ms from onPageStarted to onPageFinished; it is sent with the next page event
     * and then reset to 0, so each load is reported once. It is -1 until a page finishes.
     */
    private long createTime = -1;
    private long createAt;
    /**
     * Created by a field initializer, which runs before the constructor body, so init and the
     * video methods can use it; it also receives the WebViewListener.
     */
    private MfwWebChromeClient mChromeClient = new MfwWebChromeClient();

    public void attachVideoContainer(ViewGroup videoFullScreenContainer) {
        mChromeClient.attachVideoContainer(videoFullScreenContainer);
    }

    public boolean isVideoFullScreen() {
        return mChromeClient.isVideoFullScreen();
    }

    /**
     * Unicode 转 汉字 方法
     *
     * @param str 待转换字符串
     * @return String
     */
    public static String convert(String str) {
        StringBuilder sb = new StringBuilder();
        int preIndex = 0;
        while (true) {
            int index = str.indexOf("\\u", preIndex);
            if (index == -1) {
                break;
            }

            sb.append(str.substring(preIndex, index));
            // 截取当前 编码为4位数
            if ((index + 5) < str.length()) {
                String substring = str.substring(index + 2, index + 6);
                //解析为整数
                try {
                    // Four hex digits never exceed 0xFFFF, so the cast to char loses nothing.
                    int unicode = Integer.parseInt(substring, 16);
                    sb.append((char) unicode);
                    preIndex = index + 6;
                } catch (NumberFormatException e) {
                    // 非法编码，原样保留
                    sb.append("\\u");
                    preIndex = index + 2;
                }
            } else {
                // 末尾编码不完整，原样保留
                sb.append(str.substring(index));
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Chooses the title only while the page has not set one itself. A non-empty WebView title that
     * is not a URL is used directly. Otherwise, on API 19 and above, the title meta tag is read
     * asynchronously and its escapes are converted; below 19, the raw value is passed on even when
     * it is empty.
     */
    private void setH5Title(WebView view, String title) {
        if (!jssdkTitle) {
            if (LoginCommon.DEBUG) {
                Logger.debug("MfwWebView", "setH5Title  = " + title);
            }
            if (!TextUtils.isEmpty(title) && !Validation.isUrl(title)) {
                this.curTitle = title;
                dispatchReceivedTitle();
            } else {
                if (Build.VERSION.SDK_INT >= 19) {
                    metaReader.registerSingleMetaListener("title", new MetaReader.SingleMetaListener() {
                        @Override
                        public void onBack(String option) {
                            if (!TextUtils.isEmpty(option)) {
                                String str = convert(option);
                                // convert returns an empty string when no escape sequence is
                                // present, so the raw meta value is kept in that case.
                                if (TextUtils.isEmpty(str)) {
                                    curTitle = option;
                                } else {
                                    curTitle = str;
                                }
                                dispatchReceivedTitle();
                            }
                        }
                    });
                } else {
                    this.curTitle = title;
                    dispatchReceivedTitle();
                }
            }

        }
    }

    private void dispatchReceivedTitle() {
        if (titleListener != null) {
            titleListener.onReceivedTitle(this, curTitle);
        }
    }

    public String curTitle;

    private TitleListener titleListener;

    @Override
    public void onResume() {
        // Restarts dwell timing only when a page is already being timed, so a resume before the
        // first load does not make that load send an event.
        if (mLastTime > 0) {
            mLastTime = System.currentTimeMillis();
        }
        if (needEvent) {
            ReferTool.getInstance().appendRefer(getUrl(), getPageName(), trigger);
        }
    }

    /**
     * Seeds all three URL fields with the starting URL, so getPageName can use the default name
     * and getUrl has a value before the first load.
     */
    public void setBaseInfo(String cur, String title) {
        this.curUrl = cur;
        this.mUrl = cur;
        this.currentFinishUrl = cur;
    }


    public void setDefaultPageName(String defaultPageName) {
        this.defaultPageName = defaultPageName;
    }

    public void setNeedEvent(boolean needEvent) {
        this.needEvent = needEvent;
    }

    /**
     * Builds a fresh trigger for the current page, chained to the given one and with a new unique
     * id; getPageName and getUrl are read at this moment, so call it after the URL fields are set.
     */
    public void setPreTrigger(ClickTriggerModel preTrigger) {
        this.preTriggerModel = preTrigger;
        this.trigger = new ClickTriggerModel(getPageName(), getUrl(), getPageName(), "", "", ClickTriggerModel.getOnlyUUID(), preTriggerModel);
    }

    public void setTrigger(ClickTriggerModel trigger) {
        this.trigger = trigger;
    }

    private WebViewListener mListener;

    /**
     * The same listener is handed to the chrome client, so both clients report to one listener.
     */
    public void setListener(WebViewListener listener) {
        this.mListener = listener;
        mChromeClient.setWebViewListener(this.mListener);
    }

    private TopBarConfigListener mTopbarListener;

    public void setTitleListener(TitleListener listener) {
        this.titleListener = listener;
    }

    public void setTopbarListener(TopBarConfigListener topbarListener) {
        this.mTopbarListener = topbarListener;
    }

    private OnCompatibleScrollChangeListener mOnCompatibleScrollChangeListener;

    public void setOnCompatibleScrollChangeListener(OnCompatibleScrollChangeListener mOnCompatibleScrollChangeListener) {
        this.mOnCompatibleScrollChangeListener = mOnCompatibleScrollChangeListener;
    }

    /**
     * Each constructor stores the context before init, because init reads mContext for
     * directories, the JS interface and the page name. The context must be an Activity, since init
     * casts it.
     */
    public MfwWebView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MfwWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MfwWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public MfwWebView(Context context, AttributeSet attrs, int defStyle, boolean isPrivate) {
        super(context, attrs, defStyle, isPrivate);
        mContext = context;
        init();
    }

    private void init() {
        WebSettings ws = getSettings();
        String ua = ws.getUserAgentString();
        // The UA is derived from the WebView's default UA, so the default has to be read before it
        // is replaced.
        ws.setUserAgentString(UniUA.INSTANCE.getWebUA(ua));
        ws.setGeolocationEnabled(true);
        ws.setAppCacheEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        // The test is strictly greater than 21, so API 21 itself keeps the WebView's default
        // mixed-content mode.
        if (Build.VERSION.SDK_INT > 21) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        ws.setAppCachePath(mContext.getApplicationContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        // 1024 * 1024 * 8 = 8,388,608 bytes.
        ws.setAppCacheMaxSize(1024 * 1024 * 8);
        ws.setDatabasePath(mContext.getApplicationContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        ws.setGeolocationDatabasePath(mContext.getApplicationContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        ws.setTextSize(WebSettings.TextSize.NORMAL);
        // If enabling JavaScript throws, the exception is printed and JavaScript is explicitly
        // turned off rather than failing construction.
        try {
            ws.setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
            ws.setJavaScriptEnabled(false);
        }
        // Each module gets this view as its listener; addJSModule adds more later as long as the
        // bridge exists.
        mfwjsBridge = new MFWJSBridge();
        mfwjsBridge.addModule(new JSModuleTips(this));
        mfwjsBridge.addModule(new JSModuleEvent(this));
        mfwjsBridge.addModule(new JSModuleWebView(this));
        mfwjsBridge.addModule(new JSModuleDevice(this));
        mfwjsBridge.addModule(new JSModuleLogin(this));
        mfwjsBridge.addModule(new JSModuleShare(this));
        // Pages reach JsInterface as window.android (checkJSLogData calls
        // window.android.sendJSLog) and the bridge under the second name. The Activity cast throws
        // ClassCastException for any other context.
        addJavascriptInterface(new JsInterface((Activity) mContext, this), "android");
        addJavascriptInterface(mfwjsBridge, "MFWAPPSDKNativeFunction");
        metaReader = new MetaReader(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && LoginCommon.DEBUG) {
            setWebContentsDebuggingEnabled(true);
        }
        // CookieSyncManager.getInstance throws unless createInstance has run first, so the order
        // of these two calls matters.
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies can only be switched per WebView on API 21+, so older versions
            // keep the default.
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }
        setOnLongClickListener(this);
        setWebChromeClient(mChromeClient);

        // WebView title callbacks go through setH5Title, so a title set through the JS bridge
        // takes priority.
        mChromeClient.setReceivedTitleListener(new MfwWebChromeClient.ReceivedTitleListener() {
            @Override
            public void setTitle(WebView mView, String title) {
                setH5Title(mView, title);
            }

        });

        // mWebViewClient is a field initialized before init runs, so it is already non-null here.
        setWebViewClient(mWebViewClient);
        // Downloads are handed to whatever app handles ACTION_VIEW for the URL. The listener is
        // told only after startActivity succeeds; when no app can handle it, the download is
        // dropped without notice.
        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                    if (mListener != null) {
                        mListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                    }
                } catch (ActivityNotFoundException e) {

                }
            }
        });

        // The default page name comes from the hosting event Activity; getPageName uses it while
        // the view is still on its opening URL.
        if (mContext instanceof BaseEventActivity) {
            setDefaultPageName(((BaseEventActivity) mContext).getPageName());
        }
    }

    /**
     * 添加JS扩展适配模块
     *
     * @param jsModule
     */
    public void addJSModule(Object jsModule) {
        if (mfwjsBridge != null) {
            mfwjsBridge.addModule(jsModule);
        }
    }

    /**
     * Asks the page for its log data; the try/catch inside the script keeps pages without
     * mfwCheckLogData from throwing.
     */
    private void checkJSLogData() {
        loadUrl("javascript:try{window.android.sendJSLog(mfwCheckLogData());}catch(e){}");
    }

    public void onJSLogDataResult(String data) {

    }

    @Override
    public void goBack() {
        // The chrome client may consume back itself by returning true. Otherwise any pending close
        // is cleared, the time is stamped for the back-click test in onPageStarted, and the leave
        // hook script runs. The actual history step happens in onBackCheck, not here.
        if (mChromeClient.onBackPressed()) {
            return;
        }
        requestClose = false;
        clickBackRealtime = SystemClock.elapsedRealtime();
        checkBackAble();

    }

    @Override
    public void goForward() {
        // After the history step, the meta-driven toolbar and share state is read again. The
        // outgoing page's dwell time is sent PARENT to CHILD, and setPreTrigger then makes the new
        // trigger the predecessor of another fresh trigger. Example: a page timed from 10,000 ms
        // and left at 13,500 ms sends 3,500 ms, and mLastTime becomes 13,500.
        super.goForward();
        freshMetaStatus();
        if (needEvent) {
            pickPageName();
            long current = System.currentTimeMillis();
            long timeInterval = current - mLastTime; //页面停留时间

            trigger = new ClickTriggerModel(getPageName(), getUrl(), getPageName(), null, null, ClickTriggerModel.getOnlyUUID(), preTriggerModel);
            if (mLastTime > 0) {
                sendWebPageEvent(timeInterval, mLastTime, PageDirection.PARENT, PageDirection.CHILD);

                if (LoginCommon.DEBUG) {
                    Logger.debug("MfwWebView", "goForward = send webview page event");
                }
            }
            setPreTrigger(trigger);
            mLastTime = current;

        }


    }

    /**
     * Continues goBack or requestClose; false does nothing. With history and no pending close, it
     * steps back and sends the leaving page's event as PARENT to PARENT; otherwise it finishes the
     * hosting Activity. The confirm button in showCheckDialog calls it with true.
     */
    public void onBackCheck(boolean canBack) {
        if (canBack) {
            if (canGoBack() && !requestClose) {
                super.goBack();
                freshMetaStatus();

                if (needEvent) {
                    pickPageName();
                    long current = System.currentTimeMillis();
                    long timeInterval = current - mLastTime;

                    if (trigger == null) {
                        trigger = new ClickTriggerModel(getPageName(), getUrl(), getPageName(), null, null, ClickTriggerModel.getOnlyUUID(), preTriggerModel);
                    }
                    // The trigger of the page being left becomes the predecessor, but trigger
                    // itself is not rebuilt here; onPageStarted does that if the back step starts
                    // a page load.
                    preTriggerModel = trigger;

                    if (mLastTime > 0) {
                        sendWebPageEvent(timeInterval, mLastTime, PageDirection.PARENT, PageDirection.PARENT);
                        if (LoginCommon.DEBUG) {
                            Logger.debug("MfwWebView", "onBackCheck = send webview page event");
                        }
                    }
                    mLastTime = current;

                }
            } else {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        }
    }

    /**
     * Forces a fresh meta read and registers the toolbar-hide, share and shadow-line listeners
     * again; used after history steps in either direction.
     */
    private void freshMetaStatus() {
        metaReader.forceRead();
        checkToolbarHide();
        checkShareable();
        checkHideToolBarShadowLine();
    }

    /**
     * Precedence: the name from the mfw:pagename meta tag; else the default name while still on
     * the opening URL (mUrl equals curUrl); else a fixed generic name. onPageStarted clears
     * pageName, so each new page starts on the fallback.
     */
    private String getPageName() {
        if (TextUtils.isEmpty(pageName)) {
            if (!TextUtils.isEmpty(defaultPageName) && !TextUtils.isEmpty(mUrl)
                    && mUrl.equals(curUrl)) {
                return defaultPageName;
            } else {
                return "通用浏览器";
            }
        }
        return pageName;
    }


    public void setPageName(String pageName) {
        this.pageName = pageName;
        if (LoginCommon.DEBUG) {
            Logger.debug("MfwWebView", "onReceiveValue pageName = " + this.pageName);
        }
        // Empty names are stored but not pushed into the trigger, so the trigger keeps its earlier
        // name and trigger point.
        if (!TextUtils.isEmpty(this.pageName)) {
            trigger.setPageName(this.pageName);
            trigger.setTriggerPoint(this.pageName);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (LoginCommon.DEBUG) {
            Logger.debug("MfwWebView", "loadUrl()--" + url);
        }
        // On API 19+, javascript: URLs run through evaluateJavascript and cause no navigation.
        // Everything else, including javascript: below 19, passes through tryReplaceHost first.
        if (!TextUtils.isEmpty(url) && url.startsWith("javascript:") && Build.VERSION.SDK_INT >= 19) {
            evaluateJavascript(url, null);
        } else {
            super.loadUrl(tryReplaceHost(url));
        }
    }

    /**
     * True only in debug builds, only for URLs starting with http that are not already on the dev
     * or current domain, and only when the current domain differs from the default one.
     */
    private boolean needReplaceHost(String url) {
        return LoginCommon.isDebug()
                && !url.startsWith(CommonDomainUtil.Companion.getInstance().getDEFAULT_DEV_DOMAIN_M())
                && !url.startsWith(CommonDomainUtil.Companion.getInstance().getDOMAIN_M())
                && !CommonDomainUtil.Companion.getInstance().getDEFAULT_DOMAIN_M().equals(CommonDomainUtil.Companion.getInstance().getDOMAIN_M())
                && url.startsWith("http");
    }

    private String tryReplaceHost(String url) {
        if (!needReplaceHost(url))
            return url;
        //不处理javascript:abc(){}这样的url
        Uri uri = Uri.parse(url);
        // Opaque URIs such as tel: or mailto: have no host to rewrite.
        if (uri.isOpaque()) {
            return url;
        }
        url = CommonDomainUtil.Companion.getInstance().replaceUrl(url);
        return url;
    }


    /**
     * Tells the page it became visible or hidden; the try/catch in the script tolerates pages that
     * lack these functions.
     */
    private void appear() {
        if (LoginCommon.DEBUG) {
            Logger.debug("MfwWebView", "appear  = ");
        }
        loadUrl("javascript:try{MFWBrowserDidAppear();}catch(e){}");
    }

    private void disappear() {
        if (LoginCommon.DEBUG) {
            Logger.debug("MfwWebView", "disappear  = ");
        }
        loadUrl("javascript:try{MFWBrowserDidDisappear();}catch(e){}");
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (LoginCommon.DEBUG) {
            Logger.debug("MfwWebView", "onWindowFocusChanged  = " + hasWindowFocus);
        }
        // Window focus is also lost when a dialog opens over the Activity, so dialogs trigger
        // disappear as well.
        if (hasWindowFocus) {
            appear();
        } else {
            disappear();
        }
    }

    /**
     * Registers a one-shot listener for mfw:pagename. The name arrives later through setPageName,
     * after the trigger has already been built with the fallback name.
     */
    private void pickPageName() {
        if (needEvent) {

            metaReader.registerSingleMetaListener("mfw:pagename", new MetaReader.SingleMetaListener() {
                @Override
                public void onBack(String option) {
                    setPageName(option);
                }
            });
        }
    }

    /**
     * The runnable runs only when a non-empty mfw:pageuri arrives, so on a page without that tag
     * it never runs. The URI is stored before the trigger and the runnable see it.
     */
    private void pickPageUri(final Runnable runnable) {
        if (needEvent) {

            metaReader.registerSingleMetaListener("mfw:pageuri", new MetaReader.SingleMetaListener() {
                @Override
                public void onBack(String option) {
                    if (TextUtils.isEmpty(option)) {
                        return;
                    }
                    mMetaPageUri = option;
                    if (trigger != null) {
                        trigger.setPageUri(option);
                    }
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }
    }

    /**
     * Value "1" turns auto-hide on scroll on, and any other non-empty value turns it off; an empty
     * or missing value leaves the bar as it is.
     */
    private void checkToolbarAutoHide() {
        metaReader.registerSingleMetaListener("tg:hide_navigation_bar_when_scroll", new MetaReader.SingleMetaListener() {
            @Override
            public void onBack(String option) {
                if (mTopbarListener != null && !TextUtils.isEmpty(option)) {
                    if (LoginCommon.DEBUG) {
                        Logger.debug("MfwWebView", "checkToolbarAutoHide  = " + option);
                    }
                    mTopbarListener.setNavigationBarAutoHide(TextUtils.equals(option, "1"));
                }
            }
        });
    }

    /**
     * Value "1" hides the bar's shadow line and other non-empty values show it; empty values
     * change nothing.
     */
    private void checkHideToolBarShadowLine() {
        metaReader.registerSingleMetaListener("tg:hide_navigation_bar_shadow_line", new MetaReader.SingleMetaListener() {
            @Override
            public void onBack(String option) {
                if (mTopbarListener != null && !TextUtils.isEmpty(option)) {
                    mTopbarListener.setNavigationBarHideShadowLine(TextUtils.equals(option, "1"));
                }
            }
        });
    }

    /**
     * Value "1" hides the navigation bar (display false) and other non-empty values show it,
     * always with type 0; empty values change nothing.
     */
    private void checkToolbarHide() {
        metaReader.registerSingleMetaListener("mfw:hide_navigation_bar", new MetaReader.SingleMetaListener() {
            @Override
            public void onBack(String option) {
                if (mTopbarListener != null && !TextUtils.isEmpty(option)) {
                    mTopbarListener.setNavigationBarDisplay(!TextUtils.equals(option, "1"), 0);
                }
            }
        });
    }

    /**
     * Sets the close flag before running the leave hook, so an approving onBackCheck finishes the
     * Activity even when history exists.
     */
    public void requestClose() {
        requestClose = true;
        checkBackAble();
    }

    /**
     * Builds the hook script from the page-provided model, which may be null, and runs it through
     * loadUrl.
     */
    private void checkBackAble() {
        loadUrl(JSFactory.createLeavePageHookerJS(shouldLeaveHooker));
    }

    /**
     * Confirm calls onBackCheck(true), continuing the pending back or close; cancel only clears
     * backListener.
     */
    public void showCheckDialog(String title, String sureText, String cancelText) {
        MfwAlertDialog.Builder dialog = new MfwAlertDialog.Builder(mContext);
        dialog.setTitle(title).setPositiveButton(sureText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackCheck(true);
            }
        }).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (backListener != null) {
                    backListener = null;
                }
            }
        }).create().show();
    }

    public void setWebChromeClientListener(MfwWebChromeClient.WebChromeClientListener listener) {
        mChromeClient.setWebChromeClientListener(listener);
    }

    private WebViewClient mWebViewClient = new WebViewClient() {


        // Only logs, on API 23+ in debug builds. super's default forwards main-frame errors to the
        // four-argument overload below, which is where the listener hears about them.
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
            if (LoginCommon.DEBUG && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Logger.debug("MfwWebView", "ErrorCode" + (error != null ? error.getErrorCode() : ""));
                Logger.debug("MfwWebView", "ErrorDescription" + (error != null ? error.getDescription() : ""));
            }
        }

        // Returns true when the URL was handled here and the WebView must not load it. Debug host
        // rewrites are reloaded through loadUrl; tel: links dial; URLs whose last path segment
        // equals the jump segment, or that use the mfwmerchant scheme, go to UrlJump with the
        // current trigger. Everything else is left to the listener, and with no listener the
        // WebView loads it.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (LoginCommon.DEBUG) {
                Logger.debug("MfwWebView", "shouldOverrideUrlLoading url-->>" + url);
                Logger.debug("MfwWebView", "shouldOverrideUrlLoading mUrl-->>" + mUrl);
            }
            if (needReplaceHost(url)) {
                loadUrl(url);
                return true;
            } else {
                Uri uri = Uri.parse(url);
                if (uri.getScheme().equals("tel")) {
                    // For "tel:123" there is no host, so the scheme-specific part "123" is used;
                    // an empty number makes callProvider use its fixed fallback.
                    String number = uri.getHost();
                    if (TextUtils.isEmpty(number)) {
                        number = uri.getSchemeSpecificPart();
                    }
                    callProvider(number);
                    return true;
                } else if (AppCommon.INSTANCE.getJUMP_SEGMENT().equals(uri.getLastPathSegment()) || "mfwmerchant".equals(uri.getScheme())) {
                    UrlJump.parseUrl(mContext, url, trigger);
                    checkToFinish();
                    return true;
                } else {
                    boolean keepOn = false;
                    if (mListener != null) {
                        keepOn = mListener.onOverrideUrlLoading(MfwWebView.this, url);
                    }
                    if (keepOn) {
                        checkToFinish();
                    }
                    return keepOn;
                }
            }
        }

        private void checkToFinish() {
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (mListener != null) {
                mListener.onLoadResource(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new page may set its own title again through the bridge.
            jssdkTitle = false;
            // Lets media start playing without a user gesture.
            getSettings().setMediaPlaybackRequiresUserGesture(false);
            createAt = SystemClock.elapsedRealtime();
            long now = SystemClock.elapsedRealtime();
            // Example: goBack at elapsedRealtime 5,000 and this call at 5,200 give 200 < 300, so
            // the load is flagged as a back click.
            isUserClickBack = (now - clickBackRealtime < 300);
            if (needEvent) {
                long current = System.currentTimeMillis();
                long timeInterval = current - mLastTime; //页面停留时间

                // Only when a previous page was being timed: its event is sent, its trigger
                // becomes the predecessor, the refer chain gets an entry for the new URL, and
                // pageName is cleared so the fallback name applies until the meta tag arrives.
                if (mLastTime > 0) {
                    sendWebPageEvent(timeInterval, mLastTime, PageDirection.PARENT, PageDirection.CHILD);
                    preTriggerModel = trigger;
                    ReferTool.getInstance().appendRefer(url, getPageName(), trigger);
                    if (LoginCommon.DEBUG) {
                        Logger.debug("MfwWebView", "onPageStarted = send WebView Page");
                    }
                    pageName = null;
                }

                // The new trigger starts with the fallback or default page name; pickPageName
                // renames it later.
                trigger = new ClickTriggerModel(getPageName(), url, getPageName(), null, null, ClickTriggerModel.getOnlyUUID(), preTriggerModel);
                mLastTime = current;
            }
            // The "http" prefix already covers https, so schemes such as about: or data: leave
            // curUrl unchanged.
            if (url.startsWith("http") || url.startsWith("https")) {
                curUrl = url;
            }
            if (LoginCommon.DEBUG) {
                Logger.debug("MfwWebView", "onPageStarted -->>" + url);
            }
            if (mListener != null) {
                mListener.onLoadStart(MfwWebView.this);
                if (!TextUtils.isEmpty(curUrl)) {
                    // True means curUrl matches neither host pattern.
                    mListener.isLoadOtherSiteUrl(!pattern.matcher(curUrl).find() && !patternDev.matcher(curUrl).find());
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mListener != null) {
                mListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (mListener != null) {
                mListener.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public void onPageFinished(final WebView view, String url) {

            if (LoginCommon.DEBUG) {
                Logger.debug("MfwWebView", "onPageFinished -->>" + url);
            }
            if (mListener != null) {
                mListener.onLoadFinish(MfwWebView.this, url);
                mListener.isBackClick(isUserClickBack);
            }
            // Measured on the monotonic clock from the createAt stamp taken in onPageStarted.
            createTime = (SystemClock.elapsedRealtime() - createAt);
            // The meta listeners are registered first, and metaReader.startRead runs last in this
            // method.
            pickPageName();
            readOwnerMddId();
            checkShareable();

            setVisibility(View.VISIBLE);
            setH5Title(view, view.getTitle());
            if (url.startsWith("http") || url.startsWith("https")) {
                currentFinishUrl = url;
            }
            checkJSLogData();
            metaReader.startRead();
        }

        // Debug builds proceed without asking. Otherwise the load is cancelled when there is no
        // context or the Activity is finishing. In the remaining case a dialog shows a message
        // chosen by the primary error (unknown codes get the generic message) and lets the user
        // proceed or cancel.
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            if (LoginCommon.DEBUG) {
                Logger.debug("MfwWebView", "onReceivedSslError -->>" + error.getPrimaryError());
            }
            if (mContext == null || ((Activity) mContext).isFinishing() || LoginCommon.isDebug()) {
                if (LoginCommon.isDebug()) {
                    handler.proceed();
                } else {
                    // 无法询问用户时不信任出错的证书
                    handler.cancel();
                }
                return;
            }
            String message;
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = mContext.getResources().getString(R.string.ssl_cert_error_untrusted);
                    break;
                case SslError.SSL_EXPIRED:
                    message = mContext.getResources().getString(R.string.ssl_cert_error_expired);
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = mContext.getResources().getString(R.string.ssl_cert_error_idmismatch);
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = mContext.getResources().getString(R.string.ssl_cert_error_not_yet_valid);
                    break;
                case SslError.SSL_DATE_INVALID:
                    message = mContext.getResources().getString(R.string.ssl_cert_error_date_invalid);
                    break;
                case SslError.SSL_INVALID:
                    message = mContext.getResources().getString(R.string.ssl_cert_error_invalid);
                    break;
                default:
                    message = mContext.getResources().getString(R.string.ssl_cert_error_cert_invalid);
                    break;
            }
            MfwAlertDialog.Builder ab = new MfwAlertDialog.Builder(mContext);
            ab.setMessage(message);
            ab.setPositiveButton("继续", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            ab.create().show();
        }
    };


    /**
     * Empty values keep any owner id already in extraPageParamsMap, such as one from
     * setOwnerMddid.
     */
    private void readOwnerMddId() {
        metaReader.registerMultiMetaListener(new String[]{"mfw:relative_mdd_id"}, new MetaReader.MultiMetaListener() {
            @Override
            public void onBack(HashMap<String, String> kvs) {
                String ownerMddId = kvs.get("mfw:relative_mdd_id");
                if (!TextUtils.isEmpty(ownerMddId)) {
                    setOwnerMddid(ownerMddId);
                }
            }
        });
    }

    /**
     * Direction in which the current in-page route was entered: PARENT after jsPageEnterHook,
     * CHILD after jsPageBackHook. jsPageEndHook sends it as the in-direction.
     */
    private PageDirection inStatus = PageDirection.PARENT;

    /**
     * Saved trigger pair of an in-page route that was left for a child route; jsPageBackHook
     * restores it.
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
     * Created lazily by the first jsPageEnterHook. jsPageEndHook does nothing while it is null,
     * and its head is the route left most recently.
     */
    private ArrayDeque<TriggerPackage> mTriggerStack;

    /**
     * Called by the page when an in-page route is entered. Timing restarts at once, while the
     * trigger work waits for the mfw:pageuri meta value; a null trigger ends the hook right after
     * the timer restart. With saved routes on the stack, the entry gets a new trigger chained to a
     * backup of the old one and a new refer entry; with an empty stack, the existing refer entry
     * is updated instead.
     */
    public void jsPageEnterHook(final String triggerPoint) {
        if (LoginCommon.DEBUG) {
            Logger.debug("dev-MfwWebView", "jsPageEnterHook = " + triggerPoint);
        }
        metaReader.forceRead();
        if (mTriggerStack == null) {
            mTriggerStack = new ArrayDeque<>();
        }
        mLastTime = System.currentTimeMillis();
        if (trigger == null) {
            if (LoginCommon.DEBUG) {
                Logger.debug("dev-MfwWebView", "jsPageEnterHook = trigger is null");
            }
            return;
        }
        final ClickTriggerModel triggerBackUp = trigger.clone();
        // Working on a clone means setTriggerPoint below does not change a trigger object that a
        // stacked package still references.
        trigger = trigger.clone();
        pickPageName();
        pickPageUri(new Runnable() {
            @Override
            public void run() {
                inStatus = PageDirection.PARENT;
                if (TextUtils.isEmpty(triggerPoint)) {
                    if (LoginCommon.DEBUG) {
                        Logger.debug("dev-MfwWebView", "jsPageEnterHook = trigger point is empty");
                    }

                } else {
                    trigger.setTriggerPoint(triggerPoint);
                }
                if (mTriggerStack.size() > 0) {
                    preTriggerModel = triggerBackUp;
                    trigger = new ClickTriggerModel(pageName, mMetaPageUri, triggerPoint, null, null, ClickTriggerModel.getOnlyUUID(), preTriggerModel);
                    ReferTool.getInstance().appendRefer(mMetaPageUri, pageName, trigger);
                } else {
                    ReferTool.getInstance().updateRefer(mMetaPageUri, pageName, trigger);
                }
            }
        });
    }

    /**
     * Sends the leaving route's event with its entry direction, and with PARENT when the route
     * finished or CHILD when a child route follows. Only the child case pushes the current pair
     * for jsPageBackHook. Nothing is sent before an enter hook has created the stack.
     */
    public void jsPageEndHook(boolean isFinish) {
        if (LoginCommon.DEBUG) {
            Logger.debug("dev-MfwWebView", "jsPageEndHook = " + isFinish);
        }
        if (mTriggerStack == null) {
            return;
        }
        if (needEvent) {
            if (mLastTime > 0) {
                long current = System.currentTimeMillis();
                long timeInterval = current - mLastTime; //页面停留时间

                PageDirection outStatus = isFinish ? PageDirection.PARENT : PageDirection.CHILD;
                sendWebPageEvent(mMetaPageUri, timeInterval, mLastTime, inStatus, outStatus);

                if (!isFinish) {
                    TriggerPackage triggerPackage = new TriggerPackage(preTriggerModel, trigger);
                    mTriggerStack.addFirst(triggerPackage);
                }
            }
        }
    }

    /**
     * Returns to a parent route: timing restarts with entry direction CHILD, the most recently
     * pushed pair is restored along with its URI and page name, and the refer chain gets it again.
     * An empty stack only logs.
     */
    public void jsPageBackHook() {
        if (LoginCommon.DEBUG) {
            Logger.debug("MfwWebView", "jsPageBackHook = ");
        }
        metaReader.forceRead();
        mLastTime = System.currentTimeMillis();
        inStatus = PageDirection.CHILD;
        try {
            TriggerPackage triggerPackage = mTriggerStack.removeFirst();
            preTriggerModel = triggerPackage.getPreTrigger();
            trigger = triggerPackage.getTrigger();
            mMetaPageUri = trigger.getPageUri();
            pageName = trigger.getPageName();
            ReferTool.getInstance().appendRefer(mMetaPageUri, pageName, trigger);
        } catch (NoSuchElementException e) {
            if (LoginCommon.DEBUG) {
                Logger.debug("dev-MfwWebView", "jsPageBackHook NoSuchElementException = " + e.getMessage());
            }
        }
    }


    public void setShareListener(ShareListener listener) {
        this.mShareListener = listener;
    }

    /**
     * Returning false for a missing or unknown hit lets default long-press handling run, and text
     * fields return true with no action. Images with a URL get a one-item menu whose choice
     * downloads the image and saves it under the file name taken from the URL; download failures
     * are ignored. All other hit types are consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        final HitTestResult result = ((WebView) v).getHitTestResult();
        if (result == null) {
            return false;
        }
        int type = result.getType();
        if (type == HitTestResult.UNKNOWN_TYPE) {
            return false;
        }
        if (type == WebView.HitTestResult.EDIT_TEXT_TYPE) {
            return true;
        }
        if (LoginCommon.DEBUG) {
            Logger.debug("MfwWebView", "onLongClick type = " + type + "; extra = " + result.getExtra());
        }

        switch (type) {
            case HitTestResult.IMAGE_TYPE:
            case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                // 弹出保存图片
                final String saveUrl = result.getExtra();
                if (!TextUtils.isEmpty(saveUrl)) {
                    MfwChoosePopupWin popupWin = new MfwChoosePopupWin(mContext);
                    popupWin.init(new String[]{"保存图片"});
                    popupWin.setOnItemChooseListener(new MfwChoosePopupWin.OnItemChooseListener() {
                        @Override
                        public void onItemChoose(int which, String item) {
                            new ImageDownloader(saveUrl, new ImageDownloader.ImageDownloadCallback() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    if (LoginCommon.DEBUG) {
                                        Logger.debug("MfwWebView", "height= " + bitmap.getHeight() + "  width= " + bitmap.getWidth());
                                    }
                                    ImageUtils.saveBitmapToDisc(mContext, bitmap, UrlUtils.fileName(saveUrl), true);
                                }

                                @Override
                                public void onFailed() {

                                }
                            }).start();
                        }
                    });
                    popupWin.show(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Prefers curUrl, so the result can differ from the WebView's own URL, for example during a
     * load or after setBaseInfo.
     */
    @Override
    public String getUrl() {
        if (TextUtils.isEmpty(curUrl)) {
            return super.getUrl();
        }
        return curUrl;
    }

    /**
     * Dials through PhoneUtils using the Activity context; an empty number is replaced by a fixed
     * fallback number. Protected, so subclasses can override it.
     */
    protected void callProvider(String number) {
        if (LoginCommon.DEBUG) {
            Logger.debug("MfwWebView", "callProvider  = " + number);
        }
        PhoneUtils.dial((Activity) mContext, TextUtils.isEmpty(number) ? "4001234567" : number);
    }


    /**
     * Position of the last ACTION_DOWN in view pixels, truncated to int; used to tell a tap from a
     * drag.
     */
    private int mDownX;
    private int mDownY;

    public void setTouchDownListener(OnTouchListener listener) {
        this.mTouchDownListener = listener;
    }

    private OnTouchListener mTouchDownListener;

    /**
     * The touch listener gets every down event, but an up event only when the finger moved less
     * than 10 px on both axes. Example: down at (100,200) and up at (105,208) is forwarded, while
     * up at (115,200) is not. Events always continue to the WebView as well.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mTouchDownListener != null) {
                mTouchDownListener.onTouch(this, event);
            }

            mDownX = (int) event.getX();
            mDownY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (Math.abs(event.getX() - mDownX) < 10 && Math.abs(event.getY() - mDownY) < 10 && mTouchDownListener != null) {
                mTouchDownListener.onTouch(this, event);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Clients are detached and listeners cleared first, so no callback reaches them during
     * teardown. WebView.destroy is meant to run after the view has left the hierarchy, so removal
     * from the parent and release of the bridge come before it.
     */
    @Override
    public void destroy() {
        setWebChromeClient(null);
        setWebViewClient(null);
        mListener = null;
        mTouchDownListener = null;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (mfwjsBridge != null) {
            mfwjsBridge.release();
        }
        super.destroy();
    }

    /**
     * Title set through the JS bridge: a non-empty value sets jssdkTitle, so it beats later
     * WebView titles for this page; empty values are ignored.
     */
    @Override
    public void setTitle(String title) {
        if (LoginCommon.DEBUG) {
            Logger.debug("MfwWebView", "setTitle  = " + title);
        }
        if (!TextUtils.isEmpty(title)) {
            this.curTitle = title;
            this.jssdkTitle = true;
            if (titleListener != null) {
                titleListener.onReceivedTitle(this, curTitle);
            }
        }
    }

    /**
     * Accepts what Color.parseColor accepts, such as "#RRGGBB" or named colors; an unparsable
     * value leaves the background unchanged.
     */
    @Override
    public void setBackgroundColor(String colorStr) {
        try {
            int color = Color.parseColor(colorStr);
            setBackgroundColor(color);
        } catch (Exception e) {
        }
    }

    /**
     * Forwarded only when a top-bar listener is attached; type is passed through unchanged.
     */
    @Override
    public void setNavigationBarDisplay(boolean display, int type) {
        if (mTopbarListener != null) {
            if (LoginCommon.DEBUG) {
                Logger.debug("MfwWebView", "setNavigationBarDisplay jssdk = " + display);
            }
            mTopbarListener.setNavigationBarDisplay(display, type);
        }
    }

    @Override
    public void setNavigationBarStyle(JSWebViewNavBarStyleModel style) {
        if (mTopbarListener != null) {
            mTopbarListener.setNavigationBarStyle(style);
        }
    }

    /**
     * Opens the URL through UrlJump with the current trigger, the same route
     * shouldOverrideUrlLoading uses for jump links.
     */
    @Override
    public void openNewPage(String urlString) {
        UrlJump.parseUrl(mContext, urlString, trigger);
    }

    /**
     * Finishes the hosting Activity directly, without the leave hook that requestClose runs.
     */
    @Override
    public void close() {
        ((Activity) mContext).finish();
    }

    @Override
    public void setShouldLeavePageHooker(JSWebViewLeaveHookerModel model) {
        this.shouldLeaveHooker = model;
    }


    protected void updateH5ShareInfo(ShareModelItem shareModelItem) {
        //重写方法此
    }

    /**
     * Both JS share entries reuse the last share listener and pass a null item, so doH5Share
     * builds a fresh model.
     */
    @Override
    public void showSharePanel() {
        loadShareJs(null, mShareListener);
    }

    @Override
    public void share2Channel(String channel) {
        loadShareJs(null, channel, mShareListener);
    }

    public void loadShareJs(final ShareModelItem shareModelItem, final ShareListener listener) {
        loadShareJs(shareModelItem, null, listener);
    }

    /**
     * Stores the item and listener, forces a fresh meta read and asks for all og: and per-channel
     * share keys in one request; doH5Share runs when the values arrive. A null toChannel opens the
     * share panel, and a channel name shares to that channel only.
     */
    public void loadShareJs(final ShareModelItem item, final String toChannel, ShareListener listener) {
        if (LoginCommon.DEBUG) {
            Logger.debug("MfwWebView", "loadShareJs toChannel = " + toChannel);
        }
        this.mShareListener = listener;
        this.shareModelItem = item;
        metaReader.forceRead();
        String[] keys = {"og:title", "og:image", "og:description", "og:url", "og:discount", "og:price", "og:scope",
                "mfwshare:share_channels",
                "mfwshare:wechatsession:share_type", "mfwshare:wechatsession:mini_program_id",
                "mfwshare:wechatsession:mini_program_url", "mfwshare:wechatsession:title",
                "mfwshare:wechatsession:image",
                "mfwshare:wechatsession:description",
                "mfwshare:wechatsession:url",
                "mfwshare:wechattimeline:share_type",
                "mfwshare:wechattimeline:title",
                "mfwshare:wechattimeline:image",
                "mfwshare:wechattimeline:description",
                "mfwshare:wechattimeline:url",
                "mfwshare:qzone:share_type",
                "mfwshare:qzone:title",
                "mfwshare:qzone:image",
                "mfwshare:qzone:description",
                "mfwshare:qzone:url",
                "mfwshare:qqfriend:share_type",
                "mfwshare:qqfriend:title",
                "mfwshare:qqfriend:image",
                "mfwshare:qqfriend:description",
                "mfwshare:qqfriend:url",
                "mfwshare:wechatfav:share_type",
                "mfwshare:wechatfav:title",
                "mfwshare:wechatfav:image",
                "mfwshare:wechatfav:description",
                "mfwshare:wechatfav:url",
                "mfwshare:sinaweibo:title",
                "mfwshare:sinaweibo:image",
                "mfwshare:sinaweibo:description",
                "mfwshare:sinaweibo:url",
                "mfwshare:im:url", "mfwshare:im:image", "mfwshare:im:title", "mfwshare:im:description"
        };
        metaReader.registerMultiMetaListener(keys, new MetaReader.MultiMetaListener() {
            @Override
            public void onBack(final HashMap<String, String> kvs) {
                doH5Share(kvs, toChannel);
            }
        });
    }

    /**
     * Fills shareModelItem from og: values, each one only when non-empty so earlier values survive
     * missing tags. 1 ms later, on the UI thread, it either shares to one channel or shows the
     * share popup, with the customize callback applying the per-channel values at share time.
     * Exceptions while filling the model are swallowed; the delayed part runs outside that try.
     */
    public final void doH5Share(final HashMap<String, String> kvs, final String toChannel) {
        if (shareModelItem == null) {
            shareModelItem = new ShareModelItem();
        }
        try {
            final String ogTitle = kvs.get("og:title");
            final String ogDescription = kvs.get("og:description");
            final String ogUrl = kvs.get("og:url");
            final String ogImage = kvs.get("og:image");
            final String ogDiscountForm = kvs.get("og:discount");
            final String ogPriceForm = kvs.get("og:price");
            final String ogScopeForm = kvs.get("og:scope");
            final String ogShareChannels = kvs.get("mfwshare:share_channels");

            if (!TextUtils.isEmpty(ogTitle)) {
                shareModelItem.setTitle(ogTitle);
            }

            if (!TextUtils.isEmpty(ogDiscountForm)) {
                shareModelItem.setDiscount(ogDiscountForm);
            }
            if (!TextUtils.isEmpty(ogPriceForm)) {
                shareModelItem.setPrice(ogPriceForm);
            }
            if (!TextUtils.isEmpty(ogScopeForm)) {
                shareModelItem.setScope(ogScopeForm);
            }

            // Example: description "Nice hotel" with url "u" gives the text "Nice hotel u";
            // without a url, only the description is used.
            if (!TextUtils.isEmpty(ogDescription)) {
                if (TextUtils.isEmpty(ogUrl)) {
                    shareModelItem.setText(ogDescription);
                } else {
                    shareModelItem.setText(ogDescription + " " + ogUrl);
                }
            }
            if (!TextUtils.isEmpty(ogImage)) {
                shareModelItem.setRemoteImage(ogImage);
            }
            if (!TextUtils.isEmpty(ogUrl)) {
                shareModelItem.setWxUrl(ogUrl);
            }
            // A model without a content type gets IM type 19 here; the popup branch may later
            // reset it to 0 when the channel list excludes IM.
            if (shareModelItem.getContentType() == 0) {
                shareModelItem.setContentTypeForIM(19);
            }
            // Subclasses see the model after the og: values are applied and before anything is
            // shown.
            updateH5ShareInfo(shareModelItem);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    MFWShareContentCustomizeCallback customizeCallback = new MFWShareContentCustomizeCallback() {


                        // Changes the model itself with the mfwshare:im values; the IM description
                        // is joined with og:url, and the IM url replaces wxUrl.
                        @Override
                        public void ImShare() {
                            // (Wechat,Qqfriend, Qzone, Sinaweibo Im )
                            // 自己的 im
                            String imShareTitle = kvs.get("mfwshare:im:title");
                            String imShareUrl = kvs.get("mfwshare:im:url");
                            String imShareImage = kvs.get("mfwshare:im:image");
                            String imShareDescription = kvs.get("mfwshare:im:description");
                            if (!TextUtils.isEmpty(imShareTitle)) {
                                shareModelItem.setTitle(imShareTitle);
                            }
                            if (!TextUtils.isEmpty(imShareDescription)) {
                                if (TextUtils.isEmpty(ogUrl)) {
                                    shareModelItem.setText(imShareDescription);
                                } else {
                                    shareModelItem.setText(imShareDescription + " " + ogUrl);
                                }
                            }
                            if (!TextUtils.isEmpty(imShareImage)) {
                                shareModelItem.setRemoteImage(imShareImage);
                            }
                            if (!TextUtils.isEmpty(imShareUrl)) {
                                shareModelItem.setWxUrl(imShareUrl);
                            }
                        }

                        // Each non-empty qqfriend value overrides the matching param; missing ones
                        // keep their current values.
                        @Override
                        public void QQShare(SharePlatform platform, SharePlatform.ShareParams params) {
                            // Qq friend（Qq friend）
                            String qqfriendTitle = kvs.get("mfwshare:qqfriend:title");
                            String qqfriendUrl = kvs.get("mfwshare:qqfriend:url");
                            String qqfriendImage = kvs.get("mfwshare:qqfriend:image");
                            String qqfriendDescription = kvs.get("mfwshare:qqfriend:description");

                            if (!TextUtils.isEmpty(qqfriendTitle)) {
                                params.setTitle(qqfriendTitle);
                            }
                            if (!TextUtils.isEmpty(qqfriendUrl)) {
                                params.setWebpageUrl(qqfriendUrl);
                            }
                            if (!TextUtils.isEmpty(qqfriendImage)) {
                                params.setImageUrl(qqfriendImage);
                            }
                            if (!TextUtils.isEmpty(qqfriendDescription)) {
                                params.setText(qqfriendDescription);
                            }
                        }

                        // Same as the qqfriend case, using the qzone keys.
                        @Override
                        public void QZoneShare(SharePlatform platform, SharePlatform.ShareParams params) {
                            // Qq zone（Qq space）
                            String qzoneTitle = kvs.get("mfwshare:qzone:title");
                            String qzoneUrl = kvs.get("mfwshare:qzone:url");
                            String qzoneImage = kvs.get("mfwshare:qzone:image");
                            String qzoneDescription = kvs.get("mfwshare:qzone:description");

                            if (!TextUtils.isEmpty(qzoneTitle)) {
                                params.setTitle(qzoneTitle);
                            }
                            if (!TextUtils.isEmpty(qzoneUrl)) {
                                params.setWebpageUrl(qzoneUrl);
                            }
                            if (!TextUtils.isEmpty(qzoneImage)) {
                                params.setImageUrl(qzoneImage);
                            }
                            if (!TextUtils.isEmpty(qzoneDescription)) {
                                params.setText(qzoneDescription);
                            }
                        }

                        // Each weibo value falls back to its og: value, and the URL falls back
                        // further to the model's wxUrl. The text is title, description and URL
                        // joined by single spaces, with a fixed attribution suffix when anything
                        // was added. Example: title "T", no description and url "u" give "T u"
                        // plus the suffix; all empty gives an empty text.
                        @Override
                        public void SinaWeiboShare(SharePlatform platform, MfwWeiboShareParems parems) {
                            // sina weibo(Sina weibo)
                            String sinaTitle = kvs.get("mfwshare:sinaweibo:title");
                            String sinaImage = kvs.get("mfwshare:sinaweibo:image");
                            String sinaUrl = kvs.get("mfwshare:sinaweibo:url");
                            String sinaDescription = kvs.get("mfwshare:sinaweibo:description");

                            if (TextUtils.isEmpty(sinaTitle)) {
                                sinaTitle = ogTitle;
                            }
                            if (TextUtils.isEmpty(sinaUrl)) {
                                sinaUrl = ogUrl;
                            }
                            if (TextUtils.isEmpty(sinaUrl)) {
                                sinaUrl = shareModelItem.getWxUrl();
                            }
                            if (TextUtils.isEmpty(sinaImage)) {
                                sinaImage = ogImage;
                            }
                            if (TextUtils.isEmpty(sinaDescription)) {
                                sinaDescription = ogDescription;
                            }
                            if (!TextUtils.isEmpty(sinaImage)) {
                                parems.setImageUrl(sinaImage);
                            }

                            StringBuilder text = new StringBuilder();
                            if (!TextUtils.isEmpty(sinaTitle)) {
                                text.append(sinaTitle);
                            }
                            if (!TextUtils.isEmpty(sinaDescription)) {
                                text.append(" ");
                                text.append(sinaDescription);
                            }
                            if (!TextUtils.isEmpty(sinaUrl)) {
                                text.append(" ");
                                text.append(sinaUrl);
                            }
                            if (text.length() > 0) {
                                text.append(" （分享自示例应用@示例应用官方）");
                            }
                            parems.setText(text.toString());
                        }

                        // Mini-program id and path are set when present. share_type "share_image"
                        // maps to 2, "share_mini_program" to 10 and any other non-empty value to
                        // -1; an empty type leaves the params' type unchanged.
                        @Override
                        public void WechatShare(SharePlatform platform, SharePlatform.ShareParams params) {
                            // wechat friend（Wechat Session）
                            String wechatsessionTitle = kvs.get("mfwshare:wechatsession:title");
                            String wechatsessionImage = kvs.get("mfwshare:wechatsession:image");
                            String wechatsessionUrl = kvs.get("mfwshare:wechatsession:url");
                            String wechatsessionDescription = kvs.get("mfwshare:wechatsession:description");
                            String wechatsessionMiniProgramId = kvs.get("mfwshare:wechatsession:mini_program_id");
                            String wechatsessionMiniProgramUrl = kvs.get("mfwshare:wechatsession:mini_program_url");
                            String shareType = kvs.get("mfwshare:wechatsession:share_type");
                            if (!TextUtils.isEmpty(wechatsessionMiniProgramId)) {
                                params.setMiniProgramId(wechatsessionMiniProgramId);
                            }
                            if (!TextUtils.isEmpty(wechatsessionMiniProgramUrl)) {
                                params.setMiniProgramPath(wechatsessionMiniProgramUrl);
                            }
                            if (!TextUtils.isEmpty(shareType)) {
                                switch (shareType) {
                                    case "share_image":
                                        params.setShareType(2);
                                        break;
                                    case "share_mini_program":
                                        params.setShareType(10);
                                        break;
                                    default:
                                        params.setShareType(-1);
                                        break;
                                }
                            }


                            if (!TextUtils.isEmpty(wechatsessionTitle)) {
                                params.setTitle(wechatsessionTitle);
                            }
                            if (!TextUtils.isEmpty(wechatsessionUrl)) {
                                params.setWebpageUrl(wechatsessionUrl);
                            }

                            if (!TextUtils.isEmpty(wechatsessionImage)) {
                                params.setImageUrl(wechatsessionImage);
                            }
                            if (!TextUtils.isEmpty(wechatsessionDescription)) {
                                params.setText(wechatsessionDescription);
                            }
                        }

                        // Only "share_image" has its own type code (2), and other non-empty types
                        // give -1; title, url, image and text come from the wechattimeline keys
                        // when they are non-empty.
                        @Override
                        public void WechatMomentsShare(SharePlatform platform, SharePlatform.ShareParams params) {
                            // wechat timeline(Wechat times)
                            String wechattimelineTitle = kvs.get("mfwshare:wechattimeline:title");
                            String wechattimelineUrl = kvs.get("mfwshare:wechattimeline:url");
                            String wechattimelineImage = kvs.get("mfwshare:wechattimeline:image");
                            String wechattimelineDescription = kvs.get("mfwshare:wechattimeline:description");
                            String shareType = kvs.get("mfwshare:wechatsession:share_type");
                            if (!TextUtils.isEmpty(shareType)) {
                                switch (shareType) {
                                    case "share_image":
                                        params.setShareType(2);
                                        break;
                                    default:
                                        params.setShareType(-1);
                                        break;
                                }
                            }



                            if (!TextUtils.isEmpty(wechattimelineTitle)) {
                                params.setTitle(wechattimelineTitle);
                            }
                            if (!TextUtils.isEmpty(wechattimelineUrl)) {
                                params.setWebpageUrl(wechattimelineUrl);
                            }

                            if (!TextUtils.isEmpty(wechattimelineImage)) {
                                params.setImageUrl(wechattimelineImage);
                            }
                            if (!TextUtils.isEmpty(wechattimelineDescription)) {
                                params.setText(wechattimelineDescription);
                            }
                        }

                        // Same type handling as the timeline case; the content values come from
                        // the wechatfav keys.
                        @Override
                        public void WechatFavoriteShare(SharePlatform platform, SharePlatform.ShareParams params) {
                            // wechat  favorite（Wechat Favorite）
                            String wechatsessionTitle = kvs.get("mfwshare:wechatfav:title");
                            String wechatsessionImage = kvs.get("mfwshare:wechatfav:image");
                            String wechatsessionUrl = kvs.get("mfwshare:wechatfav:url");
                            String wechatsessionDescription = kvs.get("mfwshare:wechatfav:description");
                            String shareType = kvs.get("mfwshare:wechatsession:share_type");
                            if (!TextUtils.isEmpty(shareType)) {
                                switch (shareType) {
                                    case "share_image":
                                        params.setShareType(2);
                                        break;
                                    default:
                                        params.setShareType(-1);
                                        break;
                                }
                            }

                            if (!TextUtils.isEmpty(wechatsessionTitle)) {
                                params.setTitle(wechatsessionTitle);
                            }
                            if (!TextUtils.isEmpty(wechatsessionUrl)) {
                                params.setWebpageUrl(wechatsessionUrl);
                            }

                            if (!TextUtils.isEmpty(wechatsessionImage)) {
                                params.setImageUrl(wechatsessionImage);
                            }
                            if (!TextUtils.isEmpty(wechatsessionDescription)) {
                                params.setText(wechatsessionDescription);
                            }
                        }

                    };
                    // A channel name that resolves to -1 is dropped without sharing.
                    if (!TextUtils.isEmpty(toChannel)) {
                        int platformId = ShareUtils.getPlatformId(toChannel);
                        if (platformId != -1) {
                            ShareEvent.share((BaseEventActivity) mContext, shareModelItem, ShareUtils.getShareSDKPlatformName(platformId), true, null, customizeCallback);
                        }
                    } else {
                        // The popup needs a window token, so nothing is shown before the decor
                        // view is attached.
                        if (((Activity) mContext).getWindow() != null && ((Activity) mContext).getWindow().peekDecorView().getWindowToken() != null) {
                            SharePopupWindow menuWindow = new SharePopupWindow((Activity) mContext, trigger);
                            if (!TextUtils.isEmpty(ogShareChannels)) {
                                // When share_channels lists no IM platform, IM content is turned
                                // off; the parsed ids then limit the popup's platforms, and an
                                // empty or null result keeps the default set.
                                if (!ShareUtils.findPlatformIM(ogShareChannels)) {
                                    shareModelItem.setContentTypeForIM(0);
                                }
                                int[] shareChannels = ShareUtils.getPlatformIds(ogShareChannels);
                                if (shareChannels != null && shareChannels.length > 0) {
                                    menuWindow.setShareplatforms(shareChannels);
                                }

                            }
                            menuWindow.showMenuWindow(shareModelItem, new ShareEventListener() {

                                @Override
                                public void onShareEnd(int state, String platformName, int position) {
                                    if (mShareListener != null) {
                                        mShareListener.onShareEnd(state, platformName, position);
                                    }
                                    // Reports back to the page, with the position as the type and
                                    // the state as the code.
                                    h5shareResultCallback(position, state);
                                }
                            }, customizeCallback);
                        }
                    }
                }
            }, 1);
        } catch (Exception e) {

        }
    }


    /**
     * Posted so the script runs on the UI thread; the page's mfw_appshareh5resultcallback gets
     * (type, code), and the try/catch tolerates pages without it.
     */
    public void h5shareResultCallback(final int type, final int code) {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:try{mfw_appshareh5resultcallback(" + type + ", " + code + ");}catch(e){}");
            }
        });
    }

    /**
     * Shown only while the Activity has window focus; otherwise the request is dropped. With one
     * button, it reports index 0; with two, the first dismisses and reports 0 and the second
     * reports 1; any other button count shows no buttons. Results go back through a script
     * JSFactory builds from the page's callback id.
     */
    @Override
    public void showTip(final JSTipsShowTipModel data) {
        Activity activity = (Activity) mContext;
        if (!activity.hasWindowFocus()) {
            return;
        }
        final CommonDialog dialog = new CommonDialog(mContext);
        if (!TextUtils.isEmpty(data.getTitle())) {
            dialog.setTitle(data.getTitle());
        }
        if (!TextUtils.isEmpty(data.getText())) {
            dialog.setSubtitle(data.getText());
        }
        if (!TextUtils.isEmpty(data.getIcon())) {
            dialog.setIcon(data.getIcon());
        }
        if (data.getButtons() != null) {
            if (data.getButtons().size() == 1) {
                dialog.setOKBtn(data.getButtons().get(0), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUrl(JSFactory.createShowTipCallbackJS(data.getCallBackId(), data.getOnClick(), 0));
                    }
                });
            } else if (data.getButtons().size() == 2) {
                dialog.setCancelBtn(data.getButtons().get(0), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        loadUrl(JSFactory.createShowTipCallbackJS(data.getCallBackId(), data.getOnClick(), 0));
                    }
                });
                dialog.setOKBtn(data.getButtons().get(1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUrl(JSFactory.createShowTipCallbackJS(data.getCallBackId(), data.getOnClick(), 1));
                    }
                });
            }
        }
        dialog.showAtLocation(activity.getWindow().peekDecorView(), 0, 0, 0);
    }


    /**
     * The booleans this class passes to setNavigationBarDisplay and showShareBtn are true when the
     * bar or button should be shown.
     */
    public interface TopBarConfigListener {

        void setNavigationBarStyle(JSWebViewNavBarStyleModel style);

        void showMoreMenu();

        void setNavigationBarAutoHide(boolean autoHide);

        void setNavigationBarDisplay(boolean hidden, int type);

        void setNavigationBarHideShadowLine(boolean hidden);

        void showShareBtn(boolean hidden);

    }

    /**
     * The share button is hidden only for value "1"; any other value, including an empty one,
     * shows it.
     */
    private void checkShareable() {
        metaReader.registerSingleMetaListener("tg:disable_share_action", new MetaReader.SingleMetaListener() {
            @Override
            public void onBack(String option) {
                if (mTopbarListener != null) {
                    mTopbarListener.showShareBtn(!TextUtils.equals(option, "1"));
                }
            }
        });
    }


    /**
     * Bridge callback at DOM ready: it runs the page-name and toolbar meta checks and shows the
     * view without waiting for onPageFinished.
     */
    @Override
    public void documentContentLoaded() {
        if (LoginCommon.DEBUG) {
            Logger.debug("MfwWebView", "documentContentLoaded  = ");
        }
        pickPageName();
        checkToolbarAutoHide();
        checkHideToolBarShadowLine();
        checkToolbarHide();
        setVisibility(View.VISIBLE);
        metaReader.startRead();
    }

    /**
     * Reloads when an existing width changes and the new size is taller than wide. Example: going
     * from 1920x1080 to 1080x1920 reloads; the first layout (ow 0) and height-only changes do not.
     */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        if (w > 0 && ow > 0) {
            if (w != ow && w < h) {
                reload();
            }
        }
    }

    public ClickTriggerModel getTrigger() {
        return trigger;
    }


    public interface ShareListener {

        void onShareEnd(int state, String platformName, int position);
    }

    /**
     * A true result from onOverrideUrlLoading makes shouldOverrideUrlLoading stop the WebView from
     * loading the URL.
     */
    public interface WebViewListener {
        boolean onOverrideUrlLoading(WebView webView, String url);

        void onLoadStart(WebView webView);

        void onLoadResource(WebView view, String url);

        void onLoadFinish(WebView view, String url);

        void onProgressChanged(WebView view, int newProgress);

        void onDownloadStart(String url, String userAgent,
                             String contentDisposition, String mimetype,
                             long contentLength);

        void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void isLoadOtherSiteUrl(boolean isSite);

        void isBackClick(boolean isBackClick);
    }

    public interface TitleListener {
        void onReceivedTitle(MfwWebView mfwWebView, String mTitle);
    }


    /**
     * onScrollChanged calls exactly one of these per scroll change: bottom reached, top reached,
     * or neither.
     */
    public interface OnCompatibleScrollChangeListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);

        void onPageEnd(int x, int y, int oldX, int oldY);

        void onPageTop(int x, int y, int oldX, int oldY);
    }


    /**
     * Sends the event with the current page name, the predecessor trigger, the current trigger's
     * page identifier (null without a trigger) and the extra params; mContext must be a
     * BaseEventActivity for the cast. Resetting createTime makes a later event without a newly
     * finished load report 0.
     */
    private void sendWebPageEvent(String url, long timeInterval, long mLastTime, PageDirection inStatus, PageDirection outStatus) {
        String businessPoiId = trigger == null ? null : trigger.getPageIdentifier();
        MfwEventFacade.onWebPageFinished((BaseEventActivity) mContext, getPageName(), timeInterval,
                preTriggerModel, inStatus, outStatus, url,
                businessPoiId, mLastTime, createTime, extraPageParamsMap);
        createTime = 0;
    }

    /**
     * Uses the meta page URI when present, otherwise getUrl.
     */
    private void sendWebPageEvent(long timeInterval, long mLastTime, PageDirection inStatus, PageDirection outStatus) {
        sendWebPageEvent(TextUtils.isEmpty(mMetaPageUri) ? getUrl() : mMetaPageUri, timeInterval, mLastTime, inStatus, outStatus);
    }


    /**
     * Sends the current page's dwell time when the host pauses, taking the out-direction from the
     * Activity when it is an event Activity and using CHILD otherwise. mLastTime is not reset
     * here; onResume restarts it.
     */
    public void onWebActivityPause() {
        if (!needEvent || mLastTime <= 0) {
            return;
        }
        long current = System.currentTimeMillis();
        long timeInterval = current - mLastTime; //页面停留时间

        PageDirection outStatus = mContext instanceof BaseEventActivity ? (((BaseEventActivity) mContext).getPageOut()) : PageDirection.CHILD;

        sendWebPageEvent(timeInterval, mLastTime, PageDirection.PARENT, outStatus);
        if (LoginCommon.DEBUG) {
            Logger.debug("MfwWebView", "onWebActivityPause send webview page");
        }

    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Content height is in CSS pixels, so it is scaled before being compared with height plus
        // scroll. Example: 2,000 of content at scale 1.5 is 3,000 px, and a 1,000 px view scrolled
        // to 2,000 is within 1 px, so onPageEnd fires. The bottom is checked before the top.
        if (Math.abs(getContentHeight() * getScale() - (getHeight() + getScrollY())) < 1) {
            if (mOnCompatibleScrollChangeListener != null) {
                mOnCompatibleScrollChangeListener.onPageEnd(l, t, oldl, oldt);
            }
        } else if (getScrollY() == 0) {
            if (mOnCompatibleScrollChangeListener != null) {
                mOnCompatibleScrollChangeListener.onPageTop(l, t, oldl, oldt);
            }
        } else {
            if (mOnCompatibleScrollChangeListener != null) {
                mOnCompatibleScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }


}
