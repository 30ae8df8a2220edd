/*
 * Read-only holder for rc, rm, a paging start value, a total, a hasMore flag and a typed payload
 * of type T. Nothing in this class assigns these fields except start's default of "0", and
 * subclasses may change start directly.
 */
package com.calterio.melon.model;

public class BaseModel<T> {

    private int rc;

    private String rm;

    /**
     * Protected, unlike the other fields, so subclasses can replace the "0" default.
     */
    protected String start = "0";

    private int total;

    private boolean hasMore;

    public int getRc() {
        return rc;
    }

    public String getRm() {
        return rm;
    }

    private T data;

    public T getData() {
        return data;
    }

    public String getStart() {
        return start;
    }

    public int getTotal() {
        return total;
    }

    public boolean getHasMore() {
        return hasMore;
    }
}
