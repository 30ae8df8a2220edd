/*
 * Wraps PtrFrameLayout as a pull-to-refresh container that installs an MRecyclerHeader and reports
 * refresh start through onRefreshListener. Both constructors run configurePtr and then
 * initServices. configurePtr passes enablePull2Refresh, still at its default true, to
 * setEnableRefresh, while the handler rereads the field on every pull. Every touch passes through
 * the gesture detector before normal dispatch, so double taps reach handleDoubleTap. Header
 * animation callbacks arrive here but do nothing.
 */
package com.calterio.component.common.ptr.ui

import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import com.calterio.component.common.ptr.PtrDefaultHandler3
import com.calterio.component.common.ptr.PtrFrameLayout
import com.calterio.component.common.ptr.PtrUIHandler2
import listener.HeaderAnimationListener
import com.calterio.log.Logger

class MfwRefreshFrameLayout : PtrFrameLayout, HeaderAnimationListener {

    private var vibrator: Vibrator? = null
    private var header: MRecyclerHeader? = null
    /**
     * Invoked with Unit from onRefreshBegin; when it is null, a refresh starts with no action.
     */
    var onRefreshListener: ((Unit) -> Unit)? = null
    /**
     * Setting this to false later still blocks new pulls, because checkCanDoRefresh reads it each
     * time.
     */
    var enablePull2Refresh = true
    var mGestureDetector: GestureDetectorCompat? = null

    private class GestureListener : GestureDetector.SimpleOnGestureListener()

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        configurePtr()
        initServices(context)
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(
        context, attrs, defStyle
    ) {
        configurePtr()
        initServices(context)
    }

    private fun initServices(context: Context?) {
        vibrator = context
            ?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        mGestureDetector = GestureDetectorCompat(context, GestureListener())
        mGestureDetector?.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                return false
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                handleDoubleTap()
                // Returns false so the tap is not treated as consumed.
                return false
            }

            override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                return false
            }
        })

    }

    fun handleDoubleTap() {
    }

    private fun configurePtr() {
        // The later assignment of 600 overrides this 200.
        durationToClose = 200
        isKeepHeaderWhenRefresh = true
        setPullToRefresh(false)
        setRatioOfHeaderHeightToRefresh(1.0f)
        setResistance(1.2f)
        setLoadingMinTime(500)
        durationToClose = 600
        header = MRecyclerHeader(context)
        // The header fills the width at the fixed MRecyclerHeader.headerHeight.
        header!!.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, MRecyclerHeader.headerHeight
        )
        // Registers this view, whose animation callbacks below are empty.
        header?.setHeaderAnimationListener(this)
        setHeaderView(header)
        o(header)
        r(true)
        setEnableRefresh(enablePull2Refresh)
        setPtrHandler(object : PtrDefaultHandler3() {
            override fun checkCanDoRefresh(
                frame: PtrFrameLayout?, view: View, header: View?
            ): Boolean {
                // Read on each pull, not captured at setup.
                return enablePull2Refresh
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Logs only in debug builds.
                if (Logger.DEBUG) {
                    Logger.log("MfwRefreshFrameLayout", "onRefreshBegin")
                }
                onRefreshListener?.invoke(Unit)
            }
        })
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // The detector only observes; super still dispatches every event.
            mGestureDetector?.onTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val action = event?.action
        if (action == MotionEvent.ACTION_MOVE && Logger.DEBUG) {
            Logger.log("MfwRefreshFrameLayout", "ACTION_MOVE")
        }

        // Returns true for every event, so this view claims all touches that reach it.
        return true
    }

    override fun onAnimationUpdate(currentPos: Int, oldPos: Int, refreshing: Boolean) {}

    override fun onAnimationStart() {}

    override fun animationLoadingComplete() {}


    fun setCustomHeader(custom: PtrUIHandler2) {
        // A handler that is not a View is ignored with no error.
        if (custom is View) {
            val headerView = custom as View
            // Uses wrap-content height, unlike the default header's fixed height.
            headerView.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            )
            setHeaderView(headerView)
            M(header)
            o(custom)
        }
    }

    fun setHeadBackgroundColor(res: Int) {
        // The value is applied as a color int, not resolved as a resource.
        header?.setBackgroundColor(res)
    }

    interface DoubleClickListener

    var doubleClickListener: DoubleClickListener?
        get() = null
        set(listener) {}


}
