/*
 * A view contract that is generic over its presenter type, so setPresenter takes the concrete
 * presenter without casting.
 */
package com.calterio.im.sdk.mvp

interface BaseView<T> {

    fun setPresenter(presenter: T)
}
