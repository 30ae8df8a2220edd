/*
 * Decides which stored strategies apply to an outgoing request by comparing each strategy's
 * api_list entries with the request URI.
 */
package com.calterio.core.abtest

import com.calterio.core.login.LoginCommon
import com.calterio.log.Logger
import java.net.URI

object ABTestFilterHelper {

    /**
     * Matches an = preceded by a character other than !, < or >, so the = in != or <= is excluded,
     * as is an = at the start.
     */
    private val replaceRegex: Regex = Regex("(?<=[^!<>])=")
    /**
     * Matches the two-character operators !=, <=, >= and ==, or a single < or >.
     */
    private val sizeRegex: Regex = Regex("[!<>=]=|[<>]")
    private val numberRegex: Regex = Regex("^(\\d*.\\d*)$")

    /**
     * Keeps an item when an entry is "*" or parses to a URI with the request's host and path;
     * scheme, port and query are ignored. An item can be added once per matching entry.
     * serializeABItems later collapses those repeats by key.
     */
    fun filterApi(localData: List<ABTestItem>, requestUrl: URI): List<ABTestItem> {
        val apiList = mutableListOf<ABTestItem>()
        localData.forEach { item ->
            val targets = item.apiList ?: return@forEach
            for (targetUrl in targets) {
                if (!targetUrl.isNullOrEmpty()) {
                    // The wildcard adds the item once and skips its remaining entries.
                    if (targetUrl == "*") {
                        apiList.add(item)
                        break
                    }
                    // An entry that URI.create rejects is skipped, and it is logged only when
                    // LoginCommon.DEBUG is set.
                    val uri = try {
                        URI.create(targetUrl)
                    } catch (e: IllegalArgumentException) {
                        if (LoginCommon.DEBUG) {
                            Logger.log("ABTestFilterHelper", "apiFilter has IllegalArgumentException : ${e.message}")
                        }
                        continue
                    }
                    if (uri.host == requestUrl.host && uri.path == requestUrl.path) {
                        apiList.add(item)
                    }
                }
            }
        }
        return apiList
    }

    /**
     * Replaces until oldValue no longer appears and counts passes, not occurrences, so the count
     * is at least 1. Example: "a===b" with "==" to "=" gives "a==b", then "a=b", with a count of
     * 2.
     */
    private fun replaceKey(str: String, oldValue: String, replaceKey: String): Result {
        var result: String = str
        var replaceSize = 0
        do {
            result = result.replace(oldValue, replaceKey)
            replaceSize++
        } while (result.contains(oldValue))
        return Result(result, replaceSize)
    }

    private data class Result(val newString: String, val replaceSize: Int)
}
