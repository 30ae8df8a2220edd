/*
 * An MBaseVolleyError subtype for server errors that go through common handling; it adds no
 * fields.
 */
package com.calterio.melon.http;

/**
 * 代表服务端有异常,需要进行统一的异常处理规范方式.而不是弹给用户看
 */
public class MDefaultDisposeError extends MBaseVolleyError {

    public MDefaultDisposeError() {
    }

    public MDefaultDisposeError(int rc, String rm) {
        super(rc, rm);
    }

    public MDefaultDisposeError(int rc, String rm, Object object) {
        super(rc, rm, object);
    }
}
