/*
 * Bridges the JavaScript "webview" module to the hybrid WebView and its host screen. onJSCall
 * matches the method name, turns the JSON parameters into a typed model with HybridWebHelper and
 * calls the matching handler. Each handler posts its work to the view so it runs on the UI thread.
 * Title, background and page-name changes go to the cached MfwHybridWebView, loading and
 * navigation-bar changes go to the listener the host registers, and opening pages or closing uses
 * the context. release clears the view and listener, so runnables that re-check those fields skip
 * work still queued then.
 */
package com.calterio.merchant.web.plugin;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.calterio.hybrid.core.annotation.JSCallMethod;
import com.calterio.hybrid.core.annotation.JSCallModule;
import com.calterio.hybrid.core.model.JSCallbackModel;
import com.calterio.hybrid.core.plugin.JSPluginModule;
import com.calterio.hybrid.core.utils.HybridWebHelper;
import com.calterio.hybrid.core.widget.MfwHybridWebView;
import com.calterio.im.sdk.jump.UrlJump;
import com.calterio.js.model.data.ui.JSBackgroundModel;
import com.calterio.js.model.data.ui.JSHiddenModel;
import com.calterio.js.model.data.ui.JSLoadingModel;
import com.calterio.js.model.data.ui.JSNavBarDisplayModel;
import com.calterio.js.model.data.ui.JSOpenNewPageModel;
import com.calterio.js.model.data.ui.JSPageMetaModel;
import com.calterio.js.model.data.ui.JSTitleModel;
import com.calterio.merchant.web.listener.JSWebViewConfigListener;

@JSCallModule(name  = "webview")
public class JSModuleWebView extends JSPluginModule {
    private static final String SET_TITLE = "setTitle";
    private static final String SET_BACKGROUND_COLOR = "setBackgroundColor";
    private static final String SHOW_LOADING = "showLoading";
    private static final String HIDE_LOADING = "hideLoading";
    private static final String HIDE_LOADING_VIEW = "hideLoadingView";
    private static final String OPEN_NEW_PAGE = "openNewPage";
    private static final String SET_PAGE_META = "setPageMeta";
    private static final String CLOSE = "close";
    private static final String DOC_CONTENT_LOADED = "documentContentLoaded";
    private static final String SET_NAV_BAR_DISPLAY = "setNavigationBarDisplay";

    public static final String NAVIGATION_BAR_SHOW = "show";
    public static final String NAVIGATION_BAR_HIDE = "hide";

    /**
     * Cached in the constructor from getMfwWebView(). It may be null, and every handler does
     * nothing while it is.
     */
    private MfwHybridWebView mfwWebView;

    /**
     * Set by the host through setWebViewConfigListener. While it is null, loading and
     * navigation-bar requests are still posted but have no effect.
     */
    private JSWebViewConfigListener mListener;

    public JSModuleWebView(WebView webView){
        super(webView);
        this.mfwWebView = getMfwWebView();
    }

    public void setWebViewConfigListener(JSWebViewConfigListener listener) {
        mListener = listener;
    }

    @JSCallMethod(method = SET_TITLE)
    public void setTitle(final JSTitleModel data) {
        if (mfwWebView != null && data != null) {
            // View.post queues the runnable on the UI thread, and data is final so the anonymous
            // class can capture it.
            mfwWebView.post(new Runnable() {
                @Override
                public void run() {

                    // Read again at run time because release may have nulled the field between
                    // posting and running.
                    if(mfwWebView!=null){
                        mfwWebView.setTitle(data.getTitle());

                    }
                }
            });
        }
    }

    @JSCallMethod(method = SET_BACKGROUND_COLOR)
    public void setBackgroundColor(final JSBackgroundModel data) {
        if (mfwWebView != null && data != null) {
            mfwWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mfwWebView != null) {
                        mfwWebView.setBackgroundColor(data.getColor());

                    }
                }
            });
        }
    }

    @JSCallMethod(method = SHOW_LOADING)
    public void showLoading(final JSLoadingModel data) {
        if (mfwWebView != null && data != null) {
            mfwWebView.post(new Runnable() {
                @Override
                public void run() {
                    if(mListener != null){
                        // The loading model's contents are not passed on, and the host gets empty
                        // text here.
                        mListener.showLoadingView("");
                    }
                }
            });
        }
    }

    @JSCallMethod(method = HIDE_LOADING)
    public void hideLoading() {
        if (mfwWebView != null) {
            mfwWebView.post(new Runnable() {
                @Override
                public void run() {
                    if(mListener != null){
                        mListener.hideLoadingView();
                    }
                }
            });
        }
    }

    @JSCallMethod(method = HIDE_LOADING_VIEW)
    public void hideLoadingView(final JSHiddenModel data) {
        if (mfwWebView!= null && data != null) {
            mfwWebView.post(new Runnable() {
                @Override
                public void run() {
                    if(mListener != null) {
                        // When isHidden() is false this acts like showLoading, showing the view
                        // with empty text.
                        if(data.isHidden()) {
                            mListener.hideLoadingView();
                        } else {
                            mListener.showLoadingView("");
                        }
                    }
                }
            });
        }
    }

    @JSCallMethod(method = OPEN_NEW_PAGE)
    public void openNewPage(final JSOpenNewPageModel data) {
        if (mfwWebView != null && data != null) {
            mfwWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Navigation goes through UrlJump with mContext and getTrigger(), not through
                    // the web view itself.
                    UrlJump.parseUrl(mContext, data.getUrl(), getTrigger(),false);

                }
            });
        }
    }

    @JSCallMethod(method = CLOSE)
    public void close() {
        if (mfwWebView != null) {
            mfwWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Only an Activity context can be finished; any other context, or null, makes
                    // close a no-op.
                    if (mContext != null && mContext instanceof Activity) {
                        ((Activity)mContext).finish();
                    }
                }
            });
        }
    }

    @JSCallMethod(method = SET_PAGE_META)
    public void setPageMeta(final JSPageMetaModel data) {
        if (mfwWebView != null && data != null) {
            mfwWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mfwWebView != null) {
                        // pageName is read as a public field of the model, while other handlers
                        // use getters.
                        mfwWebView.setPageName(data.pageName);
                    }
                }
            });
        }
    }

    @JSCallMethod(method = DOC_CONTENT_LOADED)
    public void documentContentLoaded() {
        if (mfwWebView != null) {
            mfwWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mfwWebView != null) {
                        mfwWebView.documentContentLoaded();
                    }
                }
            });
        }
    }

    @JSCallMethod(method = SET_NAV_BAR_DISPLAY)
    public void setNavigationBarDisplay(final JSNavBarDisplayModel data) {
        if (mfwWebView != null && data != null) {
            mfwWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        // Only the exact string "show" displays the bar. "hide", any other value
                        // or null hides it, and "Show" also hides because equals is
                        // case-sensitive.
                        boolean isDisplay = NAVIGATION_BAR_SHOW.equals(data.getDisplay());
                        mListener.setNavigationBarDisplay(isDisplay, data.getAnimate());
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
        // Cleared after super.release() so queued runnables that re-check these fields skip their
        // calls and the view and host are no longer referenced.
        mfwWebView = null;
        mListener = null;
    }

    @Override
    public void setContext(Context context){
        // Stores the context that close finishes and openNewPage navigates from.
        this.mContext = context;
    }

    @Override
    public String onJSCall(String method, JsonObject requestParam, JSCallbackModel callbackModel) {

        // Loading calls sit in a separate if-chain from the rest. The names are distinct, so a
        // call runs at most one handler, and each handler ignores a null model.
        if (SHOW_LOADING.equals(method)) {
            showLoading(HybridWebHelper.generateParamData(requestParam, JSLoadingModel.class));
        } else if (HIDE_LOADING.equals(method)) {
            hideLoading();
        } else if (HIDE_LOADING_VIEW.equals(method)) {
            hideLoadingView(HybridWebHelper.generateParamData(requestParam, JSHiddenModel.class));
        }

        if (SET_TITLE.equals(method)) {
            setTitle(HybridWebHelper.generateParamData(requestParam, JSTitleModel.class));
        } else if (SET_BACKGROUND_COLOR.equals(method)) {
            setBackgroundColor(HybridWebHelper.generateParamData(requestParam, JSBackgroundModel.class));
        } else if (OPEN_NEW_PAGE.equals(method)) {
            openNewPage(HybridWebHelper.generateParamData(requestParam, JSOpenNewPageModel.class));
        } else if(SET_PAGE_META.equals(method)) {
            setPageMeta(HybridWebHelper.generateParamData(requestParam, JSPageMetaModel.class));
        } else if(CLOSE.equals(method)){
            close();
        } else if (DOC_CONTENT_LOADED.equals(method)) {
            documentContentLoaded();
        } else if (SET_NAV_BAR_DISPLAY.equals(method)) {
            setNavigationBarDisplay(HybridWebHelper.generateParamData(requestParam,JSNavBarDisplayModel.class));
        }
        // Every handler works by posting, so this returns null for every method, known or not.
        return null;
    }

}
