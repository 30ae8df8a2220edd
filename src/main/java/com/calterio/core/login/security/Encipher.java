/*
 * Declares a single method that receives a request model together with a key-ordered TreeMap of
 * secure parameters.
 */
package com.calterio.core.login.security;

import com.calterio.core.login.UniRequestModel;

import java.util.TreeMap;

public interface Encipher {
    void encriptSensitiveParams(UniRequestModel model,TreeMap<String,String> secureParams);
}
