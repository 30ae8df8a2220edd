package com.calterio.melon.http;

import org.json.JSONObject;

/**
 * The default handler is a plain static field with no synchronization, so it should be set before
 * requests run. It stays null until setDefault is called.
 */
public abstract class MExceptionHandler {
    private static MExceptionHandler mSystemExceptionHandler;

    public static MExceptionHandler getDefault() {
        return mSystemExceptionHandler;
    }

    public static void setDefault(MExceptionHandler mSystemExceptionHandler) {
        MExceptionHandler.mSystemExceptionHandler = mSystemExceptionHandler;
    }

    /**
     * 是否可以对该body进行业务层字段重构
     *
     * @param body
     * @param <T>
     * @return
     */
    public abstract <T> boolean canParse(T body);

    /**
     * 业务异常fix
     *
     * @param url
     * @param response
     * @param result   MJson解析后的result对象
     * @param rawData  MJson解析前的原始Json字符串
     * @throws MBusinessError
     * @throws MDefaultDisposeError
     * @throws MResponseError
     */
    public abstract <T> void parse(String url, JSONObject response, T result, String rawData) throws MBusinessError, MDefaultDisposeError, MResponseError;

    /**
     * 默认的异常信息调用
     *
     * @param e
     */
    public abstract void showDefaultDisposeException(MDefaultDisposeError e);


}
