package com.calterio.core.login;

import com.calterio.melon.http.MBaseRequestModel;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.http.request.MGsonRequest;
import com.calterio.melon.model.BaseModel;

/**
 * Parses the answer as the envelope BaseModel whose data is a dataClass.
 */
public class UniGsonRequest extends MGsonRequest<BaseModel> {

    public UniGsonRequest(Class<?> dataClass, MBaseRequestModel model, MHttpCallBack<BaseModel> callBack) {
        // BaseModel is the outer class and dataClass is the type of its data, so getData() returns
        // a dataClass instance.
        super(BaseModel.class, dataClass, model, callBack);
    }
}
