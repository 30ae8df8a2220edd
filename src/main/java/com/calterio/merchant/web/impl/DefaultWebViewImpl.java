/*
 * Hybrid web view implementation whose defaultImpl attaches the app's URL presenter and two URL
 * interceptors to the wrapped MfwHybridWebView.
 */
package com.calterio.merchant.web.impl;

import android.webkit.WebView;

import com.calterio.hybrid.core.widget.HybridWebViewImpl;
import com.calterio.hybrid.core.widget.MfwHybridWebView;
import com.calterio.merchant.web.impl.listener.DefaultWebViewUrlPresenter;
import com.calterio.merchant.web.impl.override.InverifyOverrideInterceptor;
import com.calterio.merchant.web.impl.override.ShareJumpOverrideInterceptor;

public class DefaultWebViewImpl extends HybridWebViewImpl {

    public DefaultWebViewImpl(WebView webView) {
        super(webView);
    }

    @Override
    public void defaultImpl() {
        MfwHybridWebView mfwHybridWebView = getMfwWebView();
        // Without a wrapped MfwHybridWebView there is nothing to configure, so no presenter or
        // interceptor is installed.
        if (mfwHybridWebView == null) {
            return;
        }
        mfwHybridWebView.setWebViewUrlPresenter(new DefaultWebViewUrlPresenter(mfwHybridWebView));

        // Both interceptors only set flags on the UrlOverrideModel, which
        // DefaultWebViewUrlPresenter later passes on to the redirect helper.
        mfwHybridWebView.addInverifyUrlOverrideInterceptor(new InverifyOverrideInterceptor());
        mfwHybridWebView.addUrlOverrideInterceptor(new ShareJumpOverrideInterceptor());

    }

    @Override
    public void release() {
        super.release();
    }
}
