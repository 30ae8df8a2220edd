/*
 * Estimates scroll speed from consecutive NestedScrollView scroll-change events. When that speed
 * lies strictly between zero and the manager's velocityMax, it runs an exposure check off the main
 * thread with the scroll deltas.
 */
package com.calterio.ui.sdk.exposure.listener

import androidx.core.widget.NestedScrollView
import com.calterio.core.exposure.BaseExposureManager
import com.calterio.core.login.LoginCommon
import kotlin.math.abs

class NestedScrollViewExposureScrollListener(val manager: BaseExposureManager)
    : NestedScrollView.OnScrollChangeListener {

    /**
     * Time of the previous event in milliseconds, starting at zero. The first event therefore sees
     * a dTime close to the epoch time, so 300 px * 1000 / dTime rounds to 0 and that event is
     * skipped.
     */
    private var currentTime: Long = 0

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val dTime = System.currentTimeMillis() - currentTime
        currentTime = System.currentTimeMillis()
        var velocity = 0L
        if (dTime != 0L) {
            velocity = if (scrollX != oldScrollX) {
                // Horizontal movement wins when both axes change. For example, 40 px in 20 ms
                // gives 40 * 1000 / 20 = 2000.
                abs(scrollX - oldScrollX) * 1000 / dTime
            } else if (scrollY != oldScrollY) {
                // Vertical speed uses 1500 instead, so 40 px in 20 ms gives 3000 and reaches
                // velocityMax sooner.
                abs(scrollY - oldScrollY) * 1500 / dTime
            } else 0
        }

        // Zero velocity skips the check. This covers the first event, no movement and two events
        // in the same millisecond. Speeds at or above velocityMax are skipped as well.
        if (velocity > 0 && velocity < manager.velocityMax) {
            io.reactivex.Observable.just(v)
                    .map { manager.tryToExposureViews(scrollX - oldScrollX, scrollY - oldScrollY) }
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({}, {
                        if (LoginCommon.DEBUG) {
                            com.calterio.log.Logger.d("exposure", it.message)
                        }
                    })
        }
    }
}
