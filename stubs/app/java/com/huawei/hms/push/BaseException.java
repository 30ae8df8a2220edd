/*
 * Huawei HMS Push stand-in (see com.huawei.hms.aaid.HmsInstanceId): NOT Huawei's code. A push error and its code.
 */
package com.huawei.hms.push;

public class BaseException extends Exception {
    private final int errorCode;

    public BaseException(int errorCode) {
        super("HMS push error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
