/*
 * Binds a BaseExposureManager to a scrollable container by attaching one listener chosen by the
 * container's type. Each listener calls back into tryToExposureViews on this manager when the
 * container scrolls or settles.
 */
package com.calterio.ui.sdk.exposure

import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calterio.core.exposure.BaseExposureManager
import com.calterio.ui.sdk.exposure.listener.MfwTabScrollExposureListener
import com.calterio.ui.sdk.exposure.listener.NestedScrollViewExposureScrollListener
import com.calterio.ui.sdk.exposure.listener.PageChangeExposureListener
import com.calterio.ui.sdk.exposure.listener.RecyclerExposureScrollListener
import com.calterio.ui.sdk.tab.MfwTabLayout

class ExposureManager @JvmOverloads constructor(
        scrollable: ViewGroup,
        lifecycleOwner: LifecycleOwner? = null,
        callback: ((View, BaseExposureManager) -> Unit)? = null
) : BaseExposureManager(scrollable, lifecycleOwner, callback) {

    /**
     * The checks run in order and attach exactly one listener. A container of none of these types
     * gets no listener, so its scrolling never starts an exposure check from here.
     */
    override fun initScrollListener() {
        if (scrollable is RecyclerView) {
            val scrollListener = RecyclerExposureScrollListener(this)
            (scrollable as RecyclerView).addOnScrollListener(scrollListener)
        } else if (scrollable is NestedScrollView) {
            // setOnScrollChangeListener replaces any listener already set on the NestedScrollView.
            // The RecyclerView and ViewPager branches use add-style calls, which keep existing
            // listeners.
            val scrollChangeListener = NestedScrollViewExposureScrollListener(this)
            (scrollable as NestedScrollView).setOnScrollChangeListener(scrollChangeListener)
        } else if (scrollable is ViewPager) {
            val pageChangeExposureListener = PageChangeExposureListener(this)
            (scrollable as ViewPager).addOnPageChangeListener(pageChangeExposureListener)
        } else if (scrollable is MfwTabLayout) {
            // The tab layout itself is passed as the view. Its listener ignores the reported
            // offsets and always checks with zero deltas.
            val tabScrollExposureListener = MfwTabScrollExposureListener(scrollable, this)
            (scrollable as MfwTabLayout).setOnTabLayoutScrollListener(tabScrollExposureListener)
        }
    }

}
