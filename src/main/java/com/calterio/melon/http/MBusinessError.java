/*
 * An MBaseVolleyError subtype for errors whose rm is shown to the user; it adds no fields.
 */
package com.calterio.melon.http;

/**
 * 代表有异常,且需要给用户看的.夹杂着业务异常哦!
 * rm为给用户看的错误信息而服务端自定义的字符串
 */
public class MBusinessError extends MBaseVolleyError {
    public MBusinessError() {
    }


    public MBusinessError(int rc, String rm) {
        super(rc, rm);
    }

    public MBusinessError(int rc, String rm, Object object) {
        super(rc, rm, object);
    }
}
