/*
 * Integer values stored in UserAuthStatus's sellerAuth and imAuth fields.
 */
package com.calterio.merchant.userauth

object AuthStatus {
    const val DENY = 0
    const val ALLOW = 1
}
