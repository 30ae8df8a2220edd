package com.calterio.melon.http.request;

import com.calterio.melon.http.MBaseRequest;
import com.calterio.melon.http.MBaseRequestModel;
import com.calterio.melon.http.MHttpCallBack;

/**
 * Base of the requests whose answer is read as JSON (MJsonObjectRequest); the body stays the model's form params.
 */
public abstract class MJsonRequest<T> extends MBaseRequest<T> {

    /**
     * Adds nothing to MBaseRequest; subclasses decide how the answer is parsed.
     */
    public MJsonRequest(MBaseRequestModel model, MHttpCallBack<T> callBack) {
        super(model, callBack);
    }
}
