/*
 * Connects an MfwHybridWebView's page events to the app. Navigation, touch, page-start, request
 * and URL-override callbacks are all passed to one DefaultRedirectHelper, while SSL errors are
 * handled here. The Context chosen in the constructor is used both to show the SSL dialog and as
 * the context given to the redirect helper when it decides URL overrides.
 */
package com.calterio.merchant.web.impl.listener;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.view.MotionEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.calterio.feedback.lib.MfwTextDialog;
import com.calterio.hybrid.core.listener.IWebViewUrlPresenter;
import com.calterio.hybrid.core.override.UrlOverrideModel;
import com.calterio.hybrid.core.widget.MfwHybridWebView;
import com.calterio.merchant.R;
import com.calterio.merchant.common.AppCommon;
import com.calterio.merchant.web.impl.redirect.DefaultRedirectHelper;

public class DefaultWebViewUrlPresenter implements IWebViewUrlPresenter {

    private Context mContext;
    private DefaultRedirectHelper redirectHelper = new DefaultRedirectHelper();

    public DefaultWebViewUrlPresenter(MfwHybridWebView webView) {
        // Prefers the web view's activity so a dialog can be shown. It falls back to the view's
        // own context when there is none; in that case a non-debug build cancels SSL errors
        // without asking.
        mContext = webView.getSafeActivity();
        if (mContext == null) {
            mContext = webView.getContext();
        }
    }

    @Override
    public void goBack(WebView view) {
        redirectHelper.goBack(view);
    }

    @Override
    public void onInterceptTouchEvent(MotionEvent event) {
        redirectHelper.onInterceptTouchEvent(event);
    }

    @Override
    public void onPageStarted(WebView webView, String url) {
        redirectHelper.onPageStarted(webView, url);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // A dialog is shown only to a live Activity in a non-debug build; debug builds proceed
        // past each certificate error, and in every other case the load is cancelled.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing() && !AppCommon.INSTANCE.isDebug()) {
            String message;

            int primaryError = error.getPrimaryError();
            // Picks a message string for the primary SslError code; codes not listed fall back to
            // the generic invalid-certificate text.
            switch (primaryError) {
                case SslError.SSL_DATE_INVALID:
                    message = mContext.getString(R.string.ssl_cert_error_date_invalid);
                    break;
                case SslError.SSL_EXPIRED:
                    message = mContext.getString(R.string.ssl_cert_error_expired);
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = mContext.getString(R.string.ssl_cert_error_idmismatch);
                    break;
                case SslError.SSL_INVALID:
                    message = mContext.getString(R.string.ssl_cert_error_invalid);
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = mContext.getString(R.string.ssl_cert_error_not_yet_valid);
                    break;
                case SslError.SSL_UNTRUSTED:
                    message = mContext.getString(R.string.ssl_cert_error_untrusted);
                    break;
                default:
                    message = mContext.getString(R.string.ssl_cert_error_cert_invalid);
                    break;
            }
            MfwTextDialog.Builder builder = new MfwTextDialog.Builder(mContext);
            builder.setMessage(message);
            // The positive button continues the load despite the error and the negative button
            // stops it; nothing is decided until the user taps one.
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });

            builder.create().show();
        } else if (AppCommon.INSTANCE.isDebug()) {
            handler.proceed();
        } else {
            // 无法询问用户时拒绝无效证书
            handler.cancel();
        }
    }

    @Override
    public void shouldInterceptRequest(WebView view, String url) {
        redirectHelper.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(MfwHybridWebView view, UrlOverrideModel overrideModel, String url) {
        // Forwards the trigger, the current finish URL, the context and the three flags the
        // interceptors may have set on the model; the helper's boolean is returned unchanged as
        // the override decision.
        return redirectHelper.shouldOverrideUrlLoading(view.getTrigger(), view, url, view.currentFinishUrl,
                mContext, overrideModel.shouldOverride, overrideModel.shouldCheckToFinish
                , overrideModel.shouldForceClose);
    }
}
