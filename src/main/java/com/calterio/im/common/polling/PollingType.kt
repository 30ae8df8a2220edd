/*
 * Holds the default connection type code that Conn.type starts with.
 */
package com.calterio.im.common.polling

object PollingType {
    /*** 默认长轮询*/
    val DEFAULT = 10
}
