/*
 * A serializable auth snapshot; both flags default to 0, which is AuthStatus.DENY.
 */
package com.calterio.merchant.userauth

import com.calterio.merchant.data.auth.UserAuthRes
import java.io.Serializable

class UserAuthStatus : Serializable {
    var sellerAuth: Int = 0
    var imAuth: Int = 0
    var message: String? = null

    var userAuthRes: UserAuthRes? = null


}
