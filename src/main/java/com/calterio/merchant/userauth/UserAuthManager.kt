/*
 * Fetches the current user's authorization and derives seller and IM permissions from it.
 * checkUserAuth queues a request whose shared callback turns the response into a UserAuthStatus.
 * The callback caches that status in currentUserAuthStatus and posts it on the event bus. The
 * getters read only that cached status, so they return null until a status has been cached. A
 * business error with code 400001 posts an all-denied status but leaves the cache untouched.
 */
package com.calterio.merchant.userauth

import android.text.TextUtils
import com.android.volley.VolleyError
import com.calterio.base.sdk.eventbus.EventBusManager
import com.calterio.core.login.LoginCommon
import com.calterio.core.login.UniGsonRequest
import com.calterio.melon.Melon
import com.calterio.melon.http.MBusinessError
import com.calterio.melon.http.MHttpCallBack
import com.calterio.melon.model.BaseModel
import com.calterio.merchant.data.auth.IMAuthModel
import com.calterio.merchant.data.auth.IdentityModel
import com.calterio.merchant.data.auth.UserAuthReq
import com.calterio.merchant.data.auth.UserAuthRes
import com.calterio.log.Logger

object UserAuthManager {

    private val TAG = UserAuthManager::class.java.simpleName
    const val KEY_AUTH_DATA = "auth_data"
    var currentUserAuthStatus: UserAuthStatus? = null
    private val userAuthReq = UserAuthReq()

    /**
     * One callback instance is shared by every checkUserAuth request, and both branches publish
     * their results on the event bus.
     */
    private val callBacK = object : MHttpCallBack<BaseModel<*>> {

        override fun onErrorResponse(error: VolleyError?) {
            // Only a business error with code 400001 is handled; any other error produces no event
            // and no status change.
            if (error is MBusinessError) {
                if (error.rc == 400001) {
                    if (LoginCommon.DEBUG) {
                        Logger.debug(TAG, "用户无权限,退出登录")
                    }
                    val userAuthStatus = UserAuthStatus()
                    userAuthStatus.sellerAuth = AuthStatus.DENY
                    userAuthStatus.imAuth = AuthStatus.DENY
                    // rm is copied in as the message, and this denied status is posted but never
                    // stored in currentUserAuthStatus.
                    userAuthStatus.message = error.rm
                    EventBusManager.getInstance().post(userAuthStatus)
                }
            }
        }

        override fun onResponse(t: BaseModel<*>?, fromPreCache: Boolean) {
            // Responses whose data is not a UserAuthRes are ignored.
            if (t!!.data is UserAuthRes) {
                val userAuthRes = t.data as UserAuthRes
                if (LoginCommon.DEBUG) {
                    Logger.debug(TAG, "userAuth =" + userAuthRes)
                }
                val userAuthStatus = UserAuthStatus()
                // Seller access is allowed when at least one identity exists, and IM access when
                // the IM model has a non-empty groupID; a null list or model means deny.
                if (userAuthRes.identities == null || userAuthRes.identities.size == 0) {
                    userAuthStatus.sellerAuth = AuthStatus.DENY
                } else {
                    userAuthStatus.sellerAuth = AuthStatus.ALLOW
                }
                if (userAuthRes.imAuthModel == null || TextUtils.isEmpty(userAuthRes.imAuthModel.groupID)) {
                    userAuthStatus.imAuth = AuthStatus.DENY
                } else {
                    userAuthStatus.imAuth = AuthStatus.ALLOW
                }
                userAuthStatus.userAuthRes = userAuthRes
                // The status is cached before it is posted, so a subscriber that queries the
                // getters while handling this event reads the new status.
                currentUserAuthStatus = userAuthStatus
                EventBusManager.getInstance().post(userAuthStatus)

            }
        }

    }

    fun checkUserAuth() {
        Melon.add(UniGsonRequest(UserAuthRes::class.java, userAuthReq, callBacK))
    }

    /**
     * 获取当前用户的账号信息
     * @return IMAuthModel
     */
    fun getCurrentImModel(): IMAuthModel? {
        // Returns the IM model only when IM access is allowed; otherwise it returns null even if a
        // model was received.
        if (currentUserAuthStatus?.imAuth == AuthStatus.ALLOW) {
            return currentUserAuthStatus?.userAuthRes?.imAuthModel
        }
        return null
    }

    /**
     * 获取当前选中的店铺
     * @return IdentityModel
     */
    fun getCurrentShop(): IdentityModel? {

        if (currentUserAuthStatus?.sellerAuth == AuthStatus.ALLOW) {
            // Returns the first identity whose selected flag is 1; for example, flags [0, 1, 1]
            // give the second identity, and no match returns null.
            currentUserAuthStatus?.userAuthRes?.identities?.forEach { model ->
                if (model.selected == 1) {
                    return model
                }
            }
        }
        return null
    }


    /**
     * 获取售后跳转URL
     */
    fun getFeedBackJumpUrl(): String? {
        // The shop's feedbackUrl wins, and the IM model's URL is used when no shop is selected or
        // the shop's URL is null.
        return getCurrentShop()?.feedbackUrl ?: getCurrentImModel()?.feedbackUrl
    }


    /**
     * 获取店铺跳转URL
     */
    fun getShopJumpUrl(): String? {
        return getCurrentShop()?.shopUrl
    }


}
