/*
 * Connects the HTTP layer to ABTest. When a request is queued, it may receive an abtest header
 * from checkApi. When a response arrives, its strategies are passed to handleResponseBody. Both
 * paths act only on non-empty URLs that BaseDomainUtil.isMFWRequest accepts.
 */
package com.calterio.core.abtest

import com.calterio.core.utils.BaseDomainUtil
import com.calterio.melon.http.MBaseRequest
import com.calterio.melon.observer.BaseMelonObserver
import com.google.gson.JsonSyntaxException
import java.net.URI

class ABTestMelonObserver(private val abTestConfig: ABTestConfig) : BaseMelonObserver() {

    override fun onResponse(request: MBaseRequest<*>, response: String) {
        super.onResponse(request, response)
        if (!request.url.isNullOrEmpty() && BaseDomainUtil.isMFWRequest(request.url)) {
            // The substring check skips parsing for bodies that cannot hold strategies. A body
            // that has no abtest object, or has a null or empty strategies list, changes nothing.
            if (response.isNotEmpty() && response.contains("ab_test")) {
                val abTestResp = try {
                    ABTest.instance.gson.fromJson(response, ABTestResp::class.java)
                } catch (e: JsonSyntaxException) {
                    // a body that is not an abtest json object carries no strategies
                    return
                }
                abTestResp.abtest?.let { ab ->
                    if (!ab.strategies.isNullOrEmpty()) {
                        // A URL that contains the configured full-refresh URL replaces the stored
                        // list; any other URL merges into it.
                        val isFullRefresh = request.url.contains(abTestConfig.getFullRefreshUrl())
                        ABTest.instance.handleResponseBody(isFullRefresh, ab.strategies)
                    }
                }
            }
        }

    }

    override fun onRequestAdded(request: MBaseRequest<*>) {
        super.onRequestAdded(request)
        if (!request.url.isNullOrEmpty() && BaseDomainUtil.isMFWRequest(request.url)) {
            try {
                // URI.create throws IllegalArgumentException on a malformed URL, which is the case
                // the catch below handles.
                val uri = URI.create(request.url)
                val headers = ABTest.instance.checkApi(uri)
                // Headers are set only when checkApi found a match, so requests without matching
                // strategies are left untouched.
                if (headers.isNotEmpty()) {
                    request.setHeaders(headers)
                }
            } catch (e: IllegalArgumentException) {
                // a malformed url simply gets no abtest header
            }
        }
    }
}
