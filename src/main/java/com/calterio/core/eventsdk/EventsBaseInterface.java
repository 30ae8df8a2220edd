package com.calterio.core.eventsdk;

/**
 * Callbacks the host app supplies to the event SDK.
 */
public interface EventsBaseInterface {

    /**
     * 发送一个点击/曝光埋点之后所触发的回调
     * @param model event data
     */
    void onMFWEventSent(DebugEventModel model);

    /**
     * 同步cookie
     */
    void sycCookies(String domain, String key, String value);

}
