package com.calterio.core.eventsdk;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.calterio.melon.http.MBaseRequest;
import com.calterio.melon.http.MHttpCallBack;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The POST of one event batch to the event log; its answer is a JSON object, and anything else,
 * like an HTTP error, fails the batch.
 */
class EventRequest extends MBaseRequest<Object> {

    EventRequest(EventRequestModel model, MHttpCallBack<Object> callBack) {
        super(model, callBack);
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and utf-8 is used when none is
            // given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // The JSONObject constructor throws for an array or non-JSON body, so only an object
            // succeeds.
            return Response.success((Object) new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // A ParseError takes the error path, failing the batch like an HTTP error.
            return Response.error(new ParseError(e));
        }
    }
}
