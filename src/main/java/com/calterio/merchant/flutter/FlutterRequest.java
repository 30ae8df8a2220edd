/*
 * Volley request whose result is the response body as a raw string. Before the result is returned,
 * the body goes through the process-wide MExceptionHandler, if one is set. Errors of the caught
 * types then become Volley error responses instead of successes. On delivery, an
 * MDefaultDisposeError is first shown by that handler and then rewritten as an MBaseVolleyError,
 * so callbacks receive its rc and rm values.
 */
package com.calterio.merchant.flutter;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calterio.melon.http.MBaseRequest;
import com.calterio.melon.http.MBaseRequestModel;
import com.calterio.melon.http.MBaseVolleyError;
import com.calterio.melon.http.MBusinessError;
import com.calterio.melon.http.MDefaultDisposeError;
import com.calterio.melon.http.MExceptionHandler;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.http.MHttpHeaderParser;
import com.calterio.melon.http.MResponseError;
import com.calterio.melon.misc.ParseTypeUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class FlutterRequest extends MBaseRequest<String> {

    protected Gson gson;

    protected Type type;
    /**
     * Builds the stored Type from clazz and typeChild through ParseTypeUtil and uses a fresh Gson
     * instance.
     */
    public FlutterRequest(Class<String> clazz, Type typeChild, MBaseRequestModel requestModel,
                          MHttpCallBack<String> callBack) {
        super(requestModel, callBack);
        gson = new Gson();
        type = ParseTypeUtil.type(clazz, typeChild);
    }


    public FlutterRequest(Type typeChild, MBaseRequestModel requestModel,
                          MHttpCallBack<String> callBack) {
        // Delegates with a new Gson, treating typeChild as the complete type.
        this(new Gson(), typeChild, requestModel, callBack);
    }

    public FlutterRequest(Gson gson, Type type,
                              MBaseRequestModel requestModel, MHttpCallBack<String> callBack) {
        super(requestModel, callBack);
        this.gson = gson;
        this.type = type;
    }

    @Override
    public void deliverError(VolleyError error) {
        // The conversion only happens when a default handler exists. Without one, the original
        // MDefaultDisposeError reaches super.deliverError unchanged.
        if (error instanceof MDefaultDisposeError) {
            if (MExceptionHandler.getDefault() != null) {
                MExceptionHandler default1 = MExceptionHandler.getDefault();
                default1.showDefaultDisposeException((MDefaultDisposeError) error);
                // The new error carries the same rc and rm, so callbacks still see the codes after
                // the handler has displayed the message.
                error = new MBaseVolleyError(((MDefaultDisposeError) error).getRc(), ((MDefaultDisposeError) error)
                        .getRm());
            }
        }
        super.deliverError(error);
    }


    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {

        try {
            // The body is decoded with the charset from the response headers. An unknown charset
            // falls into the UnsupportedEncodingException branch as a ParseError.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            MExceptionHandler default1 = MExceptionHandler.getDefault();
            if (default1 != null) {
                // The body is parsed into a JSONObject only when a handler is set. With no
                // handler, a non-JSON body still succeeds. With a handler, malformed JSON becomes
                // a ParseError through JSONException.
                default1.parse(json, new JSONObject(json), null, getOriginUrl());
            }


            // The success value is the undecoded JSON text. Its cache entry comes from the
            // response headers and this request's expire time.
            return Response.success(json, MHttpHeaderParser.parseCacheHeaders(response, getExpireTime()));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }catch (MBusinessError e) {
            // 异常业务
            return Response.error(e);
        } catch (MDefaultDisposeError e) {
            // 默认的业务统一处理
            return Response.error(e);
        } catch (MResponseError e) {
            // 服务异常
            return Response.error(e);
        }
    }


}
