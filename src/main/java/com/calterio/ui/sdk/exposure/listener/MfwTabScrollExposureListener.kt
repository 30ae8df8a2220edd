/*
 * Runs an exposure check on an IO thread, with zero deltas, whenever the tab layout reports a
 * scroll.
 */
package com.calterio.ui.sdk.exposure.listener

import android.view.View
import com.calterio.core.exposure.BaseExposureManager
import com.calterio.core.login.LoginCommon
import com.calterio.ui.sdk.tab.MfwTabLayout

class MfwTabScrollExposureListener(val view: View, val manager: BaseExposureManager)
    : MfwTabLayout.OnTabLayoutScrollListener {

    /**
     * Every scroll event starts a new check, with no speed or rate limit. Errors are only logged
     * when LoginCommon.DEBUG is set.
     */
    override fun onTabLayoutScroll(scrollX: Int, scrollY: Int) {
        io.reactivex.Observable.just(view)
                .map { manager.tryToExposureViews(0, 0) }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({}, {
                    if (LoginCommon.DEBUG) {
                        com.calterio.log.Logger.d("exposure", it.message)
                    }
                })
    }
}
