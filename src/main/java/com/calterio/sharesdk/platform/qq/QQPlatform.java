/*
 * execute does no work of its own: SharePlatform.startHandler puts 24 and the parameter map in the
 * intent extras and starts QQHandlerActivity.
 */
package com.calterio.sharesdk.platform.qq;

import android.content.Context;

import com.calterio.sharesdk.platform.SharePlatform;

/**
 * Shares to a QQ friend through QQHandlerActivity (share type 24).
 */
public class QQPlatform extends SharePlatform {

    public QQPlatform(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "QQ";
    }

    @Override
    public void execute(ShareParams params) {
        startHandler(QQHandlerActivity.class, 24, params);
    }
}
