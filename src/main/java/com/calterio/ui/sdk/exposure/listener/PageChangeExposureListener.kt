/*
 * Triggers one exposure check, on an IO thread with zero deltas, each time the ViewPager comes to
 * rest. Page offsets and page selection are ignored.
 */
package com.calterio.ui.sdk.exposure.listener

import androidx.viewpager.widget.ViewPager
import com.calterio.core.exposure.BaseExposureManager
import com.calterio.core.login.LoginCommon

class PageChangeExposureListener(val manager: BaseExposureManager) : ViewPager.OnPageChangeListener {

    /**
     * Only SCROLL_STATE_IDLE counts, so dragging and settling start no check. Errors reach the log
     * only when LoginCommon.DEBUG is set.
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // 滚动停止时曝光一次展示的view
            io.reactivex.Observable.just(state)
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

    /**
     * Left empty, so mid-swipe offsets and page selection never trigger checks through this
     * listener.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {

    }

}
