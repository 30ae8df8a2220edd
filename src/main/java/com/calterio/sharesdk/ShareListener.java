package com.calterio.sharesdk;

import java.util.HashMap;

/**
 * Outcome of one share or login on a platform; action is the platform's id or the handler's share
 * type.
 */
public interface ShareListener {

    /**
     * res may be null; the WeChat result handler passes none.
     */
    void onComplete(String platform, int action, HashMap<String, Object> res);

    void onError(String platform, int action, Throwable t);

    void onCancel(String platform, int action);

    void sendExtraInfo(String platform, int action, Throwable t);
}
