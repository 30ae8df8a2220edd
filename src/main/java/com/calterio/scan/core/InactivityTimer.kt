package com.calterio.scan.core

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Closes the scanner after five minutes without a scan, so that the camera is not left running: onActivity starts
 * the time again, cancel stops it.
 */
internal class InactivityTimer(private val activity: Activity) {

    private val handler = Handler(Looper.getMainLooper())
    private val finish = Runnable { activity.finish() }

    init {
        // The countdown starts when the timer is made, before any scan.
        onActivity()
    }

    fun onActivity() {
        // Removed first so that only one finish is ever pending.
        handler.removeCallbacks(finish)
        // 5 * 60 * 1000 = 300000 ms, five minutes.
        handler.postDelayed(finish, 5 * 60 * 1000L)
    }

    /**
     * Until this runs, the pending finish keeps a reference to the activity.
     */
    fun cancel() {
        handler.removeCallbacks(finish)
    }
}
