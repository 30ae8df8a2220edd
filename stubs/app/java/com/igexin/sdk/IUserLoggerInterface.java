/*
 * GeTui push SDK stand-in (see PushManager): NOT GeTui's code. Receives the SDK's log lines.
 */
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String s);
}
