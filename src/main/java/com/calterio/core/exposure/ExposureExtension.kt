package com.calterio.core.exposure

import android.view.View
import android.view.ViewGroup

/**
 * What an exposed view stands for (the item it shows); views with a key take part in exposure.
 */
var View.exposureKey: Any?
    get() = getTag(R.id.exposure_key)
    set(value) = setTag(R.id.exposure_key, value)

/**
 * Ties an item view to the exposure manager of its container: each time it is attached (a new or
 * recycled row coming into the list) a pass runs, so rows shown without a scroll are counted too.
 */
fun View.bindExposure(parent: ViewGroup) {
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // Before the manager is made, or on a container without one, this does nothing.
            val manager = parent.getTag(R.id.exposure_manager) as? BaseExposureManager ?: return
            // Posted so the pass sees the row after it is laid out.
            v.post { manager.tryToExposureViews(0, 0) }
        }

        override fun onViewDetachedFromWindow(v: View) {
        }
    })
}
