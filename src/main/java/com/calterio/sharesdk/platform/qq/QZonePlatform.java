/*
 * Differs from QQPlatform only in its name and in share type 6, which startHandler passes in the
 * "shareType" extra to the same QQHandlerActivity.
 */
package com.calterio.sharesdk.platform.qq;

import android.content.Context;

import com.calterio.sharesdk.platform.SharePlatform;

/**
 * Shares to QZone through QQHandlerActivity (share type 6).
 */
public class QZonePlatform extends SharePlatform {

    public QZonePlatform(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "QZone";
    }

    @Override
    public void execute(ShareParams params) {
        startHandler(QQHandlerActivity.class, 6, params);
    }
}
