/*
 * Callbacks for the captcha dialog's confirm button, which receives the typed text, and for its
 * cancel button.
 */
package com.calterio.merchant.account.captch

interface OnPositiveClickListener{
    fun onPositiveClick(captcha: String?)
    fun onNegativeClick()
}
