package com.calterio.core.login;

import com.calterio.melon.http.MBaseRequestModel;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.http.request.MGsonRequest;

import java.lang.reflect.Type;

/**
 * Parses the whole answer as the given class or type.
 */
public class GenericGsonRequest<T> extends MGsonRequest<T> {

    /**
     * Takes a Type rather than a Class, so a generic answer such as a List of items (from Gson's
     * TypeToken) can be the result.
     */
    public GenericGsonRequest(Type type, MBaseRequestModel model, MHttpCallBack<T> callBack) {
        super(type, model, callBack);
    }
}
