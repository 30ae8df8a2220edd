/*
 * Gson model holding a strategy list, which may be null or absent.
 */
package com.calterio.core.abtest

data class ABTestBody(val strategies: List<ABTestItem>?)
