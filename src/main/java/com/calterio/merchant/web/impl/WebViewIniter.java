/*
 * Registers the three JS plugin classes and DefaultWebViewImpl with HybridConfig in initWebImpl,
 * so hybrid web views are built with them.
 */
package com.calterio.merchant.web.impl;

import com.calterio.hybrid.core.config.HybridConfig;
import com.calterio.merchant.web.plugin.JSModuleDevice;
import com.calterio.merchant.web.plugin.JSModuleSalesDetail;
import com.calterio.merchant.web.plugin.JSModuleWebView;

public class WebViewIniter {

    public static void initWebImpl() {
        HybridConfig.initPlugin(
                JSModuleWebView.class,
                JSModuleSalesDetail.class,
                JSModuleDevice.class
        );

        HybridConfig.initWebViewImpl(DefaultWebViewImpl.class);

    }
}
