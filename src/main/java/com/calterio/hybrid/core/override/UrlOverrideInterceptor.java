package com.calterio.hybrid.core.override;

import android.net.Uri;

import com.calterio.hybrid.core.widget.MfwHybridWebView;

/**
 * Returns the model telling the caller whether to take over the url and close the screen.
 */
public interface UrlOverrideInterceptor {
    UrlOverrideModel shouldOverride(MfwHybridWebView mfwHybridWebView, UrlOverrideModel urlOverrideModel, String scheme, Uri mUrl);
}
