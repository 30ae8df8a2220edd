/*
 * Keeps the app's base service URLs, and the endpoint URLs built from them, in one lazily created
 * singleton. The constructor applies BaseDomainUtil.initHost to each base, then derives the
 * endpoint URLs. It also registers a switch listener. Each later host switch rewrites the bases
 * and derives the endpoints again.
 */
package com.calterio.base.sdk.utils

import com.calterio.core.utils.BaseDomainUtil

class CommonDomainUtil private constructor() {

    /**
     * The holder object creates the single instance when it is first touched; the lazy companion
     * property forwards to it.
     */
    private object Holder {
        val INSTANCE = CommonDomainUtil()
    }

    companion object {
        val instance: CommonDomainUtil by lazy { Holder.INSTANCE }
    }

    val DEFAULT_DOMAIN_MERCHANT: String = "https://merchant.tripguide.example/"
    val DEFAULT_DOMAIN_MAPI: String = "https://mapi.tripguide.example/"
    val DEFAULT_DOMAIN_M: String = "https://m.tripguide.example/"
    val DEFAULT_DEV_DOMAIN_M: String = "https://m.tripguide-dev.example/"

    /**
     * The base URLs are mutable and are overwritten on each host switch, so callers should read
     * them at use time rather than caching them.
     */
    var DOMAIN_MERCHANT: String = DEFAULT_DOMAIN_MERCHANT

    var DOMAIN_MAPI: String = DEFAULT_DOMAIN_MAPI

    var DOMAIN_M: String = DEFAULT_DOMAIN_M

    var DOMAIN_MERCHANT_APP: String? = null

    var DOMAIN_MAPI_IM_APP: String? = null

    var DOMAIN_MAPI_POOLING_APP: String? = null

    /**
     * The listener is registered before the initial host rewrite, so a switch made after
     * construction still updates these fields.
     */
    init {
        BaseDomainUtil.addDomainSwitchListener(object : BaseDomainUtil.DomainSwitchListener{
            override fun onSwitch(host: String) {
                DOMAIN_MERCHANT = BaseDomainUtil.replaceHost(DOMAIN_MERCHANT, host)
                DOMAIN_MAPI = BaseDomainUtil.replaceHost(DOMAIN_MAPI, host)
                DOMAIN_M = BaseDomainUtil.replaceHost(DOMAIN_M, host)
                initDomain()
            }
        })
        DOMAIN_MERCHANT = BaseDomainUtil.initHost(DOMAIN_MERCHANT)
        DOMAIN_MAPI = BaseDomainUtil.initHost(DOMAIN_MAPI)
        DOMAIN_M = BaseDomainUtil.initHost(DOMAIN_M)
        initDomain()
    }

    private fun initDomain(){
        DOMAIN_MERCHANT_APP = "${DOMAIN_MERCHANT}api/"
        DOMAIN_MAPI_IM_APP = "${DOMAIN_MAPI}rest/im/event/"
        DOMAIN_MAPI_POOLING_APP = "${DOMAIN_MAPI}polling/event/"
    }

    /**
     * Rewrites any URL onto whichever host BaseDomainUtil currently reports, independent of the
     * fields above.
     */
    fun replaceUrl(origin: String): String {
        return BaseDomainUtil.replaceHost(origin, BaseDomainUtil.getCurrentHost())
    }
}
