/*
 * Constant cache directory paths and endpoint getters for the IM layer. Both paths are built once,
 * when the class loads, from the cache path ImSdk reports at that moment, so ImSdk must already be
 * usable before any member here is first touched.
 */
package com.calterio.im.sdk;

import com.calterio.base.sdk.utils.CommonDomainUtil;

public class ImCommon {


    /**
     * The suffix is appended directly, so it only lands inside the cache directory when
     * getImCachePath() ends with a separator.
     */
    public static final String PATH_IMAGE_CACHE_NEW = ImSdk.getInstance().getImCachePath() + ".imagecache/";
    public static final String PATH_CHAT_IMG = ImSdk.getInstance().getImCachePath() + ".chatImg/";
    public static String getIMEventUrl() {
        return CommonDomainUtil.Companion.getInstance().getDOMAIN_MAPI_IM_APP();
    }

    public static String getIMPollingEventUrl() {
        return CommonDomainUtil.Companion.getInstance().getDOMAIN_MAPI_POOLING_APP();
    }
}
