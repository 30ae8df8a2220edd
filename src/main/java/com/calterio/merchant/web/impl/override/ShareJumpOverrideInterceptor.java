/*
 * Sends URLs whose last path segment equals AppCommon's JUMP_SEGMENT to UrlJump.parseUrl, then
 * sets shouldOverride and shouldCheckToFinish on the model for the presenter to act on.
 */
package com.calterio.merchant.web.impl.override;

import android.app.Activity;
import android.net.Uri;

import com.calterio.hybrid.core.override.UrlOverrideInterceptor;
import com.calterio.hybrid.core.override.UrlOverrideModel;
import com.calterio.hybrid.core.widget.MfwHybridWebView;
import com.calterio.im.sdk.jump.UrlJump;
import com.calterio.merchant.common.AppCommon;

public class ShareJumpOverrideInterceptor implements UrlOverrideInterceptor {

    @Override
    public UrlOverrideModel shouldOverride(MfwHybridWebView view, UrlOverrideModel urlOverrideModel, String url, Uri parsedUri) {
        if (AppCommon.INSTANCE.getJUMP_SEGMENT().equals(parsedUri.getLastPathSegment())) {//跳转
            Activity activity = view.getSafeActivity();
            // With no live activity, the URL is not handed to UrlJump and the model's flags are
            // left as they were.
            if (activity != null) {
                UrlJump.parseUrl(activity, url, view.getTrigger());
                urlOverrideModel.shouldCheckToFinish = true;
                urlOverrideModel.shouldOverride = true;
            }
        }
        return urlOverrideModel;
    }
}
