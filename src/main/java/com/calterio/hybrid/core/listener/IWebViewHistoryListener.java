/*
 * Receives one browsing-history record per call, with page, image, referring-page and
 * creation-time fields all passed as strings.
 */
package com.calterio.hybrid.core.listener;

public interface IWebViewHistoryListener {
    void insertHistory(String url, String title, String icon,
                       String imgUrl, String fromPageUrl,
                       String fromPageName, String sourceId, String createdTime);
}
