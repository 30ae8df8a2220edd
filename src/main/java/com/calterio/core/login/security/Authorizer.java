/*
 * Declares three methods that each turn a Context plus request, parameter or event strings into a
 * returned encrypted or signed parameter string.
 */
package com.calterio.core.login.security;

import android.content.Context;

public interface Authorizer {

    /**
     * @return 返回相应的加密参数
     */
    String cryptoParams(Context context, String url, String more, Boolean isAgree);

    /**
     * @return 返回相应的加密参数
     */
    String ghostSigh(Context context, String params);


    /**
     * 对事件签名
     */
    String signEventData(Context context, String params, String more);
}
