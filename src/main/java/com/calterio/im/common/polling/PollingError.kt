/*
 * Records when a polling error happened and its text, for the burst check in PollingCallBack.
 */
package com.calterio.im.common.polling

class PollingError(var errTime: Long, var errInfo: String) {

    override fun toString(): String {
        return "PollingError{" +
                "errTime=" + errTime +
                ", errInfo='" + errInfo + '\'' +
                '}'
    }
}
