/*
 * Receives one share outcome: a SHARE_* result code, an optional message and a platform value.
 */
package com.calterio.merchant.share;

public interface ShareEventListener {
        public void onShareEnd(int result, String msg, int platform);
}
