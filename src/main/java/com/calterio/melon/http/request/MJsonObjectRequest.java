/*
 * Request that returns the response body as an org.json JSONObject. The body is decoded with the
 * header charset or UTF-8, parsed, offered to the default MExceptionHandler when one is set, and
 * returned with Volley's standard cache headers, without the expire time the Gson requests use.
 * deliverError shows MDefaultDisposeError through the handler and delivers a MBaseVolleyError in
 * its place.
 */
package com.calterio.melon.http.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.calterio.melon.http.MBaseRequestModel;
import com.calterio.melon.http.MBaseVolleyError;
import com.calterio.melon.http.MBusinessError;
import com.calterio.melon.http.MDefaultDisposeError;
import com.calterio.melon.http.MExceptionHandler;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.http.MResponseError;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MJsonObjectRequest extends MJsonRequest<JSONObject> {
	public MJsonObjectRequest(MBaseRequestModel model, MHttpCallBack<JSONObject> callBack) {
		super(model, callBack);
	}

	@Override
	public void deliverError(VolleyError e) {
		if (e instanceof MDefaultDisposeError && MExceptionHandler.getDefault() != null) {
			MExceptionHandler handler = MExceptionHandler.getDefault();
			MDefaultDisposeError customError = (MDefaultDisposeError) e;
			handler.showDefaultDisposeException(customError);
			e = new MBaseVolleyError(customError.getRc(), customError.getRm());
		}
		super.deliverError(e);
	}

	@Override
	public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		// A body that is not a JSON object, such as a top-level array, throws JSONException and
		// becomes a ParseError.
		try {
			// UTF-8 applies only when the Content-Type header names no charset.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			/** 进行我们自己的解析 */
			JSONObject jsonObject = new JSONObject(jsonString);
			MExceptionHandler handler = MExceptionHandler.getDefault();
			if (handler != null) {
				// The handler gets the JSONObject and a null parsed object, the reverse of the
				// Gson requests.
				handler.parse(jsonString, jsonObject, null, getOriginUrl());
			}
			return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		} catch (MBusinessError e) {
			return Response.error(e);
		} catch (MDefaultDisposeError e) {
			return Response.error(e);
		} catch (MResponseError e) {
			return Response.error(e);
		}
	}

}
