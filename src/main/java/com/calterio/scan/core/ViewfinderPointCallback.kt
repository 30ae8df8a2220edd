/*
 * Adapts ZXing's ResultPointCallback to a ViewFinderView, forwarding each candidate point found
 * during decoding to addPossibleResultPoint.
 */
package com.calterio.scan.core

import com.google.zxing.ResultPoint
import com.google.zxing.ResultPointCallback

class ViewfinderPointCallback(viewfinderView: ViewFinderView) : ResultPointCallback {
    private val viewFinder: ViewFinderView

    init {
        viewFinder = viewfinderView
    }

    override fun foundPossibleResultPoint(point: ResultPoint) {
        viewFinder.addPossibleResultPoint(point)
    }
}
