/*
 * vivo push SDK stand-in (see PushClient): NOT vivo's code. The result of a switch (0: done).
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
