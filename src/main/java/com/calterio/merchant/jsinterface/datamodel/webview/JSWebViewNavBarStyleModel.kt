/*
 * Carries the navigation bar styling a web page asks for: optional colour strings and a required
 * hideStatusBar integer.
 */
package com.calterio.merchant.jsinterface.datamodel.webview

import com.calterio.core.jssdk.model.JSBaseDataModel

data class JSWebViewNavBarStyleModel(
        var bgColor: String? = null,
        var titleColor: String? = null,
        var subtitleColor: String? = null,
        var itemColor: String? = null,
        var hideStatusBar: Int) : JSBaseDataModel() {
}
