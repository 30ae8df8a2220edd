/*
 * Adapts a MBaseRequestModel to a Volley request: the url, cache key, headers, params and body are
 * read back from the model on each call, so later changes to the model reach the network layer.
 * Responses go to an MHttpCallBack together with a from-cache flag that is tracked from Volley's
 * markers, and cancelling drops that callback.
 */
package com.calterio.melon.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public abstract class MBaseRequest<T> extends Request<T> {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DEFAULT_CACHE_TIME = 24 * 60 * 60 * 1000L;
    private MBaseRequestModel requestModel;
    protected MHttpCallBack<T> mListener;
    private long mCacheTime;
    /**
     * Whether the response being delivered came from the cache: Volley marks a cache hit, then the network answer.
     */
    protected boolean isFromCache;


    /**
     * The super call resolves the model's real url before init adds the business params, so $name$
     * placeholders are filled from the field values present at construction.
     */
    public MBaseRequest(MBaseRequestModel requestModel, MHttpCallBack<T> listener) {
        super(requestModel.getMethod(), requestModel.getRealUrl(), listener);
        init(requestModel, listener);

    }


    private void init(MBaseRequestModel requestModel, MHttpCallBack<T> listener) {
        // Runs the model's setParams hook and copies its result into the full parameter map; this
        // has to happen before getUrl, getBody or getCacheKey read the params.
        requestModel.addBusinessParams();
        this.requestModel = requestModel;
        this.mListener = listener;
        mCacheTime = DEFAULT_CACHE_TIME;
    }


    @Override
    public void addMarker(String tag) {
        super.addMarker(tag);
        if ("cache-hit".equals(tag)) {
            isFromCache = true;
        } else if ("network-http-complete".equals(tag)) {
            isFromCache = false;
        }
    }

    @Override
    protected void deliverResponse(T response) {
        MHttpCallBack<T> listener = mListener;
        if (listener != null) {
            listener.onResponse(response, isFromCache);
        }

    }

    /**
     * 是否启用请求gzip压缩
     *
     * @param enableGzip
     */
    public void enableRequestGzip(boolean enableGzip) {
        // The header map is the model's own, so this change shows up in the next getHeaders call.
        if (enableGzip) {
            requestModel.getHeaders().put("Content-Encoding", "gzip");
        } else {
            requestModel.getHeaders().remove("Content-Encoding");
        }
    }

    @Override
    public String getUrl() {
        //每次都获取最新的url
        return requestModel.generateUrl();
    }

    /**
     * The model's url without the query that GET requests add.
     */
    public String getOriginUrl() {
        return requestModel.getRealUrl();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        //只要不是get请求,就需要在此传入参数.
        try {
            // The body is the full encoded parameter string as UTF-8 bytes; when the model returns
            // null, the body is an empty array.
            String encodeParams = requestModel.getAllEncodeParams();
            if (encodeParams != null) {
                return encodeParams.getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
        }
        return new byte[0];
    }


    @Override
    public String getCacheKey() {
        //获取缓存Key:url?params.每次都拿业务参数去生成
        return requestModel.getCacheKey();
    }

    public long getExpireTime() {
        return mCacheTime;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return requestModel.getHeaders();
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return requestModel.getParams();
    }

    public void setHeaders(Map<String, String> headers) {
        // Merges into the model's headers; a name that is already present takes the new value.
        requestModel.getHeaders().putAll(headers);
    }

    /**
     * Clearing the listener on cancel means a late delivery reaches nobody, and the request
     * stops holding the callback.
     */
    @Override
    public void cancel() {
        super.cancel();
        mListener = null;
    }

    public void setCacheTime(long time) {
        mCacheTime = time;
    }
}
