/*
 * A VolleyError that carries a numeric rc, a message rm and an optional payload object; all three
 * can be set through constructors or setters, and they default to 0 and null.
 */
package com.calterio.melon.http;

import com.android.volley.VolleyError;

/**
 * 抽象错误类的定义,后面会判断此是否是需要显示给用户看的错误信息.
 * 在一些异常情况发生时,如果自己异常处理并不适合,统一使用此类进行抛出.
 */
public class MBaseVolleyError extends VolleyError {
    private int rc;
    private String rm;
    private Object object;

    public MBaseVolleyError() {
    }


    public Object getObject() {
        return object;
    }

    public int getRc() {
        return rc;
    }

    public String getRm() {
        return rm;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public void setRm(String rm) {
        this.rm = rm;
    }

    /**
     * Leaves the payload object null.
     */
    public MBaseVolleyError(int rc, String rm) {
        this.rc = rc;
        this.rm = rm;
    }

    public MBaseVolleyError(int rc, String rm, Object object) {
        this.rc = rc;
        this.rm = rm;
        this.object = object;
    }
}
