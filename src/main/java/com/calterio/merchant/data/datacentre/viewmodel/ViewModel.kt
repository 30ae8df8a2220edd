package com.calterio.merchant.data.datacentre.viewmodel

/**
 * Base row state: H is the request header, B is the loaded body, and both are copied into mutable
 * fields.
 */
open class ViewModel<H, B>(position: Int, header: H) {
    /**
     * 请求次数
     */
    var requestCount = 0

    /**
     * 接口是否加载中
     */
    var isLoading = false

    /**
     * 接口加载完成
     */
    var isFinishLoad = false

    var action: (() -> Unit)? = null

    /**
     * Open so subclasses can start with a non-null holder instead of null.
     */
    open var body: B? = null

    var position = 0

    var header: H = header

    /**
     * Assigns the constructor position to the mutable field that was declared above with a default.
     */
    init {
        this.position = position
    }
}
