/*
 * Gson response model: nullable rc and rm, plus the body read from the ab_test JSON key.
 */
package com.calterio.core.abtest

import com.google.gson.annotations.SerializedName

data class ABTestResp(val rc: Int?,
                      val rm: String?,
                      @SerializedName("ab_test") val abtest: ABTestBody?)
