/*
 * Holds one url string parsed from a response.
 */
package com.calterio.merchant.data.login

data class CaptchaModelRes(
    val url: String
)
