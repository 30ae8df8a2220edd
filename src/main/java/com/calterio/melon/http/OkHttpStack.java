/*
 * Runs Volley requests on OkHttp. executeRequest turns a Volley request into an OkHttp request,
 * runs it synchronously on the calling dispatcher thread, and hands the status, headers and body
 * stream back as a Volley HttpResponse. Every method but GET gets a body: multipart form data for
 * a MultiPartRequest, getBody otherwise, and the body is wrapped for progress when the request is
 * a ProgressListener. POST, PUT and DELETE all travel as POST, and every built request carries the
 * Volley method in an X-HTTP-METHOD-OVERRIDE header.
 */
package com.calterio.melon.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.BaseHttpStack;
import com.calterio.melon.http.request.MultiPartRequest;
import com.calterio.melon.misc.ProgressListener;
import com.calterio.melon.multipart.FileWrapper;
import com.calterio.melon.util.SocketUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStack extends BaseHttpStack {

    private OkHttpClient mClient;


    /**
     * Builds one shared client with 25-second connect, read and write timeouts; cookies are stored
     * through the given CookieManager when it is not null.
     */
    public OkHttpStack(Context context, boolean isUseProxy, CookieManager cookieManager) {
        OkHttpClient.Builder builder = createBuilderOnce();
        if (cookieManager != null) {
            builder.cookieJar(new JavaNetCookieJar(cookieManager));
        }

        //非调试包且不使用代理时,禁用代理
        if (!SocketUtil.isDebugPackage(context) && !isUseProxy) {
            builder.proxy(Proxy.NO_PROXY);
        }

        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        builder.connectTimeout(25000, timeUnit);
        builder.readTimeout(25000, timeUnit);
        builder.writeTimeout(25000, timeUnit);
        mClient = builder.build();
    }


    private static RequestBody createRequestBody(Request r) throws AuthFailureError {
        final byte[] body = r.getBody();
        // A null body from Volley is sent as an empty body.
        if (body == null) return RequestBody.create(null, new byte[0]);
        return RequestBody.create(MediaType.parse(r.getBodyContentType()), body);
    }

    /**
     * 生成okhttp中的RequestBody,支持文件上传
     *
     * @param request
     * @return
     * @throws AuthFailureError
     */
    private static RequestBody generateMultiPartBody(MultiPartRequest<?> request) throws AuthFailureError {
        // Plain params become text form parts, and each FileWrapper becomes a file part named by
        // its map key.
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, FileWrapper> fileParams = request.getFileParams();
        //添加普通参数
        if (request.getParams() != null && !request.getParams().isEmpty()) {
            for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }

        //添加文件参数
        if (fileParams != null) {
            for (Map.Entry<String, FileWrapper> fileParam : fileParams.entrySet()) {
                FileWrapper fileWrapper = fileParam.getValue();
                // The part's media type comes from the FileWrapper, and its content is read from
                // the file.
                RequestBody fileBody = RequestBody.create(fileWrapper.getMediaType(), fileWrapper.file);
                // A customFileName that is not empty replaces the file's own name in the part's
                // filename.
                String filename = TextUtils.isEmpty(fileWrapper.customFileName) ? fileWrapper.file.getName() : fileWrapper.customFileName;
                multipartBuilder.addFormDataPart(fileParam.getKey(), filename, fileBody);
            }
        }

        return multipartBuilder.build();
    }

    private static RequestBody generateRequestBody(Request<?> volleyRequest) throws AuthFailureError {
        // Multipart requests ignore getBody; every other request's body comes from getBody and
        // getBodyContentType.
        if (volleyRequest instanceof MultiPartRequest) {
            return generateMultiPartBody((MultiPartRequest) volleyRequest);
        } else {
            return createRequestBody(volleyRequest);
        }
    }

    private static okhttp3.Request generateRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws AuthFailureError {
        okhttp3.Request.Builder okHttpRequestBuilder = new okhttp3.Request.Builder();

        okHttpRequestBuilder.url(request.getUrl()); // 必须是个绝对路径

        RequestBody finalRequestBody = null;
        // GET builds no body and skips setConnectionParametersForRequest, since an OkHttp builder
        // starts as GET.
        if (request.getMethod() != Request.Method.GET) {
            RequestBody requestBody = generateRequestBody(request);
            if (request instanceof ProgressListener) {
                // A request that implements ProgressListener has its body wrapped in
                // ProgressRequestBody, with the request itself as the listener.
                finalRequestBody = new ProgressRequestBody(requestBody, (ProgressListener) request);
            } else {
                finalRequestBody = requestBody;
            }
            setConnectionParametersForRequest(okHttpRequestBuilder, request, finalRequestBody);
        }

        // addHeader比setHeader多会追加
        final Map<String, String> headers = request.getHeaders();
        // Request headers go first and Volley's additional headers after them; a name present in
        // both is sent twice.
        for (final String name : headers.keySet()) {
            okHttpRequestBuilder.addHeader(name, headers.get(name));
        }
        for (final String name : additionalHeaders.keySet()) {
            okHttpRequestBuilder.addHeader(name, additionalHeaders.get(name));
        }

        // Sent for every method, so the server sees PUT or DELETE even though those go out as
        // POST.
        okHttpRequestBuilder.addHeader("X-HTTP-METHOD-OVERRIDE", getOverrideMethod(request));

        // Tags the OkHttp call with the Volley request it came from.
        okHttpRequestBuilder.tag(request);

        return okHttpRequestBuilder.build();
    }

    /**
     * Maps Volley's method constants to their HTTP names; an unknown constant throws
     * IllegalStateException, which stops the request from being built.
     */
    public static String getOverrideMethod(Request<?> request) {
        switch (request.getMethod()) {
            case Request
                    .Method.GET:
                return "GET";

            case Request.Method.POST:
                return "POST";

            case Request.Method.PUT:
                // 和POST类似 ，主要区别在于PUT请求是幂次的
                return "PUT";

            case Request.Method.DELETE:
                // 请求服务器删除指定的页面
                return "DELETE";

            case Request.Method.HEAD:
                //从服务器取回的报文首部，用来确认更新日期
                return "HEAD";

            case Request.Method.OPTIONS:
                //查询出服务器支持的HTTP方法
                return "OPTIONS";

            case Request.Method.TRACE:
                //回显服务器收到的请求,测试或者诊断用
                return "TRACE";

            case Request.Method.PATCH:
                //和PUT类似 ，区别在于这个可以部分更新
                return "PATCH";
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static void setConnectionParametersForRequest(okhttp3.Request.Builder requestBuilder,
                                                          Request<?> request, RequestBody requestBody) {
        switch (request.getMethod()) {
            case Request.Method.GET:
                requestBuilder.get();
                break;

            case Request.Method.POST:
            case Request.Method.PUT:
            case Request.Method.DELETE:
                // POST、PUT、DELETE都以POST发送,真实方法通过X-HTTP-METHOD-OVERRIDE头传递
                requestBuilder.post(requestBody);
                break;

            case Request.Method.HEAD:
                //从服务器取回的报文首部，用来确认更新日期
                requestBuilder.head();
                break;

            // OPTIONS and TRACE, like HEAD, go out with no body even though one was built.
            case Request.Method.OPTIONS:
                //查询出服务器支持的HTTP方法
                requestBuilder.method("OPTIONS", null);
                break;

            case Request.Method.TRACE:
                //回显服务器收到的请求,测试或者诊断用
                requestBuilder.method("TRACE", null);
                break;

            case Request.Method.PATCH:
                //和PUT类似 ，区别在于这个可以部分更新
                requestBuilder.patch(requestBody);
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * Every client built from this builder carries the GzipRequestInterceptor, and so does each
     * copy made by newBuilder in executeRequest.
     */
    private OkHttpClient.Builder createBuilderOnce() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new GzipRequestInterceptor());
        return builder;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        request.addMarker("perform-request");

        OkHttpClient client = mClient;
        //如果对请求超时定制过,则进行对应的设置
        int timeoutMs = request.getTimeoutMs();
        // Only the connect timeout is compared: a request with 10000 ms gets a copy of the client
        // whose three timeouts are all 10000 ms and which shares the original's other settings.
        if (timeoutMs != client.connectTimeoutMillis()) {
            client = client.newBuilder()
                    .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .build();
        }
        Call call = client.newCall(generateRequest(request, additionalHeaders));

        // Blocks until the response headers arrive; network errors surface as IOException to the
        // caller.
        Response okHttpResponse = call.execute();

        // 1. ResponseCode
        int responseCode = okHttpResponse.code();

        // 2. 设置headers
        List<Header> headers = new ArrayList<>();
        Headers headers1 = okHttpResponse.headers();
        // Headers are copied in order, so repeated names stay separate entries.
        for (int i = 0, len = headers1.size(); i < len; i++) {
            String name = headers1.name(i);
            String value = headers1.value(i);
            if (name != null) {
                Header header = new Header(name, value);
                headers.add(header);
            }
        }

        // 3. 设置InputStream
        ResponseBody body = okHttpResponse.body();
        // contentLength is -1 when OkHttp does not know the length, and that value is passed on as
        // it is.
        final int contentSize = (int) body.contentLength();
        InputStream bodyByteStream = body.byteStream();
        // The body is not read here; Volley reads the returned stream.
        return new HttpResponse(responseCode, headers, contentSize, bodyByteStream);
    }


}
