package com.calterio.core.exposure

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.UUID

/**
 * Impression tracking for one scrolling container: every view inside it that carries an exposure
 * key (View.exposureKey) is handed to the callback once per cycle, when at least half of it is in
 * sight. A cycle starts when the manager is made and again each time the lifecycle owner resumes
 * after a pause; its id goes with the page's click events. Subclasses decide which scroll events
 * call tryToExposureViews.
 */
abstract class BaseExposureManager(
    val scrollable: ViewGroup,
    lifecycleOwner: LifecycleOwner?,
    private val callback: ((View, BaseExposureManager) -> Unit)?
) : LifecycleEventObserver {

    /**
     * Scroll speed (px/s) above which the scroll listeners skip a pass; the pass at rest follows.
     */
    var velocityMax = 3000

    /**
     * A random UUID without dashes: 32 hex characters, new for each cycle.
     */
    var cycleId: String = newCycleId()
        private set

    /**
     * Keys compare by equals and hashCode, so views with equal keys are reported once per cycle
     * between them.
     */
    private val exposedKeys = HashSet<Any>()
    private var paused = false

    init {
        // The tag lets bindExposure find this manager from the container.
        scrollable.setTag(R.id.exposure_manager, this)
        lifecycleOwner?.lifecycle?.addObserver(this)
        initScrollListener()
        // Posted so the first pass runs after layout, when the views have sizes.
        scrollable.post { tryToExposureViews(0, 0) }
    }

    abstract fun initScrollListener()

    /**
     * Runs one pass over the container; dx and dy are the scroll since the last pass.
     */
    @Synchronized
    fun tryToExposureViews(dx: Int, dy: Int) {
        // Nothing is marked during a skipped pass, so those views can still be reported by a later
        // one.
        if (paused || !scrollable.isShown) {
            return
        }
        val found = ArrayList<View>()
        collectKeyedViews(scrollable, found)
        for (view in found) {
            val key = view.exposureKey ?: continue
            if (!exposedKeys.contains(key) && isHalfVisible(view)) {
                exposedKeys.add(key)
                callback?.invoke(view, this)
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // A pause alone keeps the cycle. Only a resume after a pause starts a new one, so the
            // first resume after creation does not.
            Lifecycle.Event.ON_PAUSE -> paused = true
            Lifecycle.Event.ON_RESUME -> if (paused) {
                paused = false
                newCycle()
                scrollable.post { tryToExposureViews(0, 0) }
            }
            Lifecycle.Event.ON_DESTROY -> source.lifecycle.removeObserver(this)
            else -> {
            }
        }
    }

    @Synchronized
    private fun newCycle() {
        cycleId = newCycleId()
        exposedKeys.clear()
    }

    private fun collectKeyedViews(group: ViewGroup, out: MutableList<View>) {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            // The children of a keyed view are not searched, so a keyed view nested inside another
            // is never reported.
            if (child.exposureKey != null) {
                out.add(child)
            } else if (child is ViewGroup) {
                collectKeyedViews(child, out)
            }
        }
    }

    private fun isHalfVisible(view: View): Boolean {
        val rect = Rect()
        // getLocalVisibleRect returns false when the view is wholly clipped out of sight.
        if (!view.isShown || view.width == 0 || view.height == 0 || !view.getLocalVisibleRect(rect)) {
            return false
        }
        // Longs keep the area products from overflowing. Example: a 100x200 view with 100x100 in
        // sight gives 20000 >= 20000, so it counts.
        return rect.width().toLong() * rect.height() * 2 >= view.width.toLong() * view.height
    }

    private fun newCycleId() = UUID.randomUUID().toString().replace("-", "")
}
