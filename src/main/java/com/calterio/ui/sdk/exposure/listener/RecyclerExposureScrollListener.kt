/*
 * Drives RecyclerView exposure checks in two ways. When scrolling stops, it checks synchronously
 * on the calling thread. During scrolling, it checks on an IO thread while the estimated speed
 * stays below the manager's velocityMax.
 */
package com.calterio.ui.sdk.exposure.listener

import androidx.recyclerview.widget.RecyclerView
import com.calterio.core.exposure.BaseExposureManager
import com.calterio.core.login.LoginCommon

class RecyclerExposureScrollListener(val manager: BaseExposureManager) :
    RecyclerView.OnScrollListener() {

    private var currentTime: Long = 0

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // The idle check runs directly with zero deltas, not through RxJava, so it completes
        // before this callback returns.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            manager.tryToExposureViews(0,0)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val dTime = System.currentTimeMillis() - currentTime
        currentTime = System.currentTimeMillis()
        var velocity = 0L
        if (dTime != 0L) {
            // dx is Int and dTime is Long, so the division is already Long and keeps its sign. For
            // example, dy = -30 over 15 ms gives -2000.
            velocity = if (dx != 0) {
                (dx * 1000 / dTime).toLong()
            } else if (dy != 0) {
                (dy * 1000 / dTime).toLong()
            } else 0
        }

        // The absolute value lets upward and leftward scrolls pass. The first event after creation
        // divides by a dTime near the epoch time, rounds to zero and is skipped.
        if (Math.abs(velocity) > 0 && Math.abs(velocity) < manager.velocityMax) {
            io.reactivex.Observable.just(recyclerView)
                    .map { manager.tryToExposureViews(dx, dy) }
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
