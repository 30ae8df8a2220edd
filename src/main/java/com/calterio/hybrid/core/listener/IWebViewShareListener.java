/*
 * Share actions the host performs for a page: share content, show a share panel, share an image or
 * to a channel, and load share script.
 */
package com.calterio.hybrid.core.listener;

public interface IWebViewShareListener {
    void shareContent(String title,
                      String content, String url,
                      String imgUrl, String shareIconUrl,
                      String onceCode, String shareMddid, String itemid);

    void showSharePanel();

    void shareImg2WechatWithoutSDK(String shareImgUrl);

    void share2Channel(String channelMddId);

    void loadShareJs();
}
