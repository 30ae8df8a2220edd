/*
 * Declares three operations, each taking a Context plus string arguments and returning a String.
 */
package com.calterio.core;

import android.content.Context;

public interface Authorizer {
    String ghostSigh(Context context, String uri);
    String signEventData(Context context, String jsonContent, String path);
    String cryptoParams(Context context, String string, String salt, Boolean encrypt);
}
