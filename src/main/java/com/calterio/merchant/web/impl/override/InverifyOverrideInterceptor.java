/*
 * Marks each URL that does not start with "http" for override and leaves http and https URLs to
 * load normally.
 */
package com.calterio.merchant.web.impl.override;

import android.net.Uri;

import com.calterio.hybrid.core.override.UrlOverrideInterceptor;
import com.calterio.hybrid.core.override.UrlOverrideModel;
import com.calterio.hybrid.core.widget.MfwHybridWebView;

public class InverifyOverrideInterceptor implements UrlOverrideInterceptor {

    private boolean isHtml(String url) {
        return url.startsWith("http") || url.startsWith("https");
    }

    @Override
    public UrlOverrideModel shouldOverride(final MfwHybridWebView view, UrlOverrideModel urlOverrideModel, String url, Uri parsedUri) {
        if (!isHtml(url)) {
            urlOverrideModel.shouldOverride = true;
        }
        return urlOverrideModel;
    }
}
