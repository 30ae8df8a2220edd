/*
 * Supplies the URL fragment whose responses replace the stored strategies instead of merging into
 * them.
 */
package com.calterio.core.abtest

interface ABTestConfig {

    fun getFullRefreshUrl(): String
}
