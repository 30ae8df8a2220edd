/*
 * Huawei HMS Push stand-in (see com.huawei.hms.aaid.HmsInstanceId): NOT Huawei's code. A data message (the stand-in
 * sends none).
 */
package com.huawei.hms.push;

public class RemoteMessage {
}
