/*
 * Base for the platform handler activities. onCreate applies a translucent no-title theme, adds
 * the translucent status bar flag on API 19 and above, and then calls the subclass's init() hook.
 * Subclasses fill shareParams and listener; the scope defaults to "get_simple_userinfo" and may be
 * replaced.
 */
package com.calterio.sharesdk.platform;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.calterio.sharesdk.ShareListener;
import com.calterio.sharesdk.platform.SharePlatform.ShareParams;

public abstract class BaseHandlerActivity extends Activity {

    protected ShareParams shareParams;
    protected ShareListener listener;
    private String scope = "get_simple_userinfo";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
        }
        init();
    }

    protected abstract void init();

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
