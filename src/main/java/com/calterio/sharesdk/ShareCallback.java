package com.calterio.sharesdk;

import com.calterio.sharesdk.platform.SharePlatform;

/**
 * Lets the caller adjust the parameters for the chosen platform just before the share runs.
 */
public interface ShareCallback {

    /**
     * Java passes the reference, so only edits to paramsToShare itself reach the share.
     */
    void onShare(SharePlatform platform, SharePlatform.ShareParams paramsToShare);
}
