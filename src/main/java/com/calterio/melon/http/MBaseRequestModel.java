/*
 * Holds the url template, headers and parameters of one request and turns them into the url, the
 * encoded parameter string and the cache key that MBaseRequest asks for. $name$ path segments are
 * filled once, by reflection, from this object's fields. Common headers and params are added on
 * the first generateUrl, and computeSecretParam runs on every generateUrl. Business params filled
 * by setParams are kept apart, so the cache key depends only on them.
 */
package com.calterio.melon.http;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 这个类主要是用于传递参数,和基类Request做隔离用!
 */
public abstract class MBaseRequestModel {
    private final transient static String DEFAULT_PARAMS_ENCODING = "UTF-8";
    private transient String realUrl;
    private transient TreeMap<String, String> allParams;
    private transient Map<String, String> businessParams;
    private final transient Map<String, String> headers = new HashMap<>();
    /**
     * Set after the first makeParamsComplete, so the initCommon hooks run only once per model.
     */
    private transient boolean hasMakeComplete;


    public MBaseRequestModel() {
        // Keys are sorted case-insensitively, so names that differ only in case share one entry.
        this(String.CASE_INSENSITIVE_ORDER);
    }

    /**
     * 有序的Map
     *
     * @param comparator
     */
    public MBaseRequestModel(Comparator<String> comparator) {
        allParams = new TreeMap<>(comparator);
        businessParams = new HashMap<>(8);
        hasMakeComplete = false;
    }

    /**
     * 获取Url,且解析出其中的参数
     * $userId$这种形式会一直从当前对象中找到userId这个成员变量,然后设置到realurl上
     *
     * @return
     */
    private String generateRealUrl() {
        String realUrl = getUrl();
        // A url with no $ is returned unchanged; otherwise it is rebuilt from scheme, authority,
        // path segments and query, and any fragment is left out.
        if (realUrl.contains("$")) {
            Uri originUri = Uri.parse(realUrl);
            StringBuilder realUrlBuilder = new StringBuilder(originUri.getScheme());
            realUrlBuilder.append("://").append(originUri.getEncodedAuthority());

            List<String> urlParams = originUri.getPathSegments();

            Class clazz = this.getClass();

            for (String urlParam : urlParams) {

                realUrlBuilder.append("/");

                if (urlParam.matches("\\$([^\\$]+)\\$")) {
                    urlParam = urlParam.replaceAll("\\$", "");
                    try {
                        Field field = getField(clazz, urlParam);
                        if (field != null) {
                            field.setAccessible(true);
                        }
                        Object object = field.get(this);
                        if (object != null) {
                            realUrlBuilder.append(object);
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    // getPathSegments gives decoded segments, which are appended as they are,
                    // while the query below keeps its encoded form.
                    realUrlBuilder.append(urlParam);
                }

            }

            String query = originUri.getEncodedQuery();
            if (query != null) {
                realUrlBuilder.append('?').append(query);
            }
            realUrl = realUrlBuilder.toString();
        }
        return realUrl;
    }

    /**
     * 使用encode的拼接,用于生成cacheKey
     *
     * @return
     * @throws UnsupportedEncodingException
     */
    private String getBusinessEncodeParams() throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : businessParams.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Entries with an empty key are skipped, and a null or empty value becomes an empty
            // string; each pair ends with '&'.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            value = TextUtils.isEmpty(value) ? "" : value;
            builder.append(URLEncoder.encode(key, DEFAULT_PARAMS_ENCODING));
            builder.append('=');
            builder.append(URLEncoder.encode(value, DEFAULT_PARAMS_ENCODING));
            builder.append('&');
        }
        return builder.toString();
    }

    /**
     * 通过递归.从当前类或父类中找出名字为name的成员变量field
     * 如需要使用$xxx$获取到具体的值,必须确保传递过来的类中有这个变量
     *
     * @param clazz 当前类
     * @param name  变量名称
     * @return
     */
    private Field getField(Class clazz, String name) {
        // Reached past the top of the hierarchy, when no class declares the name.
        if (clazz == null) {
            return null;
        }
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            if (name.equals(fieldName)) {
                return field;
            }
        }
        // Superclasses are searched too, so a field declared in a parent model also fills a
        // placeholder; on a name clash the subclass's field wins.
        return getField(clazz.getSuperclass(), name);
    }

    abstract public String getUrl();

    protected String getCacheKey() {
        String cacheKey = "";
        try {
            cacheKey = getBusinessEncodeParams();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        cacheKey = getRealUrl() + "?" + cacheKey;
        return cacheKey;
    }

    /**
     * 用于计算某些必或的参数,比如secret这种的，都需要使用到参数的TreeMap
     * 的时候就可以在这里进行使用
     *
     * @param params 当前所有的参数列表
     */
    protected void computeSecretParam(TreeMap<String, String> params) {

    }

    /**
     * 生成该MBaseRequestModel所代表的Url
     *
     * @return
     */
    final String generateUrl() {
        makeParamsComplete();
        // For GET, all params go into the query; other methods send them in the body through
        // getAllEncodeParams.
        if (getMethod() == Request.Method.GET) {
            return getRealUrl() + "?" + getAllEncodeParams();
        }
        return getRealUrl();
    }


    protected String getAllEncodeParams() {
        StringBuilder builder = new StringBuilder();
        try {
            Map<String, String> map = getParams();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                // Values are URL-encoded in UTF-8 while keys are appended as given, in the
                // iteration order of the map getParams returns, which is sorted for the default
                // TreeMap.
                String value = URLEncoder.encode(entry.getValue(), DEFAULT_PARAMS_ENCODING);
                builder.append(key);
                builder.append('=');
                builder.append(value);
                builder.append('&');
            }
        } catch (UnsupportedEncodingException e) {
        }
        String requestBodyString = builder.toString();
        return requestBodyString;
    }


    /**
     * 默认返回GET,特殊情况手动覆盖
     *
     * @return
     */
    public int getMethod() {
        return Request.Method.GET;
    }

    @Deprecated
    protected void setHeaders(Map<String, String> headers) {
    }

    protected void setParams(Map<String, String> params) {

    }

    protected void initCommonHeaders(Map<String, String> allHeaders) {

    }

    protected void initCommonParams(TreeMap<String, String> allParams) {

    }

    /**
     * 组装参数,准备就绪
     */
    private void makeParamsComplete() {
        //如果没执行过,先执行一次
        if (!hasMakeComplete) {
            initCommonHeaders(headers);
            initCommonParams(allParams);
            hasMakeComplete = true;
        }
        // Runs on every call, after the common params are in place, so a computed signature sees
        // the params as they are now.
        computeSecretParam(allParams);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return allParams;
    }

    public final String getRealUrl() {
        // The resolved url is kept after the first call, so later changes to placeholder fields do
        // not reach it.
        if (TextUtils.isEmpty(realUrl)) {
            realUrl = generateRealUrl();
        }
        return realUrl;
    }


    void addBusinessParams() {
        // The hook fills businessParams, which are then copied into allParams; MBaseRequest calls
        // this once from its constructor.
        setParams(businessParams);
        allParams.putAll(businessParams);
    }

}
