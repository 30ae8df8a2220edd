/*
 * Huawei HMS stand-in (see com.huawei.hms.aaid.HmsInstanceId): NOT Huawei's code. A refused request and its code.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super("HMS status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
