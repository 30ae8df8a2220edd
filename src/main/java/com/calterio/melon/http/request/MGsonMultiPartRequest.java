/*
 * Multipart upload request whose response is parsed with Gson into the type built from the class
 * and type given to the constructor. parseNetworkResponse decodes the body, parses it, and lets
 * the default MExceptionHandler, when one is set, inspect both the text and the object. Its
 * business errors are returned as errors, while decoding or syntax errors are wrapped in
 * ParseError. deliverError then shows MDefaultDisposeError through the same handler before passing
 * a plain MBaseVolleyError to the callback.
 */
package com.calterio.melon.http.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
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

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.json.JSONException;

/**
 * 用来解析的multiPartRequest
 * 
 * 
 * @param <T>
 */
public class MGsonMultiPartRequest<T> extends MultiPartRequest<T> {
	/** Gson parser */
	protected Gson gson;

	/** The type of the data that gson will try to parse in to */
	protected Type type;

	public MGsonMultiPartRequest(Class<T> clazz, Type type, MBaseRequestModel model, MHttpCallBack<T> callBack) {
		// Uses a new Gson instance with default settings for each request.
		this(new Gson(), clazz, type, model, callBack);
	}

	public MGsonMultiPartRequest(Gson gson, Class<T> clazz, Type type, MBaseRequestModel model, MHttpCallBack<T> callBack) {
		super(model, callBack);
		this.gson = gson;
		this.type = ParseTypeUtil.type(clazz, type);
	}

	@Override
	public void deliverError(VolleyError error) {
		// Without a default handler the error is delivered unchanged, so the callback still gets
		// the MDefaultDisposeError.
		if (error instanceof MDefaultDisposeError && MExceptionHandler.getDefault() != null) {
			MExceptionHandler handler = MExceptionHandler.getDefault();
			// The replacement keeps only rc and rm, so the callback sees the code and message but
			// not the original error type.
			MDefaultDisposeError businessError = (MDefaultDisposeError) error;
			/** 展示异常 */
			handler.showDefaultDisposeException(businessError);
			/** 重新恢复一个Error */
			error = new MBaseVolleyError(businessError.getRc(), businessError.getRm());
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
				// The handler sees the parsed object and no JSONObject; any of the caught errors
				// it throws skips the success result below.
				handler.parse(jsonString, null, parseObject, getOriginUrl());
			}
			return Response.success(parseObject, MHttpHeaderParser.parseCacheHeaders(response, getExpireTime()));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		} catch (JsonSyntaxException jse) {
			return Response.error(new ParseError(jse));
		} catch (MBusinessError e) {
			return Response.error(e);
		} catch (MDefaultDisposeError e) {
			return Response.error(e);
		} catch (MResponseError e) {
			return Response.error(e);
		}
	}
}
