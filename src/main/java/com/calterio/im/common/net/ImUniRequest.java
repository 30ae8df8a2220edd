package com.calterio.im.common.net;

import com.google.gson.JsonElement;
import com.calterio.melon.http.request.MGsonRequest;
import com.calterio.melon.misc.ParseTypeUtil;
import com.calterio.melon.model.BaseModel;

/**
 * The request of an IM event: sends the callback's request model and reads the answer as BaseModel&lt;JsonElement&gt;,
 * whose data the callback takes apart (BaseImCallBack.onResponse).
 */
public class ImUniRequest extends MGsonRequest<BaseModel<JsonElement>> {

    public ImUniRequest(BaseImCallBack<?, ?> callBack) {
        // The answer is typed as BaseModel<JsonElement>, so its data stays raw JSON until the
        // callback parses it.
        super(ParseTypeUtil.type(BaseModel.class, JsonElement.class), callBack.getImRequestModel(), callBack);
    }
}
