/*
 * General Gson-backed request that decodes the body, parses it into the configured type, and
 * returns the object with cache headers built from the request's expire time. There are two
 * constructor paths: a Type used as it is, or a class and type combined by ParseTypeUtil. After a
 * successful parse the default MExceptionHandler, if set, checks the result, and
 * GlobalMelonObserver is told about the raw text. deliverError shows MDefaultDisposeError through
 * the handler and hands the callback a MBaseVolleyError with the same rc and rm.
 */
package com.calterio.melon.http.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.calterio.melon.http.MBaseRequest;
import com.calterio.melon.http.MBaseRequestModel;
import com.calterio.melon.http.MBaseVolleyError;
import com.calterio.melon.http.MBusinessError;
import com.calterio.melon.http.MDefaultDisposeError;
import com.calterio.melon.http.MExceptionHandler;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.http.MHttpHeaderParser;
import com.calterio.melon.http.MParseUtil;
import com.calterio.melon.http.MResponseError;
import com.calterio.melon.misc.ParseTypeUtil;
import com.calterio.melon.observer.GlobalMelonObserver;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.json.JSONException;

public class MGsonRequest<T> extends MBaseRequest<T> {
	/** Gson parser */
	protected Gson gson;

	/** The type of the data that gson will try to parse in to */
	protected Type type;

	public MGsonRequest(Class<T> clazz, Type type, MBaseRequestModel model, MHttpCallBack<T> callBack) {
		this(new Gson(), clazz, type, model, callBack);
	}

	public MGsonRequest(Type type, MBaseRequestModel model, MHttpCallBack<T> callBack) {
		// The raw type goes straight to Gson, so T must match it; nothing checks that at compile
		// time.
		this(new Gson(), type, model, callBack);
	}

	public MGsonRequest(Gson gson, Type type, MBaseRequestModel model, MHttpCallBack<T> callBack) {
		super(model, callBack);
		this.gson = gson;
		this.type = type;
	}

	public MGsonRequest(Gson gson, Class<T> clazz, Type type, MBaseRequestModel model, MHttpCallBack<T> callBack) {
		super(model, callBack);
		this.gson = gson;
		this.type = ParseTypeUtil.type(clazz, type);
	}

	@Override
	public void deliverError(VolleyError error) {
		// The error is shown and replaced only when a default handler exists; otherwise it reaches
		// the callback as thrown.
		if (error instanceof MDefaultDisposeError && MExceptionHandler.getDefault() != null) {
			MExceptionHandler handler = MExceptionHandler.getDefault();
			MDefaultDisposeError customError = (MDefaultDisposeError) error;
			handler.showDefaultDisposeException(customError);
			error = new MBaseVolleyError(customError.getRc(), customError.getRm());
		}
		super.deliverError(error);
	}

	@Override
	public Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			MExceptionHandler handler = MExceptionHandler.getDefault();
			T parseObject = MParseUtil.safeParse(gson, jsonString, type);
			if (handler != null) {
				handler.parse(jsonString, null, parseObject, getOriginUrl());
			}
			// Runs only after parsing and the handler check have passed, so observers never get
			// text that produced an error.
			GlobalMelonObserver.notifyResponse(this, jsonString);
			return Response.success(parseObject, MHttpHeaderParser.parseCacheHeaders(response, getExpireTime()));
		} catch (UnsupportedEncodingException | JsonSyntaxException | JSONException je) {
			return Response.error(new ParseError(je));
		} catch (MBusinessError | MDefaultDisposeError | MResponseError e) {
			return Response.error(e);
		}
	}
}
