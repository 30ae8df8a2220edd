/*
 * Shares a web page based on its meta tags. Every share entry point goes through loadShare, which
 * forces the HybridMetaReader to read the page and waits for the values in KEYS. share then builds
 * a ShareModelItem from those values. With a target channel, the item goes straight to that
 * channel. Otherwise a SharePopupWindow opens, limited to the channels the page lists, and reports
 * its result back to the page's JavaScript.
 */
package com.calterio.merchant.share;

import android.app.Activity;
import android.text.TextUtils;

import com.calterio.hybrid.core.listener.IWebViewShareListener;
import com.calterio.hybrid.core.utils.HybridMetaReader;
import com.calterio.hybrid.core.widget.MfwHybridWebView;

import java.util.HashMap;

/**
 * The web pages' share (the travelguide://page/appshare link, the share button): reads the page's
 * og: and mfwshare: meta tags and opens the share panel on them, or shares straight to one
 * channel; the page hears the panel's result through mfw_appshareh5resultcallback(platform, result).
 */
public class WebShareListener implements IWebViewShareListener {

    /**
     * These tags are requested in one go. A tag the page lacks comes back null or empty, so share
     * leaves the matching field unset.
     */
    private static final String[] KEYS = {"og:title", "og:image", "og:description", "og:url", "og:discount",
            "og:price", "og:scope", "mfwshare:share_channels"};

    private final MfwHybridWebView webView;
    private final HybridMetaReader metaReader;

    public WebShareListener(MfwHybridWebView webView) {
        this.webView = webView;
        this.metaReader = new HybridMetaReader(webView);
    }

    @Override
    public void shareContent(String title, String content, String url, String imgUrl, String shareIconUrl,
                             String onceCode, String shareMddid, String itemid) {
    }

    @Override
    public void showSharePanel() {
        loadShare(null);
    }

    @Override
    public void shareImg2WechatWithoutSDK(String shareImgUrl) {
    }

    @Override
    public void share2Channel(String channelMddId) {
        loadShare(channelMddId);
    }

    @Override
    public void loadShareJs() {
        loadShare(null);
    }

    private void loadShare(final String toChannel) {
        metaReader.forceRead();
        // toChannel is captured, so the single answer decides between a direct share and the
        // panel.
        metaReader.registerMultiMetaListener(KEYS, new HybridMetaReader.MultiMetaListener() {
            @Override
            public void onBack(HashMap<String, String> kvs) {
                share(kvs, toChannel);
            }
        });
    }

    void share(HashMap<String, String> kvs, String toChannel) {
        Activity activity = webView.getSafeActivity();
        // Without a live activity there is nothing to show the panel on, so nothing is shared.
        if (activity == null) {
            return;
        }
        ShareModelItem item = new ShareModelItem();
        String url = kvs.get("og:url");
        String description = kvs.get("og:description");
        if (!TextUtils.isEmpty(kvs.get("og:title"))) {
            item.setTitle(kvs.get("og:title"));
        }
        if (!TextUtils.isEmpty(kvs.get("og:discount"))) {
            item.setDiscount(kvs.get("og:discount"));
        }
        if (!TextUtils.isEmpty(kvs.get("og:price"))) {
            item.setPrice(kvs.get("og:price"));
        }
        if (!TextUtils.isEmpty(kvs.get("og:scope"))) {
            item.setScope(kvs.get("og:scope"));
        }
        if (!TextUtils.isEmpty(description)) {
            // The URL is appended after a space: "Spring sale" with url U gives "Spring sale U".
            // Without a url the description stands alone, and without a description no text is
            // set.
            item.setText(TextUtils.isEmpty(url) ? description : description + " " + url);
        }
        if (!TextUtils.isEmpty(kvs.get("og:image"))) {
            item.setRemoteImage(kvs.get("og:image"));
        }
        if (!TextUtils.isEmpty(url)) {
            item.setWxUrl(url);
        }
        // HTML5 is the default content type for the in-app share; the panel path below may change
        // it.
        item.setContentTypeForIM(ShareModelItem.SHARE_CONTENT_TYPE_HTML5);
        ShareEventListener resultToPage = new ShareEventListener() {
            @Override
            public void onShareEnd(final int result, String msg, final int platform) {
                // The call is posted to the web view's thread because loadUrl must run there. The
                // JavaScript try/catch keeps a page without the callback function from raising an
                // error.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, platform 0 and result 1 run mfw_appshareh5resultcallback(0,
                        // 1).
                        webView.loadUrl("javascript:try{mfw_appshareh5resultcallback(" + platform + ", " + result + ");}catch(e){}");
                    }
                });
            }
        };
        if (!TextUtils.isEmpty(toChannel)) {
            int platformId = ShareUtils.getPlatformId(toChannel);
            // An unknown channel shares nothing. Either way the method returns here, and the page
            // callback is not used on this path.
            if (platformId != -1) {
                ShareEvent.share(activity, item, ShareUtils.getShareSDKPlatformName(platformId), true, null);
            }
            return;
        }
        SharePopupWindow panel = new SharePopupWindow(activity, webView.getTrigger());
        String channels = kvs.get("mfwshare:share_channels");
        if (!TextUtils.isEmpty(channels)) {
            // If the list does not name "im", the content type switches from HTML5 to default.
            if (!ShareUtils.findPlatformIM(channels)) {
                item.setContentTypeForIM(ShareModelItem.SHARE_CONTENT_TYPE_DEFAULT);
            }
            int[] ids = ShareUtils.getPlatformIds(channels);
            // Only known channels count: "wechatsession,qzone,foo" gives [0, 5]. A list of only
            // unknown names, or only "im", gives none, and the panel keeps its own set of
            // platforms.
            if (ids.length > 0) {
                panel.setShareplatforms(ids);
            }
        }
        panel.showMenuWindow(item, resultToPage, null);
    }
}
